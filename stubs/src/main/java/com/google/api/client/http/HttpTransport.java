// Stand-in for Google HTTP client 1.x HttpTransport: hands each call to the local store standin.google.GoogleStore.
package com.google.api.client.http;

import java.io.IOException;

import standin.google.GoogleStore;

public class HttpTransport {
	private static final String[] SCHEMES = {"Bearer ", "OAuth ", "GoogleLogin auth="};

	/** Takes the token out of the Authorization value and runs the call for its account. */
	public <T> T execute(String authorization, GoogleStore.Op<T> call) throws IOException {
		String token = authorization;
		for (String scheme : SCHEMES) {
			if (token != null && token.startsWith(scheme)) {
				token = token.substring(scheme.length());
			}
		}
		return GoogleStore.call(token, call);
	}
}
