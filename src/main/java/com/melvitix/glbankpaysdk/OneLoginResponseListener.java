/*
 * Handles the login reply for GLPay_KJ_One_Activity and clears the shared session first, whatever
 * the result. On "000000" the typed account becomes both GlobalConfig.userId and
 * GlobalConfig.loginAccount. The PayAcctNoList string is then turned into AcctNo objects through
 * PayUtils.parseRecordList and fastjson, and GLPay_KJ_Two_Activity starts with the whole reply and
 * that list. On any other code the server message is shown and the activity's image token is
 * refreshed.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.Utils.PayUtils;
import com.melvitix.enity.AcctNo;
import com.melvitix.http.request.ResultCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 *
 *	@功能介绍：登录请求回调
 */
class OneLoginResponseListener implements ResultCallback {
    OneLoginResponseListener(GLPay_KJ_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object arg0) {
    }

    @Override
    public void onSuccess(Object arg0) {
        activity.httpClient.clearSession();
        JSONObject jo = (JSONObject) arg0;
        if (jo.getString("ResCode").equals("000000")) {
            GlobalConfig.userId = GlobalConfig.loginAccount = activity.accountEdit.getText().toString().trim();
            String pacn = jo.getString("PayAcctNoList");
            List<AcctNo> userExtends = new ArrayList<>();
            // A missing or empty PayAcctNoList leaves the list as the empty ArrayList created
            // above, not null.
            if (!TextUtils.isEmpty(pacn)) {
                String recordList = PayUtils.parseRecordList(pacn).toString();
                userExtends = JSONArray.parseArray(
                        recordList, AcctNo.class);
            }
            Intent intent = new Intent(activity.context,
                    GLPay_KJ_Two_Activity.class);
            intent.putExtra("parameter", jo.toString());
            // The list is cast to Serializable so it can travel as an Intent extra.
            intent.putExtra("PayAcctNoList",
                    (Serializable) userExtends);
            activity.startActivity(intent);
        } else {
            if (activity.context != null) {
                DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
                // The refresh sits inside the context check, so with a null context neither the
                // dialog nor the refresh happens.
                activity.refreshImageToken();
            }

        }
    }
    final GLPay_KJ_One_Activity activity;
}
