/*
 * When the SMS widget fires onSmsRequested, the request is passed straight to sendSmsCode on
 * GLPay_KJ_Register_Three_Activity.
 */
package com.melvitix.glbankpaysdk;

import com.melvitix.customview.OnGetSmsListener;

class RegisterThreeCancelListener implements OnGetSmsListener {
    RegisterThreeCancelListener(GLPay_KJ_Register_Three_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSmsRequested() {
        activity.sendSmsCode();
    }
    final GLPay_KJ_Register_Three_Activity activity;
}
