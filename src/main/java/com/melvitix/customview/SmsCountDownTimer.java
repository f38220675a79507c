/*
 * Countdown for the SMS-code send button. Each tick sets available to true and passes false and
 * the remaining milliseconds to updateSendButton. Finishing sets available to false and passes
 * true and 0, so the code can be requested again.
 */
package com.melvitix.customview;

import android.os.CountDownTimer;

/**
 * 短信验证码倒计时：计时中验证码有效，按钮不可用；结束后可重新获取
 */
class SmsCountDownTimer extends CountDownTimer {
	private final SMSAuthCode authCode;

	SmsCountDownTimer(SMSAuthCode authCode, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.authCode = authCode;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		authCode.available = true;
		authCode.updateSendButton(false, millisUntilFinished);
	}

	@Override
	public void onFinish() {
		authCode.available = false;
		authCode.updateSendButton(true, 0L);
	}
}
