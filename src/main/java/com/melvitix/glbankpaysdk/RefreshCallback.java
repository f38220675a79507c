/*
 * Listener that forwards each SMS-code request to the GLPay_KJ_Three_Activity it was built with,
 * by calling its requestSmsCode.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.OnGetSmsListener;

class RefreshCallback implements OnGetSmsListener {
    final GLPay_KJ_Three_Activity activity;

    RefreshCallback(GLPay_KJ_Three_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSmsRequested() {
        activity.requestSmsCode();
    }
}
