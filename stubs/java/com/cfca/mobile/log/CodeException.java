// Stand-in of the CFCA secure-keyboard SDK's failure (input that breaks the field's rules).
package com.cfca.mobile.log;

public class CodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public CodeException(String message) {
		super(message);
	}
}
