/*
 * Builds a multi-line text of installment plans from a JSON array, one line per plan, skipping the
 * plan whose "num" is "0" and adding the fee part only when "allRate" is present.
 */
package com.melvitix.glbankpaysdk;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * 分期说明文字：每个分期方案一行（不分期除外）
 */
class InstallmentText {

	static String of(JSONArray plans) {
		StringBuilder sb = new StringBuilder();
		// A null array gives an empty string. The newline goes before every line except the first,
		// so plans "0", "3" and "6" give exactly two lines.
		for (int i = 0; plans != null && i < plans.size(); i++) {
			JSONObject plan = plans.getJSONObject(i);
			if ("0".equals(plan.getString("num"))) {
				continue;
			}
			if (sb.length() > 0) {
				sb.append("\n");
			}
			sb.append(plan.getString("num")).append("期：每期").append(plan.getString("mouthPay")).append("元");
			if (plan.getString("allRate") != null) {
				sb.append("，手续费").append(plan.getString("allRate")).append("元");
			}
		}
		return sb.toString();
	}
}
