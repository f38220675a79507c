/*
 * Lets the logged-in member change the password. onCreateFinish loads the VipUser from the
 * preference config and creates AccountSafeServer with its progress dialog. Clicking commit checks
 * the old, new and confirmation fields in order, then sends the user id, username, old password
 * and new password to changePassword. The anonymous handler drives the dialog and shows failures
 * as toasts. On success it stores any returned client token in the user, saves the user and closes
 * the screen.
 */
package cn.ralledor.phone.user.ui;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.business.AccountSafeServer;

import com.ta.annotation.TAInject;

/** 修改密码 */
public class ChangePasswordActivity extends BaseActivity {

	@TAInject
	private EditText et_secret_old, et_secret_reset, et_secret_new;
	@TAInject
	private Button btn_commit_reset;

	private PreferenceHandle preferenceHandle;
	private AccountSafeServer server;
	private ProgressDialog dialog;
	private VipUser user;

	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_reset_secretnum),R.drawable.back, 0);
		server = new AccountSafeServer();
		// The server must exist before the dialog that takes it.
		dialog=new ProgressDialog(this, server);
		preferenceHandle = MyApplication.getConfig();
		// The user is read once here and reused both for the request and for saving the new token.
		user = preferenceHandle.getConfig(VipUser.class);
		user.getUsername();
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_commit_reset:
			String old_password = et_secret_old.getText().toString();
			String password = et_secret_new.getText().toString();
			String repassword = et_secret_reset.getText().toString();
			// Lengths are taken before the empty checks; an empty field gives 0, and isEmpty
			// catches it first.
			int length =old_password.length();//旧密码
			int length2 =password.length();//新密码
			 
			// Each failed check shows a toast and breaks out of the switch, so no request is sent;
			// a rejected old or new password field is usually cleared as well.
			if(TextUtils.isEmpty(old_password)){
				MyApplication.toast("请输入旧密码");
				et_secret_old.setFocusable(true);
				et_secret_old.setText("");
				break;
			}else{
				if(RegExpValidator.checkStr(old_password)){
					MyApplication.toast("旧密码不可以包含空格,请重新填写");
					et_secret_old.setFocusable(true);
					et_secret_old.setText("");
					break;
				}else if(length >= 6 && length <= 20){
					
				}else{
					MyApplication.toast("密码长度应为6~20个字符");
					et_secret_old.setText("");
					et_secret_old.requestFocus();
					break;
				}
			}
			if(TextUtils.isEmpty(password)){
				MyApplication.toast("请输入新密码");
				et_secret_new.requestFocus();
				break;
			}else{
				if(RegExpValidator.checkStr(password)){
					MyApplication.toast("新密码不可以包含空格,请重新填写");
					et_secret_new.setFocusable(true);
					et_secret_new.setText("");
					break;
				}else if(length2>=6&&length2<=20){
					
				}else{
					MyApplication.toast("新密码长度应为6~20个字符");
					et_secret_new.setText("");
					et_secret_new.requestFocus();
					break;
				}
			}
			
			// The confirmation must be non-empty and exactly equal to the new password, including
			// case; on a mismatch, only the confirmation field is cleared.
			if (TextUtils.isEmpty(repassword)){
				MyApplication.toast("请输入确认密码");
				break;
			}else if (password != null && !password.equals(repassword)) {
				MyApplication.toast("两次密码输入不一致");
				et_secret_reset.setText("");
				et_secret_reset.requestFocus();
				break;
			}
			
			// The old password is sent as typed, and the response reaches handler.
			server.changePassword(user.getUserid(), user.getUsername(),
					old_password, password, handler);
			break;
		default:
			break;
		}
	}

	private BaseHandler<String> handler = new BaseHandler<String>() {

		@Override
		protected void mHandleMessage(Message msg) {

		}

		@Override
		protected void handleSuccessMessage(String clienttoken) {
			// A null token still finishes the screen but leaves the saved user unchanged; a
			// non-null token replaces the user's client token and is persisted.
			if (clienttoken != null) {
				user.setClienttoken(clienttoken);
				preferenceHandle.setConfig(user);
			}
			finish();
		}

		@Override
		protected void handleFailMessage(String msg) {
			// The failure message is shown to the user as a toast.
			MyApplication.toast(msg);
		}

		@Override
		protected void dialogShow(String msg) {
			dialog.show(msg);
		};
		
		@Override
		protected void dialogDissmiss(String msg) {
			try {
				dialog.dismiss(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

}
