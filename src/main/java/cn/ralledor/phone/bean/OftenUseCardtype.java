/*
 * String codes for the commonly used identity document types, each constant carrying its Chinese
 * label in a trailing comment.
 */
package cn.ralledor.phone.bean;

public class OftenUseCardtype {
	public static final String CARDTYPE_SFZ = "1";//身份证
	public static final String CARDTYPE_GAT = "6";//港澳通行证
	public static final String CARDTYPE_HXZ = "7";//回乡证
	public static final String CARDTYPE_TW = "8";//台湾通行证
	public static final String CARDTYPE_HZ = "5";//护照
	public static final String CARDTYPE_WGR = "9";//外国人居住证
}
