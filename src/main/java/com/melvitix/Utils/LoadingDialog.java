/*
 * Wraps a non-cancelable ProgressDialog, with a default message when none is given.
 */
package com.melvitix.Utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中对话框
 */
public class LoadingDialog {
	private final ProgressDialog dialog;

	public LoadingDialog(Context context, String msg) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg == null ? "加载中..." : msg);
		dialog.setCancelable(false);
	}

	public void show() {
		try {
			dialog.show();
		} catch (RuntimeException ignored) {
			// 页面已关闭
		}
	}

	public void dismiss() {
		// Dismisses only when showing, and swallows runtime errors the same way show does.
		if (dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException ignored) {
			}
		}
	}
}
