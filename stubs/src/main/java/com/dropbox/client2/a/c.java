// Stand-in for the obfuscated Dropbox SDK 1.x DropboxIOException.
package com.dropbox.client2.a;

import java.io.IOException;

public class c extends a_2 {
	public c(IOException cause) {
		super(cause.toString(), cause);
	}
}
