/*
 * Defines string keys and codes as constants, plus one SqliteHanler for PushMessage rows that is
 * created when the class first loads and shared by all code that references it.
 */
package cn.ralledor.phone.coach.config;

import cn.ralledor.phone.app.bean.PushMessage;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;

public class KeyValue {
	/**
	 * Callers still compile against it, but with a deprecation warning.
	 */
	@Deprecated
	public static final String isLogin = "isLogin";
	public static final String myIschanging = "myIschanging";
	public static final String myIsrefund = "myIsrefund";
	public static final String myGettickettime = "myGettickettime";
	public static final String myTakeposition = "myTakeposition";
	public static final String myTakewaysval = "myTakewaysval";
	public static final String mustbuyinsur = "mustbuyinsur";
	/**
	 * Not final, unlike the other keys, so any code may reassign it.
	 */
	public static String maxpassener = "maxpassener";
	public static final String premium = "premium";
	public static final String onBind = "onBind";
	public static final String HOME_DIALOGSHOW = "601";
	public final static SqliteHanler sqliteHanler = new SqliteHanler<PushMessage>(
			PushMessage.class);


	public final static String GETUPDATETIME="102";
	public final static String GETUPDATEURL="103";
	public final static String GETSHARECONTENT="104";
	


}
