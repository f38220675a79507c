/*
 * Waiting dialog tied to a request handle. Touching outside does not close it, but cancelling it,
 * for example with Back, calls cancel(true) on the current EndHanle.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

/**
 * 网络请求的等待框：show(提示文字) 显示，dismiss 关闭；用户取消等待框时取消该请求
 */
public class ProgressDialog extends MyProgressDialog {

	private EndHanle endHanle;

	public ProgressDialog(Context context, EndHanle endHanle) {
		super(context);
		this.endHanle = endHanle;
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Reads the field at cancel time, so a handle passed later through setEndHanle is
				// the one cancelled.
				if (ProgressDialog.this.endHanle != null) {
					ProgressDialog.this.endHanle.cancel(true);
				}
			}
		});
	}

	public void setEndHanle(EndHanle endHanle) {
		this.endHanle = endHanle;
	}

	@Override
	public void show() {
		try {
			super.show();
		} catch (WindowManager.BadTokenException e) {
			// 所在界面已关闭
			e.printStackTrace();
		}
	}

	public void dismiss(String message) {
		// Sets the final text before closing; the inherited dismiss skips the close when the
		// dialog is not showing.
		tv_message.setText(message);
		dismiss();
	}
}
