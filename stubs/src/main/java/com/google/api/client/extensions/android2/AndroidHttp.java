// Stand-in for Google API client 1.x AndroidHttp (obfuscated members): gives the transport bound to the local Google store.
package com.google.api.client.extensions.android2;

import com.google.api.client.http.HttpTransport;

public class AndroidHttp {
	private static final HttpTransport TRANSPORT = new HttpTransport();

	/** The one transport; it hands every call to standin.google.GoogleStore. */
	public static HttpTransport a() {
		return TRANSPORT;
	}
}
