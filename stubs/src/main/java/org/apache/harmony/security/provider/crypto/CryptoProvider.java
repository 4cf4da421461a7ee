// Stand-in for Android's "Crypto" provider (gone since Android 9, never on the JVM): its SHA1PRNG, whose seeded bytes it reproduces.
package org.apache.harmony.security.provider.crypto;

import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;

/**
 * Offers SecureRandom "SHA1PRNG" as the platform's provider made it. Once seeded, the bytes depend
 * on the seed alone, so a key made from a fixed seed is the same key on every device.
 */
public final class CryptoProvider extends Provider {

	public CryptoProvider() {
		super("Crypto", 1.0, "SHA1PRNG as Android's Crypto provider made it");
		put("SecureRandom.SHA1PRNG", SHA1PRNG.class.getName());
	}

	/**
	 * The seed is hashed as a SHA-1 message; each 20 output bytes are the hash of the seed's open
	 * frame with a 64-bit counter and the length appended. As on the platform, one word is left
	 * between the seed's last word and the counter, the length counts the seed and the counter
	 * only, and the hash state runs on from one block to the next.
	 */
	public static final class SHA1PRNG extends SecureRandomSpi {
		/** 0-15 the open frame, 16-79 the hash's message schedule. */
		private final int[] w = new int[80];
		private final int[] h = { 0x67452301, 0xEFCDAB89, 0x98BADCFE, 0x10325476, 0xC3D2E1F0 };
		/** The hash as the seed left it, put back when more seed follows drawn bytes. */
		private final int[] seedHash = new int[5];
		/** Second frame, used when the seed's open frame holds more than 48 bytes. */
		private final int[] extra = new int[16];
		private final byte[] out = new byte[20];
		private int frameBytes;
		private long seedLength;
		private long counter;
		private int used = 20;
		/** 0 unseeded, 1 seeded, 2 drawing. */
		private int state;

		@Override
		protected synchronized void engineSetSeed(byte[] seed) {
			if (state == 2) {
				System.arraycopy(seedHash, 0, h, 0, 5);
			}
			state = 1;
			for (byte b : seed) {
				int shift = (3 - (frameBytes & 3)) << 3;
				w[frameBytes >> 2] = (frameBytes & 3) == 0 ? (b & 0xFF) << shift : w[frameBytes >> 2] | (b & 0xFF) << shift;
				if (++frameBytes == 64) {
					compress();
					frameBytes = 0;
				}
			}
			seedLength += seed.length;
		}

		@Override
		protected synchronized void engineNextBytes(byte[] bytes) {
			if (state == 0) {
				engineSetSeed(engineGenerateSeed(20));
			}
			int last = frameBytes == 0 ? 0 : (frameBytes + 7) >> 2;
			if (state == 1) {
				System.arraycopy(h, 0, seedHash, 0, 5);
				for (int i = last + 3; i < 18; i++) {
					w[i] = 0;
				}
				long bits = (seedLength << 3) + 64;
				int[] tail = frameBytes < 48 ? w : extra;
				tail[14] = (int) (bits >>> 32);
				tail[15] = (int) bits;
				used = 20;
				state = 2;
			}
			int n = (frameBytes & 3) << 3;
			for (int i = 0; i < bytes.length; i++) {
				if (used == 20) {
					int hi = (int) (counter >>> (32 + n)) & (-1 >>> n);
					w[last] = n == 0 ? hi : w[last] | hi;
					w[last + 1] = (int) (counter >>> n);
					w[last + 2] = (int) (counter << (32 - n)) | (0x80000000 >>> n);
					if (frameBytes > 48) {
						extra[0] = w[16];
						extra[1] = w[17];
					}
					compress();
					if (frameBytes > 48) {
						int[] frame = new int[16];
						System.arraycopy(w, 0, frame, 0, 16);
						System.arraycopy(extra, 0, w, 0, 16);
						compress();
						System.arraycopy(frame, 0, w, 0, 16);
					}
					counter++;
					for (int k = 0; k < 20; k++) {
						out[k] = (byte) (h[k >> 2] >>> ((3 - (k & 3)) << 3));
					}
					used = 0;
				}
				bytes[i] = out[used++];
			}
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			return SecureRandom.getSeed(numBytes);
		}

		/** One SHA-1 block over w[0..15] into h; the schedule is left in w[16..79]. */
		private void compress() {
			for (int t = 16; t < 80; t++) {
				w[t] = Integer.rotateLeft(w[t - 3] ^ w[t - 8] ^ w[t - 14] ^ w[t - 16], 1);
			}
			int a = h[0], b = h[1], c = h[2], d = h[3], e = h[4];
			for (int t = 0; t < 80; t++) {
				int f = t < 20 ? ((b & c) | (~b & d)) + 0x5A827999
						: t < 40 ? (b ^ c ^ d) + 0x6ED9EBA1
						: t < 60 ? ((b & c) | (b & d) | (c & d)) + 0x8F1BBCDC
						: (b ^ c ^ d) + 0xCA62C1D6;
				int temp = Integer.rotateLeft(a, 5) + f + e + w[t];
				e = d;
				d = c;
				c = Integer.rotateLeft(b, 30);
				b = a;
				a = temp;
			}
			h[0] += a;
			h[1] += b;
			h[2] += c;
			h[3] += d;
			h[4] += e;
		}
	}
}
