/*
 * Builds an RSA public key from a hex modulus and exponent, then encrypts bytes with it;
 * getPublicKey's result is what encrypt expects.
 */
package cn.ralledor.phone.app.tool;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加密：服务器给出公钥的模(module)和指数(empoent)，均为十六进制文本
 */
public class RSAUtil {

	/**
	 * 由十六进制的模和指数生成公钥
	 */
	public static PublicKey getPublicKey(String module, String empoent) throws Exception {
		// Parsed in radix 16, so exponent text 10001 becomes 65537; invalid hex throws
		// NumberFormatException.
		RSAPublicKeySpec spec = new RSAPublicKeySpec(new BigInteger(module, 16), new BigInteger(empoent, 16));
		return KeyFactory.getInstance("RSA").generatePublic(spec);
	}

	/**
	 * 用公钥加密(PKCS#1填充)
	 */
	public static byte[] encrypt(PublicKey publicKey, byte[] data) throws Exception {
		// PKCS#1 padding uses 11 bytes, so a 1024-bit key encrypts at most 117 bytes per call;
		// longer data throws.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		return cipher.doFinal(data);
	}
}
