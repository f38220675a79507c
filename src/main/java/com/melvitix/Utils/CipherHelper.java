package com.melvitix.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 安全处理
 */
public class CipherHelper {

	private String secretKey;
	private String md5Key;
	private String desKey;

	public CipherHelper(String md5Key, String desKey, String secretKey) {
		new Md5Signer(md5Key, desKey);
		DesCrypto.setKey(secretKey);

	}

	/**
	 * 产生MD5签名和DES加密的请求参数，参数格式为 a=xxx&b=xxx
	 * 
	 * @param paramsStr
	 *            请求参数串
	 * @return 含 MD5Str 和 DESStr 的参数
	 */
	public Map digestAll(String paramsStr) {
		Map actionParams = new HashMap();
		String MD5Str = Md5Signer.sign(paramsStr);
		String DESStr = DesCrypto.encrypt(paramsStr);
		actionParams.put("MD5Str", MD5Str);
		actionParams.put("DESStr", DESStr);
		return actionParams;
	}

	/**
	 * 验证签名，参数格式为 a=xxx&b=xxx
	 * 
	 * @param signStr
	 *            输入
	 * @param DigestStr
	 *            MD5签名
	 */
	public boolean verify(String signStr, String DigestStr) {
		boolean isPass = false;
		String goalSignStr = Md5Signer.sign(signStr);
		if (goalSignStr.equals(DigestStr)) {
			isPass = true;
		}
		return isPass;
	}

	public String encrypt(String str) {
		return DesCrypto.encrypt(str);
	}

	/**
	 * 设置MD5签名密钥
	 * 
	 * @param md5Key
	 */
	public void setMd5Key(String md5Key) {
		this.md5Key = md5Key;
		Md5Signer.setMd5Key(md5Key);
	}

	/**
	 * 设置DES密钥
	 * 
	 * @param desKey
	 */
	public void setDesKey(String desKey) {
		this.desKey = desKey;
		Md5Signer.setDesKey(desKey);
	}

	/**
	 * 设置DES处理所用密钥
	 * 
	 * @param secretKey
	 */
	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
		DesCrypto.setKey(secretKey);
	}
}
