package cn.ralledor.gxphone;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import android.content.Context;
import android.content.Intent;

/**
 * Robolectric shadow for the host: on SDK 35, ActivityThread.startActivityNow (how ActivityGroup's LocalActivityManager
 * starts the home screen's tabs) asks the package manager whether the intent is an SDK-sandbox activity, a call
 * Robolectric's package manager does not answer. No intent of this app is one.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
