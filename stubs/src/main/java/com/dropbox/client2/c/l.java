// Stand-in for the obfuscated Dropbox SDK 1.x AppKeyPair.
package com.dropbox.client2.c;

public class l {
	public final String key;
	public final String secret;

	public l(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
