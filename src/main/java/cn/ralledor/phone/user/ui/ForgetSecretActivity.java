/*
 * Drives a two-step password reset: the first panel takes a username and a six-digit code, and the
 * second takes and confirms the new password. Clicks on the code, step-one and step-two buttons
 * validate the fields and hand requests to a LoginServer, whose replies arrive on the anonymous
 * LoginHandler below. That handler sends inactive accounts to registration, runs a once-per-second
 * countdown on the code button through self-posted message 100, swaps panels once the code is
 * accepted, and closes the screen after the password is changed. The phone field holds the
 * username from the latest code or step-one click, and the reset call reuses it.
 */
package cn.ralledor.phone.user.ui;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.user.bean.ResetPasswordUse;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.business.LoginHandler;
import cn.ralledor.phone.user.business.LoginServer;

import com.ta.annotation.TAInject;

public class ForgetSecretActivity extends BaseActivity {

    @TAInject
    private EditText et_phone_num, et_check_code, et_password, et_repassword;
    @TAInject
    private TextView tv_time_count;
    /**
     * Username from the most recent get-code or step-one click. The step-two reset sends this
     * value, not the current text of the field.
     */
    private String phone = "";
    @TAInject
    private LinearLayout ll_rp_one, ll_rp_two;
    @TAInject
    private Button btn_get_code, btn_commit1, btn_commit2;
    private LinearLayout ll_time_count;
    private LoginServer loginServer;
    private ProgressDialog progressDialog;
    private CountDownTimer downTime;
    /**
     * Seconds left on the code button countdown. The handler shows it and then decrements it, and
     * puts it back to 180 once it drops below zero.
     */
    private int timeCount = 180;

