/*
 * Loading dialog built in code: a vertical white panel with a spinner above a message line, using
 * the loading_dialog style. show(String) sets the text before showing. dismiss does nothing when
 * the dialog is not showing.
 */
package cn.ralledor.phone.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.ralledor.gxphone.R;

/**
 * 带文字的等待框：show(提示文字) 显示，dismiss() 关闭
 */
public class MyProgressDialog extends Dialog {

	/**
	 * Package-private so ProgressDialog can change the message directly.
	 */
	TextView tv_message;

	public MyProgressDialog(Context context) {
		super(context, R.style.loading_dialog);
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
	}

	public void show(String message) {
		tv_message.setText(message);
		show();
	}

	@Override
	public void dismiss() {
		// The isShowing check makes repeated dismiss calls do nothing after the first.
		if (isShowing()) {
			super.dismiss();
		}
	}
}
