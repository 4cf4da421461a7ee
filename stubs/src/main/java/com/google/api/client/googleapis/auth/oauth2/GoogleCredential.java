// Stand-in for Google API client GoogleCredential (obfuscated members): holds the access token.
package com.google.api.client.googleapis.auth.oauth2;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

public class GoogleCredential implements HttpRequestInitializer {
	private String accessToken;

	public GoogleCredential c(String accessToken) {
		this.accessToken = accessToken;
		return this;
	}

	public String a() {
		return accessToken;
	}

	@Override
	public void initialize(HttpRequest request) {
		if (accessToken != null) {
			request.getHeaders().setAuthorization("Bearer " + accessToken);
		}
	}
}
