/*
 * Declares the account-safety operations an EndHanle subclass must supply: changing the password,
 * fetching mail verification, changing member info, rebinding the phone and updating the mail
 * address. Each takes its request as name-value pairs plus an Android Handler for results, and
 * there is a cancel hook.
 */
package cn.ralledor.phone.user.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class AccountSafe extends EndHanle {
	/** 修改密码 */
	protected abstract void changePassword(List<NameValuePair> pairs,
			Handler handler);

	/** 获取验证信息用于修改会员信息 */
	protected abstract void getMailVerify(List<NameValuePair> pairs,
			Handler handler);

	/** 热门会员修改个人信息 */
	protected abstract void changeVipInfo(List<NameValuePair> pairs,
			Handler handler);

	/** 修改已绑定的手机 */
	protected abstract void changePhone(List<NameValuePair> pairs,
			Handler handler);

	/** 热门会员申请修改邮箱 */
	protected abstract void updateMail(List<NameValuePair> pairs,
			Handler handler);

	public abstract void cancel(boolean mayInterruptIfRunning);

}
