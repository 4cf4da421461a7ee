// Stand-in for Google API client 1.x GoogleHeaders (obfuscated a(String) = getGoogleLoginValue).
package com.google.api.client.googleapis;

public class GoogleHeaders {
	public static String a(String authToken) {
		return "GoogleLogin auth=" + authToken;
	}
}
