// Stand-in of the CFCA secure-keyboard SDK's password field: a plain stand-in over EditText (the
// system keyboard, masked text). It keeps the length limits and the per-character input rule;
// getEncryptData hands the input back Base64-encoded (see SipResult).
package com.cfca.mobile.sipedit;

import android.app.Activity;
import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Base64;
import android.widget.EditText;

import com.cfca.mobile.log.CodeException;
import com.cfca.mobile.sipkeyboard.SipResult;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.regex.Pattern;

public class SipEditText extends EditText {
	private int maxLength = Integer.MAX_VALUE;
	private int minLength;
	private Pattern inputRegex;
	private String serverRandom = "";

	public SipEditText(Activity activity) {
		super(activity);
		init();
	}

	public SipEditText(Activity activity, boolean safeMode) {
		super(activity);
		init();
	}

	public SipEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setEncryptState(true);
		applyFilters();
	}

	private void applyFilters() {
		InputFilter chars = (source, start, end, dest, dstart, dend) -> {
			if (inputRegex == null) {
				return null;
			}
			StringBuilder kept = new StringBuilder();
			for (int i = start; i < end; i++) {
				String c = String.valueOf(source.charAt(i));
				if (inputRegex.matcher(c).matches()) {
					kept.append(c);
				}
			}
			return kept.length() == end - start ? null : kept;
		};
		setFilters(maxLength == Integer.MAX_VALUE ? new InputFilter[] { chars }
				: new InputFilter[] { chars, new InputFilter.LengthFilter(maxLength) });
	}

	public void setPasswordMaxLength(int length) {
		maxLength = length;
		applyFilters();
	}

	public void setPasswordMinLength(int length) {
		minLength = length;
	}

	/** A rule each typed character must match, e.g. "[A-Za-z0-9]"; others are dropped. */
	public void setInputRegex(String regex) {
		inputRegex = regex == null ? null : Pattern.compile(regex);
		applyFilters();
	}

	/** True when every character of the input matches the input rule (or there is none). */
	public boolean getMatchRegex() {
		String text = input();
		if (inputRegex == null) {
			return true;
		}
		for (int i = 0; i < text.length(); i++) {
			if (!inputRegex.matcher(String.valueOf(text.charAt(i))).matches()) {
				return false;
			}
		}
		return true;
	}

	public int getInputLength() {
		return input().length();
	}

	public boolean inputEqualsWith(SipEditText other) throws CodeException {
		if (other == null) {
			throw new CodeException("no field to compare with");
		}
		return input().equals(other.input());
	}

	public void setServerRandom(String serverRandom) {
		this.serverRandom = serverRandom == null ? "" : serverRandom;
	}

	/** The input and a fresh client random (both Base64); fails when the length is outside the limits. */
	public SipResult getEncryptData() throws CodeException {
		String text = input();
		if (text.length() < minLength || text.length() > maxLength) {
			throw new CodeException("input length " + text.length() + " outside " + minLength + "-" + maxLength);
		}
		byte[] clientRandom = new byte[16];
		new SecureRandom().nextBytes(clientRandom);
		return new SipResult(base64(text.getBytes(StandardCharsets.UTF_8)), base64(clientRandom));
	}

	/** Masks the shown text when true. */
	public void setEncryptState(boolean encrypt) {
		setInputType(InputType.TYPE_CLASS_TEXT
				| (encrypt ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD));
	}

	// Keyboard look and feel of the real secure keyboard; the system keyboard stand-in has none of it.
	public void setSipKeyBoardType(int type) {
	}

	public void setOutputValueType(int type) {
	}

	public void setLastCharacterShown(boolean shown) {
	}

	public void setKeyAnimation(boolean animation) {
	}

	public void setHasButtonClickSound(boolean sound) {
	}

	public void setNumDisorder(boolean disorder) {
	}

	public void setOutSideDisappear(boolean disappear) {
	}

	private String input() {
		return getText() == null ? "" : getText().toString();
	}

	private static String base64(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
