/*
 * Handles the server's reply to the forgot-password request made by GLPay_KJ_Forget_PWActivity.
 * The shared HTTP session is cleared on every reply. On result code "000000" it opens
 * GLPay_KJ_modify_pwActivity for a result, passing the certificate, card, phone and parameter
 * values taken from the activity's fields. On any other code it shows the server's ResMsg in a
 * dialog. Transport errors are ignored.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

/**
 *	@功能介绍：Forget 成功回调
 */
class ForgetPwdResponseListener implements ResultCallback {
    ForgetPwdResponseListener(GLPay_KJ_Forget_PWActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object arg0) {
    }

    @Override
    public void onSuccess(Object arg0) {
        JSONObject jo = (JSONObject) arg0;
        // Only the exact code "000000" counts as success. Every other code takes the dialog
        // branch.
        if (jo.getString("ResCode").equals("000000")) {
            activity.httpClient.clearSession();
            Intent intent = new Intent(activity.context, GLPay_KJ_modify_pwActivity.class);
            intent.putExtra("CertType", activity.certType);
            intent.putExtra("CertNo", activity.identityNoEdit.getText().toString().trim());
            // If neither radio button is checked, no AcctType extra is added at all, so the next
            // screen finds it missing rather than empty.
            if(activity.debitRadio.isChecked()){
                intent.putExtra("AcctType", "1");
            } else if( activity.creditRadio.isChecked()) {
                intent.putExtra("AcctType","");
            }
            intent.putExtra("AcctNo", activity.bankCardEdit.getText().toString().trim());
            intent.putExtra("TelPhone",activity. phoneNumber.getText().toString().trim());
            intent.putExtra("parameter",activity.params.toString());

            intent.putExtra("AcctNoEntity",activity.acctNo);
            // The screen is started with the activity's SELECT request code, so its outcome
            // returns to the forget-password activity's onActivityResult.
            activity.startActivityForResult(intent,activity.SELECT);
        } else {
            activity.httpClient.clearSession();
            if (activity.context != null) {
                DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
            }
        }
    }
    final GLPay_KJ_Forget_PWActivity activity;
}
