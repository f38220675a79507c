/*
 * Lazily builds one shared CipherHelper from three keys read through the native GLJniLib and uses
 * it to sign and encrypt request parameters and to check returned signatures. All fields are
 * static, so every caller shares the keys fixed by the first getInstance call.
 */
package com.melvitix.Utils;

import com.melvitix.gldeslibrary.GLJniLib;

import java.util.HashMap;
import java.util.Map;

public class SecurityManager {
	private static GLJniLib jniLib = new GLJniLib();
	private static CipherHelper cipher = null;
	private static SecurityManager instance;
	/**
	 * 密钥
	 **/
	private static String sessionKey; 

	private SecurityManager(CipherHelper cipher) {
	
	}

	public static SecurityManager getInstance() {
		// The session key is re-read on every call but reaches the cipher only when the instance
		// is first built.
		sessionKey = jniLib.getTestDesKey();
		if (instance == null) {
			cipher = new CipherHelper(jniLib.getBOKey(), sessionKey,
					jniLib.getGYKey());
			instance = new SecurityManager(cipher);
		}
		return instance;
	}

	public Map encryptParams(Map actionParams) {
		Map result = new HashMap();
		if (actionParams != null) {
			String paramsStr = PayUtils.buildQueryString(actionParams);
			try {
				result = cipher.digestAll(paramsStr);
			} catch (Exception ignored) {
				throw new IllegalStateException("Failed to sign request params", ignored);
			}
		}
		return result;
	}

	public boolean verifySignature(String input, String digest) {
		boolean isValid = false;
		try {
			// Returns true only when the DES-decrypted digest, once MD5-signed, equals input; any
			// exception yields false.
			String decryptStr = DesCrypto.decrypt(digest);
			isValid = cipher.verify(decryptStr, input);
		} catch (Exception ignored) {
		}
		return isValid;
	}

	public String encryptString(String strInput) {
		String digestStr = "";
		try {
			digestStr = cipher.encrypt(strInput);
		} catch (Exception ignored) {
			ignored.printStackTrace();
		}
		return digestStr;
	}

}
