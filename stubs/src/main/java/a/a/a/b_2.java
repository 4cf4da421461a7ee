// Stand-in for the obfuscated WinZip-AES zip encrypter: hands on to winzipaes' AesZipFileEncrypter.
package a.a.a;

import java.io.File;
import java.io.IOException;

import a.a.a.a.e;
import de.idyl.winzipaes.AesZipFileEncrypter;

public class b_2 {
	private final AesZipFileEncrypter zip;

	public b_2(File out, e engine) throws IOException {
		zip = new AesZipFileEncrypter(out, engine);
	}

	/** addAll: re-packs every entry of the plain zip, encrypted with the password. */
	public void a(File plainZip, String password) throws IOException {
		zip.addAll(plainZip, password);
	}

	/** close(). */
	public void a() throws IOException {
		zip.close();
	}
}
