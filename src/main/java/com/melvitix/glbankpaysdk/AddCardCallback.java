/*
 * Handles the add-card reply. On success it parses the returned card list, toasts, returns the
 * list with RESULT_OK and finishes the page. On any other code it shows the reply message in a
 * dialog, and on a network error it shows a network message; in both cases the page stays open.
 */
package com.melvitix.glbankpaysdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.enity.AcctNo;
import com.melvitix.http.request.ResultCallback;

import java.util.ArrayList;

/**
 * 加挂卡应答：成功时把用户的卡列表（PayAcctNoList）返回快捷支付录入页
 */
class AddCardCallback implements ResultCallback {
	private final GLPay_AddCard_One_Activity activity;

	AddCardCallback(GLPay_AddCard_One_Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if ("000000".equals(jo.getString("ResCode"))) {
			// An ArrayList matches the Serializable overload of putExtra. A missing card list
			// comes back as an empty list.
			ArrayList<AcctNo> cards = new ArrayList<AcctNo>();
			if (!TextUtils.isEmpty(jo.getString("PayAcctNoList"))) {
				cards.addAll(JSONArray.parseArray(PayUtils.parseRecordList(jo.getString("PayAcctNoList")).toString(), AcctNo.class));
			}
			ToastUtils.show(activity.context, "加挂卡成功");
			Intent data = new Intent();
			data.putExtra("PayAcctNoList", cards);
			activity.setResult(Activity.RESULT_OK, data);
			activity.finish();
		} else {
			DialogShow.show(activity.context, jo.getString("ResMsg"), "", null);
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(activity.context, "网络异常，请稍后再试", "", null);
	}
}
