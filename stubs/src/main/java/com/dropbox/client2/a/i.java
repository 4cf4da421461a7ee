// Stand-in for the obfuscated Dropbox SDK 1.x DropboxUnlinkedException.
package com.dropbox.client2.a;

public class i extends a_2 {
	public i() {
		super("Session not linked");
	}
}
