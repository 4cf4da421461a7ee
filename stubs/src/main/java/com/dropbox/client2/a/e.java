// Stand-in for the obfuscated Dropbox SDK 1.x DropboxPartialFileException.
package com.dropbox.client2.a;

public class e extends a_2 {
	public e() {
		super("Stream ended before the announced length");
	}
}
