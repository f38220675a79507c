// Stand-in of the Weibo SDK's sign-in: a plain stand-in of the Weibo client on the phone. With no
// account signed in to it (the default) anthorize reports a failure (no client); a test or the start
// may sign one in with signInAccount(uid), and anthorize then answers with a token for that account.
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.util.UUID;

public class WeiboAuth {
	private static volatile String accountUid;

	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}

	/** The account the stand-in client is signed in with; null: no client. */
	public static void signInAccount(String uid) {
		accountUid = uid;
	}

	public void anthorize(final WeiboAuthListener listener) {
		final String uid = accountUid;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (uid == null) {
					listener.onWeiboException(new WeiboException("no Weibo client"));
					return;
				}
				Bundle values = new Bundle();
				values.putString("uid", uid);
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", "86400");
				listener.onComplete(values);
			}
		});
	}
}
