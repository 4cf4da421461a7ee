// Stand-in for Google HTTP client 1.x JsonFactory (type only; the local store needs no JSON).
package com.google.api.client.json;

public abstract class JsonFactory {
}
