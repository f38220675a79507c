/*
 * Declares the login-related operations an EndHanle subclass must supply: fetching system and help
 * parameters, logging in with username, password and verification code, checking verification
 * input and resetting a forgotten password. Results go back through the supplied Handler, and
 * there is a cancel hook taking a may-interrupt flag.
 */
package cn.ralledor.phone.user.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Login extends EndHanle {
 	/** 获取验证信息 */
	protected abstract void getSystemParam(List<NameValuePair> pairs,
			Handler handler);

	/** 会员登录 */
	protected abstract void login(String username, String password,
			String verifycode,Handler handler);

	/** 获取帮助资料 */
	protected abstract void getHelpParam(List<NameValuePair> pairs,
			Handler handler);

	/** 校验验证信息 */
	protected abstract void checkVerify(String demo, String demo2,
			Handler handler);

	/** 手机用户忘记密码 提交重置的密码 */
	protected abstract void resetPassword(String phone, String password,
			String mac, Handler handler);
	
	public abstract void cancel(boolean mayInterruptIfRunning);

}
