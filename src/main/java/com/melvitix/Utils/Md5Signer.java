/*
 * Computes a request signature as the MD5 of the parameter string followed by the signing key, as
 * 32 uppercase hex characters. The keys are static, so the constructor and setters change them for
 * every later sign call.
 */
package com.melvitix.Utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5签名：MD5(参数串 + 签名密钥)，十六进制大写
 */
public class Md5Signer {
	private static String md5Key = "";
	private static String desKey = "";

	public Md5Signer(String md5Key, String desKey) {
		setMd5Key(md5Key);
		setDesKey(desKey);
	}

	public static void setMd5Key(String key) {
		// A null key becomes empty, so sign does not append the text null to the input.
		md5Key = key == null ? "" : key;
	}

	public static void setDesKey(String key) {
		desKey = key == null ? "" : key;
	}

	public static String sign(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest((input + md5Key).getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking turns a negative byte such as -1 into 255, so it formats as the two
				// digits FF.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
