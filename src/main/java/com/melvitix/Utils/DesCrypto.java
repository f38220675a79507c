/*
 * DES in ECB mode with PKCS5 padding, over a key held in static state: setKey changes it for every
 * later call, so it must be set before encrypt or decrypt. Text is UTF-8, and ciphertext is
 * single-line Base64.
 */
package com.melvitix.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加解密（ECB/PKCS5Padding，密文Base64）
 */
public class DesCrypto {
	private static String key = "";

	public static void setKey(String secretKey) {
		// null is stored as an empty string, so the key field is never null.
		key = secretKey == null ? "" : secretKey;
	}

	public static String encrypt(String input) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(input.getBytes(StandardCharsets.UTF_8));
			return Base64.encodeToString(out, Base64.NO_WRAP);
		} catch (Exception e) {
			// Any failure, including null input, surfaces as an unchecked IllegalStateException.
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String input) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(input, Base64.NO_WRAP));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Cipher cipher(int mode) throws Exception {
		byte[] keyBytes = new byte[8];
		byte[] raw = key.getBytes(StandardCharsets.UTF_8);
		// Only the first 8 UTF-8 bytes are used: a longer key is cut, and a shorter one leaves the
		// remaining bytes at 0.
		System.arraycopy(raw, 0, keyBytes, 0, Math.min(raw.length, 8));
		// A new Cipher is built for each call, so calls share no cipher state.
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes)));
		return cipher;
	}
}
