/*
 * A password field built on the CFCA SipEditText widget. Each constructor applies the same
 * keyboard setup. The two getters ask the widget for its encrypted result and return either the
 * encrypted password or the encrypted random number. The server random is passed to
 * setServerRandom at construction or through setSERVER_RANDOM, and the field mirrors it so
 * getSERVER_RANDOM returns the same value.
 */
package com.melvitix.Utils.sipEditText;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import com.cfca.mobile.log.CodeException;
import com.cfca.mobile.sipedit.SipEditText;
import com.cfca.mobile.sipkeyboard.SipResult;
import com.melvitix.Utils.Base64Util;
import com.melvitix.Utils.RandomUtil;
import com.melvitix.Utils.ToastUtils;

/**
 * 密码输入控件
 */
public class SSipEditText extends SipEditText {
	// 加密随机数
	private String serverRandom = "MDEyMzQ1Njc4OWFiY2RlZg==";
	// 按键加密结果
	private SipResult sipResult = null;

	public SSipEditText(Activity activity) {
		super(activity);
		initKeyboard();
	}

	public SSipEditText(Activity activity, boolean safeMode) {
		super(activity, safeMode);
		initKeyboard();
	}

	public SSipEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initKeyboard();
	}

	public SSipEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		initKeyboard();
	}

	private void initKeyboard() {
		// 密码设置（KEY）
		setPasswordMaxLength(20);
		setPasswordMinLength(0);
		setSipKeyBoardType(0);

		// 设置输出值编码类型（KEY）
		setOutputValueType(2);

		// 控件设置（非KEY）
		setLastCharacterShown(false);
		// 设置按键动画（非KEY）
		setKeyAnimation(true);
		// 设置密文状态（非KEY）
		setEncryptState(true);

		// 是否播放按键声音（非KEY）
		setHasButtonClickSound(false);
		// 按键错乱（非KEY）
		setNumDisorder(true);
		// 点击外部消失
		setOutSideDisappear(false);

		// 服务端加密随机数设置（KEY）
		serverRandom = generateServerRandom();
		// Replaces the field's initial value on every construction with a Base64 encoding of
		// RandomUtil.randomString(16), and hands the same string to the widget so field and widget
		// agree.
		setServerRandom(serverRandom);
	}

	public void setSERVER_RANDOM(String serverRandom) {
		this.serverRandom = serverRandom;
		setServerRandom(serverRandom);
	}

	/**
	 * 获取服务端加密随机数
	 * 
	 * @return
	 */
	public String getSERVER_RANDOM() {
		return serverRandom;
	}

	/**
	 * 生成服务端加密随机数
	 * 
	 * @return
	 */
	private String generateServerRandom() {
		return Base64Util.encode(RandomUtil.randomString(16).getBytes());
	}

	/**
	 * 获取转换后的密码加密密文和输出值
	 * 
	 * @return
	 */
	public String getPWDEncrypt() {
		// Returns null when the field is empty, after a "密码为空" toast, or when getEncryptData
		// throws CodeException. getSERVER_RANDOM_Encrypt follows the same rules and overwrites the
		// same sipResult.
		String pwd = null;
		if (this != null && this.getText().length() > 0) {
			try {
				sipResult = this.getEncryptData();
			} catch (CodeException ignored) {
				return pwd;
			}
			pwd = sipResult.getEncryptInput();
		} else {
			ToastUtils.showShort(getContext(), "密码为空");
		}
		return pwd;
	}

	/**
	 * 获取转换后的加解密随机数密文和输出值
	 * 
	 * @return
	 */
	public String getSERVER_RANDOM_Encrypt() {
		String ENCRYPT_RANDOM_NUM = null;
		if (this != null && this.getText().length() > 0) {
			try {
				sipResult = this.getEncryptData();
			} catch (CodeException ignored) {
				return ENCRYPT_RANDOM_NUM;
			}
			ENCRYPT_RANDOM_NUM = sipResult.getEncryptRandomNum();
		} else {
			ToastUtils.showShort(getContext(), "密码为空");
		}
		return ENCRYPT_RANDOM_NUM;
	}

}
