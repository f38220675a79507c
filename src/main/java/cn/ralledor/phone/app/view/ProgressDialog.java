package cn.ralledor.phone.app.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

/**
 * 网络请求的等待框：show(提示文字) 显示，dismiss 关闭；用户取消等待框时取消该请求
 */
public class ProgressDialog extends Dialog {

	private TextView tv_message;
	private EndHanle endHanle;

	public ProgressDialog(Context context, EndHanle endHanle) {
		super(context, R.style.loading_dialog);
		this.endHanle = endHanle;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setBackgroundColor(context.getResources().getColor(R.color.white));
		int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.addView(new ProgressBar(context));
		tv_message = new TextView(context);
		tv_message.setTextColor(context.getResources().getColor(R.color.black_text));
		layout.addView(tv_message);
		setContentView(layout);
		setCanceledOnTouchOutside(false);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (ProgressDialog.this.endHanle != null) {
					ProgressDialog.this.endHanle.cancel(true);
				}
			}
		});
	}

	public void setEndHanle(EndHanle endHanle) {
		this.endHanle = endHanle;
	}

	public void show(String message) {
		tv_message.setText(message);
		show();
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
		tv_message.setText(message);
		dismiss();
	}

	@Override
	public void dismiss() {
		if (isShowing()) {
			super.dismiss();
		}
	}
}
