/*
 * Changes the phone number bound to the logged-in account. The current VipUser is read from
 * preferences and its number shown in an HTML banner. The get-code button asks AccountSafeServer
 * for a verification code for a new number and, once that request succeeds, runs a 180-second
 * CountDownTimer on the button. The commit button validates the new number and six-digit code,
 * puts the number on the in-memory user and calls changePhone. On success the BaseHandler saves
 * that user to preferences, may open BindOfCellPhoneNumberActivity based on the parsed reply, and
 * then closes the screen.
 */
package cn.ralledor.phone.user.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.festicity.ui.BindOfCellPhoneNumberActivity;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.user.bean.JihuoResult;
import cn.ralledor.phone.user.bean.ResetPasswordUse;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.business.AccountSafeServer;
import cn.ralledor.phone.user.business.LoginHandler;

import com.google.gson.Gson;
import com.ta.annotation.TAInject;

public class ModifyPhoneActivity extends BaseActivity {
    @TAInject
    private EditText et_phone_num, et_check_code;
    @TAInject
    private TextView tv_bindphonenum;
    @TAInject
    private Button btn_get_code, tv_resetphone_commit;
    /**
     * Countdown created only after a code request succeeds, and cancelled in onDestroy.
     */
    private CountDownTimer downTime;
    private ProgressDialog dialog;
    private PreferenceHandle preferenceHandle;
    /**
     * Account loaded in onCreateFinish. Its number is replaced before the change request, and it
     * is written back to preferences only when the change succeeds.
     */
    private VipUser user;
    /**
     * Number bound when the screen opened, used to reject entering the same number again.
     */
    private String phonenum;
    private AccountSafeServer server;
    /**
     * Set to 180 when a code is requested and reset to 0 after a successful change; the timer
     * length is computed from it.
     */
    private int timeCount = 0;
    /**
     * Bound number for display, or the placeholder when none is stored.
     */
    private String string;

