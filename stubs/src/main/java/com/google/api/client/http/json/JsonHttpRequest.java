// Stand-in for Google HTTP client 1.x JsonHttpRequest: base of every Tasks and Calendar operation, holds the API key.
package com.google.api.client.http.json;

public class JsonHttpRequest {
	protected String key;

	public void setKey(String key) {
		this.key = key;
	}
}
