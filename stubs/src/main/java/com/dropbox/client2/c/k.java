// Stand-in for the obfuscated Dropbox SDK 1.x AccessTokenPair.
package com.dropbox.client2.c;

public class k {
	public final String key;
	public final String secret;

	public k(String key, String secret) {
		this.key = key;
		this.secret = secret;
	}
}
