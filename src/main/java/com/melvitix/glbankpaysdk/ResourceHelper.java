/*
 * Looks up resource IDs by type and name in the app's own package through getIdentifier, which
 * returns 0 when nothing matches.
 */
package com.melvitix.glbankpaysdk;

import android.content.Context;

/**
 * 按名称查找资源ID（layout、id、drawable ...）
 */
public class ResourceHelper {

	public static int getResId(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/**
	 * Both aliases only delegate to getResId.
	 */
	public static int getResourceId(Context context, String type, String name) {
		return getResId(context, type, name);
	}

	public static int getIdentifier(Context context, String type, String name) {
		return getResId(context, type, name);
	}
}
