/*
 * Merchant-info callback shared by three pages; the constructor used decides what a success does.
 * From the home page it loads CouponInfo into the pay-menu adapter, and from GLPay_KM_One_Activity
 * it moves on to the confirm page with the stored card info. From GLPay_KJ_Three_Activity it only
 * reports failures.
 */
package com.melvitix.glbankpaysdk;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogShow;
import com.melvitix.http.request.ResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 商户信息查询回调：首页显示各渠道的优惠信息（CouponInfo：渠道号→说明）；卡密录入页查询成功后进入确认页
 */
class MerchantInfoCallback implements ResultCallback {
	private GLPay_Home_Activity home;
	private GLPay_KM_One_Activity kmOne;
	/**
	 * Kept as Object and cast to JSONObject only when a success needs it.
	 */
	private Object cardInfo;
	private final Context context;

	MerchantInfoCallback(GLPay_Home_Activity activity) {
		this.home = activity;
		this.context = activity;
	}

	/**
	 * home and kmOne stay null, so a success here shows nothing.
	 */
	MerchantInfoCallback(GLPay_KJ_Three_Activity activity) {
		this.context = activity;
	}

	MerchantInfoCallback(GLPay_KM_One_Activity activity, Object cardInfo) {
		this.kmOne = activity;
		this.cardInfo = cardInfo;
		this.context = activity;
	}

	@Override
	public void onSuccess(Object arg0) {
		JSONObject jo = (JSONObject) arg0;
		if (!"000000".equals(jo.getString("ResCode"))) {
			DialogShow.show(context, jo.getString("ResMsg"), "", null);
			return;
		}
		// If the adapter does not exist yet, the coupons are dropped.
		if (home != null && home.payMenuAdapter != null) {
			JSONObject coupons = jo.getJSONObject("CouponInfo");
			// A missing or empty CouponInfo leaves the adapter's current map unchanged.
			if (coupons != null && coupons.size() > 0) {
				Map<String, String> couponInfo = new HashMap<String, String>();
				// Copies each channel id and its text as strings, so the adapter gets a plain map.
				for (String channelId : coupons.keySet()) {
					couponInfo.put(channelId, coupons.getString(channelId));
				}
				home.payMenuAdapter.setCouponInfoMap(couponInfo);
				home.payMenuAdapter.notifyDataSetChanged();
			}
		}
		if (kmOne != null) {
			KMOneNextStep.start(kmOne, (JSONObject) cardInfo);
		}
	}

	@Override
	public void onError(Object arg0) {
		DialogShow.show(context, "网络异常，请稍后再试", "", null);
	}
}
