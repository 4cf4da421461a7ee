// Stand-in for the obfuscated Dropbox SDK 1.x DropboxException.
package com.dropbox.client2.a;

public class a_2 extends Exception {
	public a_2(String message) {
		super(message);
	}

	public a_2(String message, Throwable cause) {
		super(message, cause);
	}
}
