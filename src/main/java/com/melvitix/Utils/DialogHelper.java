/*
 * Shows one confirm dialog at a time, tracked in a static field.
 */
package com.melvitix.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 确认对话框（取消/确定）
 */
public class DialogHelper {
	private static AlertDialog dialog;

	public static void showConfirmDialog(Activity activity, String msg, String negative, String positive,
			DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {
		// Closes any dialog already shown, so a second call replaces the first instead of
		// stacking.
		dismissDialog();
		dialog = new AlertDialog.Builder(activity).setMessage(msg).setCancelable(false)
				.setNegativeButton(negative, negativeListener).setPositiveButton(positive, positiveListener).create();
		dialog.show();
	}

	public static void dismissDialog() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared so that a later dismiss does nothing and the old dialog is no longer
			// referenced.
			dialog = null;
		}
	}
}
