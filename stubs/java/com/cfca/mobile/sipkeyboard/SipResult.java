// Stand-in of the CFCA secure-keyboard SDK's output: the input and a client random, each only
// Base64-encoded by the stand-in (no real cipher: the stand-in gateway reads them back).
package com.cfca.mobile.sipkeyboard;

public class SipResult {
	private final String encryptInput;
	private final String encryptRandomNum;

	public SipResult(String encryptInput, String encryptRandomNum) {
		this.encryptInput = encryptInput;
		this.encryptRandomNum = encryptRandomNum;
	}

	public String getEncryptInput() {
		return encryptInput;
	}

	public String getEncryptRandomNum() {
		return encryptRandomNum;
	}
}
