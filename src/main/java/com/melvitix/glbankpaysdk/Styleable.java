package com.melvitix.glbankpaysdk;

import cn.ralledor.gxphone.R;

/**
 * 自定义控件的属性（res/values/attrs_paysdk.xml），顺序即控件读取的下标
 */
public class Styleable {
	/** 金额文字、金额颜色、整数字号、小数字号、货币符号、符号字号、符号颜色、符号间距、整数间距、小数间距、千分位 */
	public static final int[] MoneyView = { R.attr.mv_text, R.attr.mv_amountColor, R.attr.mv_integerSize,
			R.attr.mv_decimalSize, R.attr.mv_symbol, R.attr.mv_symbolSize, R.attr.mv_symbolColor,
			R.attr.mv_symbolSpacing, R.attr.mv_integerSpacing, R.attr.mv_decimalSpacing, R.attr.mv_grouping };
}
