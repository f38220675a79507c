/*
 * Combines a code input field and a send button inflated from a layout resolved by name through
 * ResourceUtil. A click on the button reaches the registered OnGetSmsListener through
 * SmsClickListener. The caller then calls startTimer, and SmsCountDownTimer, built with a 60 000
 * ms total and a 1 000 ms interval, updates the button through updateSendButton. getPass returns
 * the trimmed input.
 */
package com.melvitix.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.melvitix.glbankpaysdk.ResourceUtil;

/**
 * 短信验证码输入控件。
 * <p>
 * 点击获取按钮时回调 {@link OnGetSmsListener#onSmsRequested()}，
 * 短信发送后调用 {@link #startTimer()} 开始60秒倒计时。
 * <p>
 * 清除密码：<tt>smsAuthCode.clearPassword();</tt>
 */

public class SMSAuthCode extends LinearLayout {
	private LinearLayout smsLayout;
	private EditText passwordField;
	private Button sendButton;
	/**
	 * Kept only for callers through isAvailable and setAvailable; the view itself never reads it.
	 */
	boolean available;
	private CountDownTimer countDownTimer;
	private Context context;
	/**
	 * Package-private so SmsClickListener can read it; while it is null, clicks do nothing.
	 */
	OnGetSmsListener onGetSmsListener;

	public SMSAuthCode(Context context) {
		this(context, null);
	}

	/**
	 * Both constructors repeat inflate, initViews and initListeners in that order, because the
	 * click listener needs the sendButton found by initViews.
	 */
	public SMSAuthCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// attachToRoot is true, so the inflated views become children of this layout and
		// findViewById can reach them.
		LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(this.context, "layout", "gl_smsauthcode"), this, true);
		initViews();
		initListeners();
	}

	@SuppressLint("ResourceAsColor")
	private void initViews() {
		smsLayout = (LinearLayout) findViewById(ResourceUtil.getResourceId(context, "id",
				"ll_mes"));
		passwordField = (EditText) findViewById(ResourceUtil.getResourceId(context, "id",
				"et_mesPassword"));
		sendButton = (Button) findViewById(ResourceUtil.getResourceId(context, "id", "btn_mes"));
		sendButton.setText("获取验证码");
	}

	private void initListeners() {
		sendButton.setOnClickListener(new SmsClickListener(this));
		countDownTimer = new SmsCountDownTimer(this, 60 * 1000L, 1 * 1000L);
	}

	public boolean isAvailable() {
		return available;
	}

	public void setAvailable(boolean available) {
		this.available = available;
	}

	public String getPass() {
		return passwordField.getText().toString().trim();
	}

	public void setSMSText(CharSequence c) {
		passwordField.setText(c);

	}

	public void clearPassword() {
		passwordField.setText("");
	}

	/**
	 * 更新获取按钮的文字和可用状态
	 * 
	 * @param looping
	 *            为true时倒计时结束，按钮可重新获取
	 * @param milliseconds
	 *            剩余毫秒数
	 */
	protected void updateSendButton(boolean looping, long milliseconds) {
		if (looping) {// 可用状态
			sendButton.setText("重新获取");
			sendButton.setEnabled(true);
		} else {
			// Integer division floors the seconds, so 42 500 ms shows "(42)".
			sendButton.setText("重新获取" + "(" + milliseconds / 1000 + ")");
			sendButton.setEnabled(false);
		}
	}

	public void setOnGetSms(OnGetSmsListener listener) {
		this.onGetSmsListener = listener;
	}

	/**
	 * Unlike resetCountdown, this leaves the button text and its disabled state as the last tick
	 * set them.
	 */
	public void cancelTimer() {
		countDownTimer.cancel();
	}

	// 开始倒计时
	public void startTimer() {
		countDownTimer.start();
	}

	public void resetCountdown() {
		updateSendButton(true, 0L);
		countDownTimer.cancel();
	}

	public SMSAuthCode(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		LayoutInflater.from(context).inflate(
				ResourceUtil.getResourceId(this.context, "layout", "gl_smsauthcode"), this, true);
		initViews();
		initListeners();
	}

}
