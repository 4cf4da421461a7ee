// Stand-in for Google API client 1.x GoogleJsonResponseException (obfuscated b() = HTTP status).
package com.google.api.client.googleapis.json;

import java.io.IOException;

public class GoogleJsonResponseException extends IOException {
	private final int status;

	public GoogleJsonResponseException(int status) {
		super(status + (status == 401 ? " Unauthorized" : status == 403 ? " Forbidden" : status == 404 ? " Not Found" : " Bad Request"));
		this.status = status;
	}

	public int b() {
		return status;
	}
}
