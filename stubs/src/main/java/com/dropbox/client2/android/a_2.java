// Stand-in for the obfuscated Dropbox SDK 1.x AndroidAuthSession: keys and token held, no server check.
package com.dropbox.client2.android;

import com.dropbox.client2.c.k;
import com.dropbox.client2.c.l;
import com.dropbox.client2.c.n;

public class a_2 {
	private final l appKeys;
	private final n accessType;
	private final k accessToken;

	public a_2(l appKeys, n accessType) {
		this(appKeys, accessType, null);
	}

	public a_2(l appKeys, n accessType, k accessToken) {
		this.appKeys = appKeys;
		this.accessType = accessType;
		this.accessToken = accessToken;
	}

	/** isLinked(): both token parts present. */
	public boolean g() {
		return accessToken != null && accessToken.key != null && accessToken.key.length() > 0
				&& accessToken.secret != null && accessToken.secret.length() > 0;
	}
}
