// Stand-in for the obfuscated Dropbox SDK 1.x UploadRequest: copies the stream into the local Dropbox root.
package com.dropbox.client2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.dropbox.client2.a.c;

public class e {
	private final File target;
	private final InputStream in;
	private final long length;
	private final f listener;

	e(File target, InputStream in, long length, f listener) {
		this.target = target;
		this.in = in;
		this.length = length;
		this.listener = listener;
	}

	/** upload(): exactly length bytes, through a temp file renamed over the target; closes the stream. */
	public void a() throws com.dropbox.client2.a.a_2 {
		// Unlike the SDK's upload(), which sends the bytes to the Dropbox server and returns the
		// new file's metadata entry, this writes them under the local DropboxStore root and
		// returns nothing.
		File temp = new File(target.getPath() + ".part");
		boolean done = false;
		try {
			target.getParentFile().mkdirs();
			try (InputStream src = in; OutputStream out = new FileOutputStream(temp)) {
				byte[] buf = new byte[8192];
				long sent = 0;
				long next = System.currentTimeMillis() + listener.progressInterval();
				while (sent < length) {
					int n = src.read(buf, 0, (int) Math.min(buf.length, length - sent));
					if (n < 0) {
						throw new com.dropbox.client2.a.e();
					}
					out.write(buf, 0, n);
					sent += n;
					if (System.currentTimeMillis() >= next) {
						listener.onProgress(sent, length);
						next = System.currentTimeMillis() + listener.progressInterval();
					}
				}
			}
			Files.move(temp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			done = true;
			listener.onProgress(length, length);
		} catch (IOException ex) {
			throw new c(ex);
		} finally {
			if (!done) {
				temp.delete();
			}
		}
	}
}