    /**
     * Receives LoginServer replies for all three requests, and also serves as the countdown timer
     * through message 100.
     */
    private LoginHandler handler = new LoginHandler() {
        @Override
        protected void verifySuccess(ResetPasswordUse entity) {
            // An account that is not active goes to RegisterActivity with its user id and phone,
            // and the code button is re-enabled because no countdown runs. An active account
            // starts the countdown.
            if (!entity.isActive()) {
                Intent intent = new Intent(ForgetSecretActivity.this, RegisterActivity.class);
                intent.putExtra("userId", entity.getUserId());
                intent.putExtra("phone", entity.getPhoneNum());
                startActivity(intent);
                btn_get_code.setText(getString(R.string.btn_get_code));
                btn_get_code.setEnabled(true);
            } else {
                sendEmptyMessage(100);
            }

        }

        @Override
        protected void verifyFail() {
            // Re-enables the code button, which the click disabled before sending the request.
            btn_get_code.setText(getString(R.string.btn_get_code));
            btn_get_code.setEnabled(true);
        }

        @Override
        protected void userNoVerify(String userID) {
            MyApplication.toast(userID);
            btn_get_code.setText(getString(R.string.btn_get_code));
            btn_get_code.setEnabled(true);
        }

        @Override
        protected void modifySuccess() {
            finish();
        }

        @Override
        protected void modifyFail() {
            MyApplication.toast("重置密码失败!");
        }

        @Override
        protected void mHandleMessage(Message msg) {
            // Each message 100 shows the current count, keeps the button disabled, posts the next
            // message one second later and decrements. Starting from 180, the button shows 180
            // down to 0. The message seen at -1 restores the label, re-enables the button and
            // resets the count without reposting, which ends the loop.
            switch (msg.what) {
                case 100:
                    switch (msg.what) {
                        case 100:
                            if (timeCount < 0) {
                                // 倒计时完成
                                btn_get_code.setText(getString(R.string.btn_get_code));
                                btn_get_code.setEnabled(true);
                                timeCount = 180;
                                return;
                            }
                            btn_get_code.setText(String.format(getString(R.string.btn_code_countdown), timeCount));
                            btn_get_code.setEnabled(false);
                            sendEmptyMessageDelayed(100, 1000);
                            timeCount = timeCount - 1;
                            break;
                    }
                    break;
            }
        }

        @Override
        protected void loginSuccess(VipUser user) {
        }

        @Override
        protected void loginFail() {
        }

        @Override
        protected void dialogShow(String title) {
            progressDialog.show(title);
        }

        @Override
        protected void dialogDissmiss(String title) {
            // Any exception from dismissing the dialog is printed and swallowed instead of leaving
            // the handler.
            try {
                progressDialog.dismiss(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void commitVerifyFail(String str) {
            MyApplication.toast(str);
        }

        @Override
        protected void commitVerifySuccess() {
            // Code accepted: hides the first panel, shows the password panel and switches the
            // title to the reset wording.
            ll_rp_one.setVisibility(View.GONE);
            ll_rp_two.setVisibility(View.VISIBLE);
            getHeadMethod(getString(R.string.title_secret_reset));
        }
    };

    @Override
    public void onCreateFinish() {
        getHeadMethod(getString(R.string.title_secret_forget));
        // The LoginServer must exist before the ProgressDialog, which takes it as an argument.
        loginServer = new LoginServer();
        progressDialog = new ProgressDialog(this, loginServer);
        String timeStr = getString(R.string.tip_time_count_code);
        // Fills the countdown tip with the starting 180 seconds through a format string rendered
        // as HTML, then hides its container.
        tv_time_count.setText(Html.fromHtml(String.format(timeStr, timeCount)));
        ll_time_count.setVisibility(View.GONE);
    }

    private void getHeadMethod(String title) {
        setTitle(title, R.drawable.back, 0);
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            // Get-code step: the username must be non-empty, contain no spaces as checkStr
            // reports, and pass Util.isHandset before a code is requested.
            case R.id.btn_get_code:
                phone = et_phone_num.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    MyApplication.toast("请输入用户名");
                    et_phone_num.requestFocus();
                    return;
                }
                if (RegExpValidator.checkStr(phone)) {
                    MyApplication.toast("用户名不可以包含空格,请重新填写");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if (!Util.isHandset(phone)) {
                    if (!Util.isHandset(phone)) {
                        MyApplication.toast("用户名格式不正确");
                        et_phone_num.requestFocus();
                        return;
                    }
                }

                loginServer.getPhoneVerify(phone, handler);
                // Disabled right away so repeated taps send no further requests. The handler
                // re-enables it on failure, for an inactive account, or when the countdown ends.
                btn_get_code.setEnabled(false);
                break;

            // Step one accepts a username that is either a telephone number per
            // RegExpValidator.IsTelephone or an email per Util.checkEmail.
            case R.id.btn_commit1:
                phone = et_phone_num.getText().toString();
                String code = et_check_code.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    MyApplication.toast("请输入用户名");
                    et_phone_num.requestFocus();
                    return;
                }

                if (RegExpValidator.checkStr(phone)) {
                    MyApplication.toast("用户名不可以包含空格,请重新填写");
                    et_phone_num.setFocusable(true);
                    return;
                }
                if (!RegExpValidator.IsTelephone(phone) && !Util.checkEmail(phone)) {
                    MyApplication.toast("用户名格式不正确");
                    et_phone_num.requestFocus();
                    return;
                }

                if (TextUtils.isEmpty(code)) {
                    MyApplication.toast("请输入校验码");
                    et_check_code.requestFocus();
                    return;
                }
                if (RegExpValidator.checkStr(code)) {
                    MyApplication.toast("校验码不可以包含空格,请重新填写");
                    et_check_code.setFocusable(true);
                    return;
                }
                // Only exactly six digits are sent: 123456 passes, while 12345 or 12a456 get the
                // error toast. The code field is cleared after sending, so a retry needs the code
                // typed again.
                if (code.matches("^\\d{6}$")) {
                    loginServer.mCheckVerify(phone, code, handler);
                    et_check_code.setText("");
                } else {
                    MyApplication.toast("校验码填写错误，请重输入");
                }
                break;
            // Step two runs its checks in order, and the first failure stops the rest: empty,
            // spaces, length, empty confirmation, mismatch.
            case R.id.btn_commit2:
                String password = et_password.getText().toString();
                String repassword = et_repassword.getText().toString();
                int length = password.length();
                if (TextUtils.isEmpty(password)) {
                    MyApplication.toast("请设置新密码");
                } else if (RegExpValidator.checkStr(password)) {
                    MyApplication.toast("密码不可以包含空格,请重新填写");
                    et_password.setFocusable(true);
                } else if (length < 6 || length > 20) {
                    MyApplication.toast("密码长度应为6~20个字符");
                    et_password.setText("");
                    et_repassword.setText("");
                    et_password.requestFocus();
                } else if (TextUtils.isEmpty(repassword)) {
                    MyApplication.toast("请再次输入密码");
                    et_repassword.requestFocus();
                } else if (password != null && !password.equals(repassword)) {
                    MyApplication.toast("两次密码输入不一致");
                    et_password.setText("");
                    et_repassword.setText("");
                    et_password.requestFocus();
                } else {
                    // Passes the stored phone field as both of the first two arguments.
                    loginServer.mResetPassword(phone, phone, password, handler);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown message, so the handler stops reposting and touching the
        // button after the activity is destroyed.
        handler.removeMessages(100);
        super.onDestroy();
    }
}
