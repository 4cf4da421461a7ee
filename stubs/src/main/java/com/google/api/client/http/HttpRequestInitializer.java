// Stand-in for Google HTTP client 1.x HttpRequestInitializer.
package com.google.api.client.http;

import java.io.IOException;

public interface HttpRequestInitializer {
	void initialize(HttpRequest request) throws IOException;
}
