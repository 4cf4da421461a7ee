// Stand-in for Google API client 1.x GoogleKeyInitializer: sets the API key on every operation.
package com.google.api.client.googleapis.services;

import com.google.api.client.http.json.JsonHttpRequest;
import com.google.api.client.http.json.JsonHttpRequestInitializer;

public class GoogleKeyInitializer implements JsonHttpRequestInitializer {
	private final String key;

	public GoogleKeyInitializer(String key) {
		this.key = key;
	}

	@Override
	public void initialize(JsonHttpRequest request) {
		request.setKey(key);
	}
}
