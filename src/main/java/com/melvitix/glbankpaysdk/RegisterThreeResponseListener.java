/*
 * Handles the reply to the last registration step and clears the shared session on every reply. On
 * "000000" it opens GLPay_KJ_Register_Result_Activity with no extras. Any other code shows ResMsg
 * in a dialog when a context exists, and transport errors do nothing.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

class RegisterThreeResponseListener implements ResultCallback {
    RegisterThreeResponseListener(GLPay_KJ_Register_Three_Activity activity) {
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
            Intent intent = new Intent();
            intent.setClass(activity.context, GLPay_KJ_Register_Result_Activity.class);
            activity.startActivity(intent);
        }else{
            if(activity.context!=null){
                DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
            }
        }
    }
    final GLPay_KJ_Register_Three_Activity activity;
}
