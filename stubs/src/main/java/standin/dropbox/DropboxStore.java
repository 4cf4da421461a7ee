// Stand-ins' own local directory behind the Dropbox stand-ins (not Dropbox code).
package standin.dropbox;

import java.io.File;

/** App-folder paths map to files under one root: system property standin.dropbox.dir. */
public final class DropboxStore {
	private DropboxStore() {
	}

	public static File root() {
		return new File(System.getProperty("standin.dropbox.dir",
				new File(System.getProperty("java.io.tmpdir"), "dropbox-standin").getPath()));
	}

	/** path starts with "/". */
	public static File file(String path) {
		return new File(root(), path.substring(1));
	}
}
