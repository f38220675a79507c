/*
 * Parses and formats payment data for the SDK screens. It turns "~|~"-separated order strings into
 * an Order stored in GlobalConfig.merchantInfo, converts "&", "#", "|" and "=" delimited server
 * strings into fastjson objects and arrays, builds query strings for signing, and masks card and
 * ID numbers for display. Every method is static. Only parseOrderInfo writes shared state, the
 * merchant info that the payment screens read later.
 */
package com.melvitix.Utils;

import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.enity.Order;
import com.melvitix.glbankpaysdk.GlobalConfig;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class PayUtils {
	public static final String ENCODED_DATA = "bHJBdTNPMkZsZm9jNE95MHdxSXdwVkN3VnFSOXJwdHpqdy9LYjkwVXpPYVFNUUw1bWtGVGs4WHJCWXB2Rm9IWkRCRkM0WXRNc09iOUNmclBIM3lsMnYyM3pNVzhPNktyNUxWM1BTYkNBTDZ4bjVSbXpRS0xGRVJMYmE1R3ZuM2srZDQ1K3RlWVNYbUFFKzNMbzM1SjU2ZXVvVWt4RmZiSlQxN2VjK3laRkhzPXsiaWQiOjAsInR5cGUiOiJ0ZXN0IiwicGxhdGZvcm0iOjIsIm5vdGJlZm9yZSI6IjIwMTYwNTA0Iiwibm90YWZ0ZXIiOiIyMDE2MDgwNCJ9";

	/**
	 * Accepts 2 to 5 ideographs in U+4E00–U+9FA5, optionally followed by further 2–5 character
	 * groups each joined by a middle dot. matches() needs the whole string to fit, so "张三" passes
	 * while a single character or a name with a space fails.
	 */
	public static boolean isChineseName(String nameStr) {
		String eL = "[\u4e00-\u9fa5]{2,5}(?:\u00b7[\u4e00-\u9fa5]{2,5})*";
		Pattern p = Pattern.compile(eL);
		return p.matcher(nameStr).matches();
	}

	/**
	 * 构造查询串
	 * 
	 * @param data
	 * @return
	 */
	public static String buildQueryString(Map<String, String> data) {
		// Pairs are joined in the map's iteration order with a trailing "&" that is cut off at the
		// end, and a null value becomes empty: a map iterating a=1 then b=null gives "a=1&b=". A
		// null or empty map gives "".
		String actionParamStr = "";
		if (data != null) {
			StringBuffer actionParams = new StringBuffer();
			for (Map.Entry<String, String> entry : data.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if (value == null) {
					value = "";
				}
				actionParams.append(key + "=" + value + "&");
			}
			actionParamStr = actionParams.toString().substring(0,
					Math.max(0, actionParams.toString().length() - 1));
		}
		return actionParamStr;
	}

	/**
	 * Error codes: 100 for null or empty input, 101 when the "~|~" separator is absent; otherwise
	 * GlobalConfig.merchantInfo is replaced.
	 */
	public static int parseOrderInfo(String orderInfo) {// 成功返回-1
		int mStatus;
		if (TextUtils.isEmpty(orderInfo)) {
			mStatus = 100;
			return mStatus;
		}

		if (!orderInfo.contains("~|~")) {
			mStatus = 101;
			return mStatus;
		}
		int i = 0;

		String temp[] = orderInfo.split("~\\|~");
		String[] keys = { "merchantId", "merchantName", "merchantSeq",
				"transAmt", "payIntegral", "integralFlag", "JpType", "payMode",
				"transId", "payType", "currency", "productInfo", "MsgExt",
				"transDateTime", "transOutTime", "merURL", "UserId", "TokenNo",
				"AcctNo", "TelPhone", "BillNum" };
		JSONObject jsonObject = new JSONObject();
		Log.i("这里看看看数组长度", temp.length + "");
		for (i = 0; i < temp.length; i++) {
			String str = temp[i];
			// The limit of 2 splits only at the first "=", so "merURL=a=b" keeps "a=b" as its
			// value. Segments without "=" are skipped, and a repeated key keeps its last value.
			String strs[] = str.split("=", 2);
			if (strs.length == 2) {
				jsonObject.put(strs[0], strs[1]);
			}
		}
		if (jsonObject != null) {
			Order info = new Order();
			// Keys absent from the input leave the matching Order field null, since getString
			// returns null for them.
			info.setMerchantId(jsonObject.getString("merchantId"));
			info.setMerchantName(jsonObject.getString("merchantName"));
			info.setMerchantSeq(jsonObject.getString("merchantSeq"));
			info.setTransAmt(jsonObject.getString("transAmt"));
			info.setPayIntegral(jsonObject.getString("payIntegral"));
			info.setIntegralFlag(jsonObject.getString("integralFlag"));
			info.setJpType(jsonObject.getString("JpType"));
			info.setPayMode(jsonObject.getString("payMode"));
			info.setTransId(jsonObject.getString("transId"));
			info.setPayType(jsonObject.getString("payType"));
			info.setCurrency(jsonObject.getString("currency"));
			info.setProductInfo(jsonObject.getString("productInfo"));
			info.setMsgExt(jsonObject.getString("MsgExt"));
			info.setTransDateTime(jsonObject.getString("transDateTime"));
			info.setTransOutTime(jsonObject.getString("transOutTime"));
			info.setMerURL(jsonObject.getString("merURL"));
			info.setUserId(jsonObject.getString("UserId"));
			info.setTokenNo(jsonObject.getString("TokenNo"));
			info.setAcctNo(jsonObject.getString("AcctNo"));
			info.setTelPhone(jsonObject.getString("TelPhone"));
			info.setBillNum(jsonObject.getString("BillNum"));
			info.setPayAcctList(jsonObject.getString("payAcctList"));
			GlobalConfig.merchantInfo = info;
		}
		return -1;
	}

	/**
	 * 查询字符串转为json
	 * 
	 * @param queryStr
	 * @return
	 */
	public static JSONObject parseQueryToJson(String queryStr) {
		Map map = new HashMap();
		JSONObject queryJson = new JSONObject();

		// queryStr must not be null. A pair with more than one "=" is rejoined after the first, so
		// "k=a=b" stores "a=b". A part with no "=" stores an empty value, and a later duplicate
		// key overwrites an earlier one.
		String[] splitValues = queryStr.split("&");
		for (String splitValue : splitValues) {
			String[] keyValue = splitValue.split("=");
			if (2 == keyValue.length) {
				map.put(keyValue[0], keyValue[1]);
			} else {
				StringBuffer value = new StringBuffer();
				for (int i = 1; i < keyValue.length; i++) {
					if (i == 1) {
						value.append(keyValue[i]);
					} else {
						value.append("=").append(keyValue[i]);
					}
				}
				map.put(keyValue[0], value.toString());
			}

		}
		queryJson.putAll(map);
		return queryJson;
	}

	/**
	 * 获取交易记录列表
	 * 
	 * @param queryStr
	 * @return
	 */
	public static JSONArray parseRecordList(String queryStr) {
		JSONArray jsonArray = new JSONArray();
		// Records split on "#" and fields on "|", so "a=1|b=2#a=3" yields [{a:1,b:2},{a:3}]. A
		// field without "=" maps to "", and only the text between the first and second "=" is
		// kept.
		String Records[] = queryStr.split("#");
		for (String Record : Records) {
			JSONObject jsonObject = new JSONObject();

			String typeAttri[] = Record.split("\\|");
			for (int i = 0; i < typeAttri.length; i++) {
				String KeyValues[] = typeAttri[i].split("=");
				jsonObject.put(KeyValues[0], KeyValues.length > 1 ? KeyValues[1] : "");
			}
			jsonArray.add(jsonObject);
		}
		return jsonArray;
	}

	/**
	 * 获取分期信息
	 * 
	 * @param plans
	 * @return
	 */
	public static JSONArray parseInstallmentPlans(String plans) {
		JSONArray jsonArray = new JSONArray();
		// 添加不分期选项
		JSONObject jsonObject = new JSONObject();
		// This leading num "0" entry is what both installment adapters render as "不分期", so index 0
		// of the result is always it.
		jsonObject.put("num", "0");
		jsonObject.put("rate", "0");
		jsonArray.add(jsonObject);
		// Each item is "num=rate", so "3=0.5|6=0.8" gives [{0,0},{3,0.5},{6,0.8}]; items lacking
		// "=" are dropped.
		String[] array = plans.split("\\|");
		for (String item : array) {
			String[] keyValue = item.split("=");
			if (keyValue.length < 2) {
				continue;
			}
			JSONObject installment = new JSONObject();
			installment.put("num", keyValue[0]);
			installment.put("rate", keyValue[1]);
			jsonArray.add(installment);
		}
		return jsonArray;
	}

	/**
	 * 格式化卡号，显示前6后4，中间以星号代替
	 * 
	 * @param cardNo
	 * @return
	 */
	public static String maskCardNumber(String cardNo) {
		StringBuffer cardNoBuffer = new StringBuffer();
		if (TextUtils.isEmpty(cardNo))
			return cardNoBuffer.toString();
		// Null or empty input gives "", and numbers shorter than 16 characters come back unmasked.
		// Longer ones keep the first 6 and last 4 characters with one "*" per hidden character, so
		// "1234567890123456" becomes "123456******3456".
		if (cardNo.length() >= 16) {
			int cardNoLength = cardNo.length();
			int maskNum = cardNoLength - 10;
			cardNoBuffer.append(cardNo.subSequence(0, 6));
			for (int i = 0; i < maskNum; i++) {
				cardNoBuffer.append("*");
			}
			cardNoBuffer.append(cardNo.substring(cardNoLength - 4));
			cardNo = cardNoBuffer.toString();
		}
		return cardNo;
	}

	/**
	 * 是否已经被掩码
	 * 
	 * @param cardNo
	 * @return
	 */
	public static boolean isMasked(String cardNo) {
		return cardNo.indexOf("*") != -1;
	}

	/**
	 * 格式化身份证号，显示前4后4，中间以星号代替
	 * 
	 * @param idNumber
	 * @return
	 */
	public static String maskIdNumber(String idNumber) {
		// Keeps the first and last 4 characters with length − 8 stars between, so an 18-character
		// ID becomes 4 + 10 "*" + 4. Null or empty gives "", and input shorter than 4 characters
		// throws from subSequence.
		StringBuffer inputBuffer = new StringBuffer();
		if (!TextUtils.isEmpty(idNumber)) {
			int length = idNumber.length();
			int maskNum = length - 8;
			inputBuffer.append(idNumber.subSequence(0, 4));
			for (int i = 0; i < maskNum; i++) {
				inputBuffer.append("*");
			}
			inputBuffer.append(idNumber.substring(length - 4));
		}
		return inputBuffer.toString();
	}

	// 转换金额。
	public static String formatAmount(double input) {
		// The last grouping separator sets groups of three, so 1234567.5 becomes "1,234,567.50".
		// DecimalFormat's default HALF_EVEN rounding and the default locale's symbols apply.
		DecimalFormat myformat = new DecimalFormat();
		myformat.applyPattern("##,##0.00");
		return myformat.format(input);
	}

	// 转换金额，不带逗号.
	public static String formatAmountPlain(double input) {
		DecimalFormat myformat = new DecimalFormat();
		myformat.applyPattern("##0.00");
		return myformat.format(input);
	}

	/**
	 * 限制输入小数的位数
	 * 
	 * @param istr
	 * @param editText
	 */
	public static void limitDecimalInput(CharSequence istr, EditText editText) {
		// Rewrites the EditText in place in three steps: cut to two decimals, prefix a lone "."
		// with "0", then reduce a leading "0" not followed by "." to "0". Each rewrite moves the
		// cursor to the end of the changed text.
		if ("".equals(istr) || istr == null || istr.length() == 0) {
			return;
		}
		if (istr.toString().contains(".")) {
			// "12.345" has 3 characters after the dot, so it is cut at indexOf(".") + 3 to
			// "12.34".
			if ((istr.length() - 1 - istr.toString().indexOf(".")) > 2) {// 最多输入两位小数
				istr = istr.toString().subSequence(0,
						istr.toString().indexOf(".") + 3);
				editText.setText(istr);
				editText.setSelection(istr.length());
			}
		}
		if (istr.toString().trim().substring(0).equals(".")) {// 第一个不能是.
			istr = "0" + istr;
			editText.setText(istr);
			editText.setSelection(2);
		}

		if (istr.toString().startsWith("0")
				&& istr.toString().trim().length() > 1) {
			if (!istr.toString().substring(1, 2).equals(".")) {// 以0开头时后面只能跟小数点
				editText.setText(istr.subSequence(0, 1));
				editText.setSelection(1);
				return;
			}
		}
	}
}
