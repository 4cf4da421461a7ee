// Stand-in for the obfuscated Dropbox SDK 1.x DropboxParseException.
package com.dropbox.client2.a;

public class d extends a_2 {
	public d(String message) {
		super(message);
	}
}
