/*
 * Returns null on every call, so callers must handle a null list.
 */
package cn.ralledor.phone.app.util;

import cn.ralledor.phone.app.bean.PushMessage;

import java.util.List;

public class QueryPushMessage {
	
	public static List<PushMessage> queryPushMsg() {
		List<PushMessage> allPushMessage = null;
		
		return allPushMessage;
	}
}
