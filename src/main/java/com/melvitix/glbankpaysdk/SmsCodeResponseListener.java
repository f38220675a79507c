/*
 * Handles the reply to an SMS-code request for GLPay_KJ_Register_Three_Activity and clears the
 * shared session on every reply. On "000000" it starts the smsAuthCode countdown and shows a
 * toast. Otherwise it shows ResMsg in a dialog. The countdown therefore starts only after the
 * server accepts the request, not when the request is sent.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.http.request.ResultCallback;

/**
 *	@功能介绍：短信验证码发送回调
 */
class SmsCodeResponseListener implements ResultCallback {
    SmsCodeResponseListener(GLPay_KJ_Register_Three_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object arg0) {
    }

    @Override
    public void onSuccess(Object arg0) {
        activity.apiClient.clearSession();
        JSONObject jo = (JSONObject)arg0;
        if(jo.getString("ResCode").equals("000000")){
            // 短信倒计时读秒
            activity.smsAuthCode.startTimer();
            // 发送成功
            ToastUtils.showToast(activity.context, "短信验证码已发送，请注意查收!");
        }else{
            // With a null context the failure is dropped silently.
            if(activity.context!=null){
                DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
            }
        }
    }
    final GLPay_KJ_Register_Three_Activity activity;
}
