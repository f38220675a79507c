/*
 * Reuses KMCardNumKeyListener's Enter handling for the card field of GLPay_KM_One_Activity.
 */
package com.melvitix.glbankpaysdk;

/**
 * 卡号输入框按回车：结束输入（失去焦点时查询卡信息）
 */
class KMOneCardNumKeyListener extends KMCardNumKeyListener {
	KMOneCardNumKeyListener(GLPay_KM_One_Activity activity) {
		super(activity.cardNumEdit);
	}
}
