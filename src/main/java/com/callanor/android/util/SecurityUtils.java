/*
 * Encrypts and decrypts short strings with AES, keeps the ciphertext as Base64 text, and checks a
 * user password held that way in preferences. Both directions derive the 128-bit key afresh from a
 * fixed seed through getRawKey, so they only agree while the seeded SHA1PRNG keeps producing the
 * same bytes. Failures are caught and the input is returned unchanged, so callers get text back
 * rather than an exception.
 */
package com.callanor.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;
import net.iharder.Base64;

public class SecurityUtils {
	public static String encryptContent(String content)  {
		try {
			return Base64.encodeBytes(SecurityUtils.encrypt(
					SecurityUtils.getRawKey("KEY_SEED_PLACEHOLDER".getBytes()),
					content.getBytes()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when encryption threw; a null content also lands here through the caught
		// exception and yields null.
		return content;
	}

	public static String decryptContent(String content)  {
		// Blank input returns "" without touching the cipher; a null content is not caught here
		// and throws.
		if (content.trim().length() == 0)
			return "";
		try {
			return new String(SecurityUtils.decrypt(
					SecurityUtils.getRawKey("KEY_SEED_PLACEHOLDER".getBytes()),
					Base64.decode(content)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A value that isn't valid Base64 or doesn't decrypt, such as plain text left by a failed
		// encryptContent, comes back as is.
		return content;
	}

	private static byte[] getRawKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr;
		// From API 17 on, the "Crypto" provider keeps the seeded SHA1PRNG deterministic
		if (Build.VERSION.SDK_INT < 17)
			sr = SecureRandom.getInstance("SHA1PRNG");
		else
			sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		return skey.getEncoded();
	}

	private static byte[] encrypt(byte[] raw, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			// The bare "AES" transformation leaves mode and padding to the provider default, so
			// decrypt must use the same string to read the bytes back.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
			return cipher.doFinal(clear);
	}

	private static byte[] decrypt(byte[] raw, byte[] encrypted)  throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
			SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(Cipher.DECRYPT_MODE, skeySpec);
			byte[] decrypted = cipher.doFinal(encrypted);
			return decrypted;
	}

	public static boolean validatePassword(Context context, String passwordIn) {
		 SharedPreferences prefs = context.getSharedPreferences(
				 "_pref_callanor_setting", Context.MODE_PRIVATE);
		// With no stored password the default "" decrypts to "", so an empty passwordIn then
		// validates as true.
		String pw = prefs.getString("_pref_password", "");
		pw = SecurityUtils.decryptContent(pw);
		return pw.equals(passwordIn);
	}

	public static String getPassword(Context context) {
		 SharedPreferences prefs = context.getSharedPreferences(
				 "_pref_callanor_setting", Context.MODE_PRIVATE);
		String pw = prefs.getString("_pref_password", "");

		if (pw.trim().length() > 0) {
			pw = SecurityUtils.decryptContent(pw);
		} else {
			pw = "";
		}
		return pw;
	}
}
