/*
 * Feedback form. A tap on the commit button reads the suggestion and an optional contact number.
 * It requires a suggestion and checks the number only when one is entered, then sends both through
 * SuggestServer. The server's handler drives the progress dialog and, on success, opens a dialog
 * that cannot be cancelled and whose OK button closes the screen.
 */
package cn.ralledor.phone.user.ui;

import android.app.Dialog;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.user.business.SuggestServer;

import com.ta.annotation.TAInject;

/**
 * 意见建议界面
 * 
 */
public class UserSuggestActivity extends BaseActivity {

	private EditText et_suggestcontent;

	private EditText et_suggestcontact;

	@TAInject
	private Button btn_commint;

	private SuggestServer suggestServer;
	private ProgressDialog progressDialog;
	private Dialog successDialog;

	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_user_suggestion), R.drawable.back, 0);
		suggestServer = new SuggestServer();
		progressDialog = new ProgressDialog(this, suggestServer);
	}

	@Override
	public void setListenerAction(View v) {

		switch (v.getId()) {
		case R.id.btn_commint:
			String suggestContent = et_suggestcontent.getText().toString();
			String suggestPhone = et_suggestcontact.getText().toString();

			Logger.e("UserSuggestActivity", "建议:" + suggestContent + "\n联系方式:" + suggestPhone);

			// An empty suggestion stops the submit with a toast, before any network call.
			if (StringUtil.isNullOrEmpty(suggestContent)) {
				MyApplication.toast("请先填写宝贵的意见和建议~");
				return;
			}

			// 如果电话存在则验证
			if (!StringUtil.isNullOrEmpty(suggestPhone)) {
				if (!RegExpValidator.IsTelephone(suggestPhone)) {
					MyApplication.toast("请输入正确的手机号");
					return;
				}
			}

			subAdvice(suggestContent, suggestPhone);

			break;

		default:
			break;
		}

	}

	/**
	 * 意见处理
	 * 
	 * @param suggestContent
	 * @param suggestPhone
	 */
	private void subAdvice(String suggestContent, String suggestPhone) {

		suggestServer.subAdvice(suggestContent, suggestPhone, new BaseHandler<String>() {

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void handleSuccessMessage(String t) {
				showSuccessDialog();
			}

			@Override
			protected void handleFailMessage(String msg) {
				// Failure keeps the form filled so the user can retry.
				MyApplication.toast(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				// Dismissing may throw, for example if the screen is already gone; the exception
				// is only printed so the callback goes on.
				try {
					progressDialog.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show(msg);
			}
		});

	}

	/**
	 * 显示提交成功的提示
	 */
	private void showSuccessDialog() {
		successDialog = new Dialog(UserSuggestActivity.this, R.style.tip_dialog_update);
		View dialogView = getLayoutInflater().inflate(R.layout.dialog_suggest_success, null);

		Button btn_ok = (Button) dialogView.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish runs only while the dialog is showing.
				if (successDialog != null && successDialog.isShowing()) {
					successDialog.dismiss();
					finish();
				}
			}
		});

		successDialog.setContentView(dialogView);
		// Back and outside touches cannot dismiss the dialog, so the OK button is the only way
		// out, and it closes the activity.
		successDialog.setCancelable(false);
		successDialog.show();
	}

}
