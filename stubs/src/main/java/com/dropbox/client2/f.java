// Stand-in for the obfuscated Dropbox SDK 1.x ProgressListener.
package com.dropbox.client2;

public abstract class f {
	public abstract void onProgress(long bytes, long total);

	/** Milliseconds between onProgress calls. */
	public long progressInterval() {
		return 500;
	}
}
