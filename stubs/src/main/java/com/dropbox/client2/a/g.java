// Stand-in for the obfuscated Dropbox SDK 1.x DropboxServerException.
package com.dropbox.client2.a;

public class g extends a_2 {
	/** HTTP status. */
	public final int b;
	public final Body a;

	public g(int status, String error, String userError) {
		super(status + " " + error);
		b = status;
		a = new Body();
		a.a = error;
		a.b = userError;
	}

	/** The server's error body. */
	public static class Body {
		/** error */
		public String a;
		/** user_error */
		public String b;
	}
}
