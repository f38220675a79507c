/*
 * Declares the registration steps an EndHanle subclass must supply: requesting and checking an SMS
 * code, then committing mobile, code and password, optionally with a spread code. Unlike the
 * sibling operation classes, none of these take a Handler.
 */
package cn.ralledor.phone.user.dataoperate;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

public abstract class Register extends EndHanle {
	/** 校验短信验证码 */
	public abstract void checkPhone(String smsCode, String ctoken, String phone);

	/**
	 * 提交注册信息
	 */
	public abstract void commitRegister(String mobile,	String smsCode, String password);
	
	/**
	 * 提交注册信息
	 */
	
	public abstract void commitRegister(String mobile,String smsCode,String spreadCode,String password);

	public abstract void getPhoneVerify(String phone);
	
	

	
	

	public abstract void cancel(boolean mayInterruptIfRunning);


}
