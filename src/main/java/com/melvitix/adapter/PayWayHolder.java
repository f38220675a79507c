/*
 * Holds the icon and text views of one payment-method row together.
 */
package com.melvitix.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 支付方式列表项的视图
 */
class PayWayHolder {
	ImageView iconView;
	TextView nameView;
	TextView smallPayView;
	TextView contentView;
	TextView couponInfoView;
}
