/*
 * Handles the reply to the first registration step and clears the shared session on every reply.
 * On "000000" it packs the user name and three values from the confirm-password widget into a JSON
 * string. That string goes to GLPay_KJ_Register_Two_Activity as the userInfo extra. Any other code
 * shows ResMsg in a dialog when a context exists. Transport errors are ignored.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

class RegisterOneResponseListener implements ResultCallback {
    RegisterOneResponseListener(GLPay_KJ_Register_One_Activity activity) {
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
            // 下一步
            Intent intent = new Intent(activity.context,GLPay_KJ_Register_Two_Activity.class);
            JSONObject userInfo = new JSONObject();
            userInfo.put("userName",activity. userName);
            // All three password values are read from loginPwdConfirmEt when the reply arrives,
            // not when the request was sent.
            userInfo.put("LGpwd",activity.loginPwdConfirmEt.getPWDEncrypt());
            userInfo.put("LGRandomNum",activity.loginPwdConfirmEt.getSERVER_RANDOM());
            userInfo.put("LGpwdRandomNum",activity.loginPwdConfirmEt.getSERVER_RANDOM_Encrypt());
            //登录密码加密串
            intent.putExtra("userInfo",userInfo.toString());
            activity.startActivity(intent);
        }else{
            if(activity.context!=null){
                DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
            }
        }
    }
    final GLPay_KJ_Register_One_Activity activity;
}
