// Stand-in for Google HTTP client 1.x HttpHeaders (obfuscated b(String) beside setAuthorization).
package com.google.api.client.http;

public class HttpHeaders {
	private String authorization;

	public void b(String authorization) {
		this.authorization = authorization;
	}

	public void setAuthorization(String authorization) {
		this.authorization = authorization;
	}

	public String getAuthorization() {
		return authorization;
	}
}
