/*
 * Builds and shows a non-cancelable message dialog with one OK button, and returns it.
 */
package com.melvitix.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 提示对话框，确定按钮可带点击事件
 */
public class DialogShow {

	public static AlertDialog show(Context context, String msg, String title, final View.OnClickListener listener) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		// The title is set only when non-empty; null or "" leaves the dialog without one.
		if (!TextUtils.isEmpty(title)) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		builder.setCancelable(false);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (listener != null) {
					// The dialog is dismissed first and the listener gets a null View, so it must
					// not use its argument.
					listener.onClick(null);
				}
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}
}
