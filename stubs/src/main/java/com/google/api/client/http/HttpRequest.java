// Stand-in for Google HTTP client 1.x HttpRequest (obfuscated f() beside getHeaders()).
package com.google.api.client.http;

public class HttpRequest {
	private final HttpHeaders headers = new HttpHeaders();

	public HttpHeaders f() {
		return headers;
	}

	public HttpHeaders getHeaders() {
		return headers;
	}
}
