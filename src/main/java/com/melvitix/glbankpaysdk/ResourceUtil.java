/*
 * Another entry point to ResourceHelper.getResId, with the same 0-when-missing result.
 */
package com.melvitix.glbankpaysdk;

import android.content.Context;

/**
 * 按名称查找资源ID（自定义控件用）
 */
public class ResourceUtil {

	public static int getResourceId(Context context, String type, String name) {
		return ResourceHelper.getResId(context, type, name);
	}
}
