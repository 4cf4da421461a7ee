// Stand-in for the obfuscated Dropbox SDK 1.x DropboxFileSizeException.
package com.dropbox.client2.a;

public class b_2 extends a_2 {
	public b_2() {
		super("File too big to upload");
	}
}
