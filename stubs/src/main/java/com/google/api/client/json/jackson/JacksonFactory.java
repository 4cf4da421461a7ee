// Stand-in for Google HTTP client 1.x JacksonFactory (type only).
package com.google.api.client.json.jackson;

import com.google.api.client.json.JsonFactory;

public class JacksonFactory extends JsonFactory {
}
