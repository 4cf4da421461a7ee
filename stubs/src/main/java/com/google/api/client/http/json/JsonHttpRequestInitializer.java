// Stand-in for Google HTTP client 1.x JsonHttpRequestInitializer.
package com.google.api.client.http.json;

import java.io.IOException;

public interface JsonHttpRequestInitializer {
	void initialize(JsonHttpRequest request) throws IOException;
}
