// Stand-in of the Weibo SDK's API answer listener (the app's UsersAPI answers through it).
package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

public interface RequestListener {
	void onComplete(String response);

	void onWeiboException(WeiboException e);
}
