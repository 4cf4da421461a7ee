// Stand-in for the obfuscated Dropbox SDK 1.x DropboxAPI, writing into standin.dropbox.DropboxStore.
package com.dropbox.client2;

import java.io.InputStream;

import com.dropbox.client2.a.b_2;
import com.dropbox.client2.a.g;
import com.dropbox.client2.a.i;

import standin.dropbox.DropboxStore;

public class a_2<S extends com.dropbox.client2.android.a_2> {
	private static final long MAX_UPLOAD = 150L * 1024 * 1024;

	private final S session;

	public a_2(S session) {
		this.session = session;
	}

	/** getSession(). */
	public S a() {
		return session;
	}

	/** putFileOverwriteRequest: prepares an upload of length bytes to path in the app folder. */
	public e a(String path, InputStream in, long length, f listener) throws com.dropbox.client2.a.a_2 {
		if (!session.g()) {
			throw new i();
		}
		if (length > MAX_UPLOAD) {
			throw new b_2();
		}
		if (path == null || !path.startsWith("/")) {
			throw new g(400, "Bad path: " + path, null);
		}
		return new e(DropboxStore.file(path), in, length, listener);
	}
}
