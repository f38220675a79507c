/*
 * Stand-in of the app's helper for the Weibo open API "users/show" (a sign-in service that cannot be had
 * here). It answers at once with the profile of the signed-in uid in the JSON shape the listener reads:
 * {"id", "screen_name", "gender"}.
 */
package cn.ralledor.phone.weibo;

import org.json.JSONException;
import org.json.JSONObject;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {

	private final Oauth2AccessToken accessToken;

	public UsersAPI(Oauth2AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	public void show(long uid, RequestListener listener) {
		try {
			JSONObject profile = new JSONObject();
			profile.put("id", uid);
			profile.put("screen_name", "微博用户" + uid);
			profile.put("gender", "m");
			listener.onComplete(profile.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
