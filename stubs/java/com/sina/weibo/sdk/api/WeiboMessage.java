// Stand-in of the Weibo SDK's single-part share message (older clients).
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public WebpageObject mediaObject;
}