    /**
     * Handles the changePhone reply, which arrives as a String.
     */
    private BaseHandler<String> handler = new BaseHandler<String>() {
        protected void mHandleMessage(Message msg) {
        }

        protected void dialogShow(String title) {
            dialog.show(title);
        }

        protected void dialogDissmiss(String title) {
            try {
                dialog.dismiss(title);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void handleSuccessMessage(String str) {
            // Persists the user that already carries the new number, before any navigation or
            // finish.
            preferenceHandle.setConfig(user);
            timeCount = 0;
            btn_get_code.setText(getString(R.string.btn_get_code));
            btn_get_code.setEnabled(true);
            // The reply is parsed as JSON into JihuoResult. When its isopen flag is set, the
            // result goes on to BindOfCellPhoneNumberActivity, and either way this screen then
            // finishes.
            JihuoResult result = new Gson().fromJson(str, JihuoResult.class);
            if (result.isIsopen()) {
                Intent intent = new Intent(ModifyPhoneActivity.this, BindOfCellPhoneNumberActivity.class);
                intent.putExtra("result", result);
                startActivity(intent);
            }
            finish();
        }

        @Override
        protected void handleFailMessage(String errorString) {
            MyApplication.toast(errorString);
        }
    };

    @Override
    public void onCreateFinish() {
        setTitle(getString(R.string.title_reset_phonenum), R.drawable.back, 0);
        preferenceHandle = MyApplication.getConfig();
        server = new AccountSafeServer();
        dialog = new ProgressDialog(this, server);
        user = preferenceHandle.getConfig(VipUser.class);
        phonenum = user.getPhonenum();
        getString(R.string.tip_time_count_code);
        // Treats both an empty value and the literal text null as no number, so a stored null
        // shows the placeholder instead of the word null.
        string = TextUtils.isEmpty(phonenum)||"null".equals(phonenum) ? "无" : phonenum;

        // The %1$s slot receives the display string, in a different colour from the surrounding
        // text.
        String html = "<html><body><font color=\"#27292b\"> 通过绑定手机，可以在广西客运联网售票官网进行相关安全操作；您当前绑定号码</font><font color=\"#1D6FD6\">%1$s</font></body></html>";
        tv_bindphonenum.setText(Html.fromHtml(String.format(html, string)));
    }

    @Override
    protected void onDestroy() {
        // The timer exists only after a successful code request, hence the null check.
        if (downTime != null) {
            downTime.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            // Get-code checks run in order: empty, same as the bound number, spaces, then
            // RegExpValidator.IsTelephone.
            case R.id.btn_get_code:
                String phone11 = et_phone_num.getText().toString();
                if (TextUtils.isEmpty(phone11)) {
                    MyApplication.toast("请输入手机号码");
                    et_phone_num.setFocusable(true);
                    return;
                }

                // phonenum is null when nothing is stored, so it is compared only after a null
                // check.
                if (null!=phonenum && phonenum.equals(phone11)) {
                    MyApplication.toast("当前号码就是绑定号码");
                    et_phone_num.setFocusable(true);
                    return;
                }

                if (RegExpValidator.checkStr(phone11)) {
                    MyApplication.toast("手机号码不可以包含空格,请重新填写");
                    et_phone_num.setFocusable(true);
                    return;
                }

                if (!RegExpValidator.IsTelephone(phone11)) {
                    MyApplication.toast("手机号码格式不正确");
                    et_phone_num.requestFocus();
                    return;
                }
                sendCode(phone11);
                break;

            // Commit checks the same-number case before emptiness, and validates the format with
            // Util.isHandset instead of IsTelephone.
            case R.id.tv_resetphone_commit:
                String code = et_check_code.getText().toString();
                String newphone = et_phone_num.getText().toString();

                if (null!=phonenum && phonenum.equals(newphone)) {
                    MyApplication.toast("当前号码就是绑定号码");
                    et_phone_num.setFocusable(true);
                    return;
                }

                if (TextUtils.isEmpty(newphone)) {
                    MyApplication.toast("请输入手机号码");
                    et_phone_num.setFocusable(true);
                    return;
                }

                if (RegExpValidator.checkStr(newphone)) {
                    MyApplication.toast("手机号码不可以包含空格,请重新填写");
                    et_phone_num.setFocusable(true);
                    return;
                }

                if (!Util.isHandset(newphone)) {
                    MyApplication.toast("手机号码格式不正确");
                    et_phone_num.requestFocus();
                    return;
                }

                // The new number goes onto the in-memory user before the code is checked. If a
                // later check fails, the user keeps that number in memory, but it reaches
                // preferences only through a successful change.
                user.setPhonenum(newphone);

                if (TextUtils.isEmpty(code)) {
                    MyApplication.toast("请输入校验码");
                    et_check_code.setFocusable(true);
                    return;
                }
                if (RegExpValidator.checkStr(code)) {
                    MyApplication.toast("校验码不可以包含空格,请重新填写");
                    et_check_code.setFocusable(true);
                    return;
                }

                // Exactly six digits are required, for example 654321. The code field is cleared
                // once the request is sent.
                if (code.matches("^\\d{6}$")) {
                    server.changePhone(code, newphone, user.getUserid(), handler);
                    et_check_code.setText("");
                } else {
                    MyApplication.toast("校验码填写错误，请重新输入");
                    et_check_code.setFocusable(true);
                }

                break;
        }
    }

    @SuppressLint("HandlerLeak")
    private void sendCode(String phone) {
        // Set to 180 here and again on success, because the timer length is derived from it.
        timeCount = 180;

        // This LoginHandler acts on the code reply. Of its other callbacks, only mHandleMessage
        // does anything, and it disables the button.
        server.getMyPhoneVerify(phone, new LoginHandler() {

            @Override
            protected void verifySuccess(ResetPasswordUse entity) {
                btn_get_code.setEnabled(false);
                timeCount = 180;
                btn_get_code.setText(String.format(getString(R.string.btn_code_countdown), timeCount));
                // Runs for timeCount * 1000 = 180000 ms with 1000 ms ticks. Each tick shows whole
                // seconds left by integer division; for example, 179400 ms shows 179.
                downTime = new CountDownTimer(timeCount * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        long millis = millisUntilFinished / 1000;
                        btn_get_code.setText(String.format(getString(R.string.btn_code_countdown), millis));
                    }

                    @Override
                    public void onFinish() {
                        // Restores the label and re-enables the button so another code can be
                        // requested.
                        btn_get_code.setText(getString(R.string.btn_get_code));
                        btn_get_code.setEnabled(true);
                    }
                };
                downTime.start();
            }

            @Override
            protected void verifyFail() {
                // On failure the button returns to its idle label and stays usable.
                btn_get_code.setText(getString(R.string.btn_get_code));
                btn_get_code.setEnabled(true);
            }

            protected void mHandleMessage(Message msg) {
                btn_get_code.setEnabled(false);
            }

            protected void loginSuccess(VipUser user) {
            }

            protected void loginFail() {
            }

            protected void dialogShow(String title) {
            }

            protected void dialogDissmiss(String title) {
            }

            @Override
            protected void userNoVerify(String userID) {
            }

            @Override
            protected void modifySuccess() {
            }

            @Override
            protected void modifyFail() {
            }

            @Override
            protected void commitVerifyFail(String str) {
            }

            @Override
            protected void commitVerifySuccess() {
            }
        });

    }

}
