/*
 * Declares feedback submission for an EndHanle subclass: advice goes in as name-value pairs, and
 * results come back through a Handler.
 */
package cn.ralledor.phone.user.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Suggest extends EndHanle {

 	/** 用户反馈意见 */
	protected abstract void subAdvice(List<NameValuePair> pairs,
			Handler handler);

	
	

	


}
