/*
 * Forwards a click to the listener currently stored on the given SMSAuthCode, doing nothing when
 * none has been set.
 */
package com.melvitix.customview;

import android.view.View;

/**
*点击获取验证码按钮时的回调
*/
class SmsClickListener implements View.OnClickListener {
    final SMSAuthCode authCode;

    SmsClickListener(SMSAuthCode code) {
        this.authCode = code;
    }

    @Override
	public void onClick(View view) {
        if (this.authCode.onGetSmsListener != null) {
            this.authCode.onGetSmsListener.onSmsRequested();
        }
    }
}
