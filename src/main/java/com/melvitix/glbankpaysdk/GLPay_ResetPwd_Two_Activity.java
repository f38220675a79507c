/*
 * Second step of password recovery, using the phone number and user id passed in as extras. The
 * user sets a new login password twice in secure inputs and enters an SMS code. next runs
 * validateInput and, only if it passes, submitReset sends both encrypted passwords, their random
 * values, the SMS code and the phone to resetPassword; ResetSubmitCallback2 handles the reply.
 * requestSmsCode sends the phone to sendResetSmsCode, and the listener on the get-code control is
 * a ResetSmsCallback2 built with this activity.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cfca.mobile.log.CodeException;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.SMSAuthCode;

import java.util.HashMap;
import java.util.Map;

public class GLPay_ResetPwd_Two_Activity extends BaseActivity {

    private String phone = "";
    private TextView phoneNumView;
    SMSAuthCode smsAuthCode;
    private SSipEditText loginPwdInput;
    private String loginPwd;
    private SSipEditText confirmPwdInput;
    private String confirmPwd;
    private String userId = "";
    ApiClient apiClient = ApiClient.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(context, "layout", "gl_activity_resetpwd_two"));
        parseIntent();
        initViews();
    }

    private void initViews() {
        initTitle("找回密码", 0, false);
        phoneNumView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_pwd_phoneNum_tv"));
        loginPwdInput = (SSipEditText) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_pwd_logPwd_et"));
        confirmPwdInput = (SSipEditText) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_add_logPwd_et2"));
        smsAuthCode = (SMSAuthCode) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_pwd_confirm_smsAuthCode"));
        smsAuthCode.setOnGetSms(new ResetSmsCallback2(this));
        // Each typed character must match this class, so the inputs accept only letters and
        // digits.
        loginPwdInput.setInputRegex("[A-Za-z0-9]");
        confirmPwdInput.setInputRegex("[A-Za-z0-9]");

        // Shows the phone number from the extras in masked form.
        phoneNumView.setText(PayUtils.maskIdNumber(phone));
    }

    final void requestSmsCode() {
        Map params = new HashMap();
        params.put("TelPhone", phone);
        apiClient.showLoading();
        apiClient.sendResetSmsCode(params, new ResetCheckCallback(this));
    }

    private void parseIntent() {
        Intent intent = getIntent();
        phone = intent.getStringExtra("TelPhone");
        userId = intent.getStringExtra("UserId");
    }

    /**
     * Checks stop at the first failure and show one toast. Lengths come from getInputLength rather
     * than from the trimmed text read above, so 6 and 20 pass while 5 and 21 fail. loginPwd and
     * confirmPwd serve only the emptiness checks, because submitReset sends the encrypted values
     * instead.
     */
    private boolean validateInput() {
        boolean isAvailable = false;

        loginPwd = loginPwdInput.getText().toString().trim();
        confirmPwd = confirmPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(loginPwd)) {
            ToastUtils.show(context, "请输入登录密码");
        } else if (TextUtils.isEmpty(confirmPwd)) {
            ToastUtils.show(context, "请输确认登录密码");
        } else if (TextUtils.isEmpty(smsAuthCode.getPass())) {
            ToastUtils.show(context, "请输短信验证码");
        } else if (!smsAuthCode.isAvailable()) {
            ToastUtils.show(context, "短信验证码已失效请重新获取");
            smsAuthCode.clearPassword();
        } else if (loginPwdInput.getInputLength() < 6 || loginPwdInput.getInputLength() > 20) {
            ToastUtils.show(context, "请输6-20位密码,只能是英文或数字");
        } else if (confirmPwdInput.getInputLength() < 6 || confirmPwdInput.getInputLength() > 20) {
            ToastUtils.show(context, "请输6-20位密码,只能是英文或数字");
        } else {
            try {
                // Comparing the two secure inputs can throw CodeException. In that case the method
                // returns false without showing a toast.
                if (!loginPwdInput.inputEqualsWith(confirmPwdInput)) {
                    ToastUtils.show(context, "两次输入密码不一致");
                    return isAvailable;
                }
            } catch (CodeException e) {
                e.printStackTrace();
                return isAvailable;
            }
            isAvailable = true;
        }
        return isAvailable;
    }

    /**
     * Each secure input supplies its encrypted value, server random and encrypted client random.
     * The login entry's keys start with L and the confirmation entry's keys start with CL.
     */
    private void submitReset() {
        Map params = new HashMap();
        params.put("UserId", userId);
        params.put("LoginPwd", loginPwdInput.getPWDEncrypt());
        params.put("CLoginPwd", confirmPwdInput.getPWDEncrypt());
        params.put("LServerRandom", loginPwdInput.getSERVER_RANDOM());
        params.put("CLServerRandom", confirmPwdInput.getSERVER_RANDOM());
        params.put("LEncryptedClientRandomPwd", loginPwdInput.getSERVER_RANDOM_Encrypt());
        params.put("CLEncryptedClientRandomPwd", confirmPwdInput.getSERVER_RANDOM_Encrypt());
        params.put("SMSCode", smsAuthCode.getPass());
        params.put("TelPhone", phone);
        apiClient.showLoading();
        apiClient.resetPassword(params, new ResetSubmitCallback2(this));
    }

    public void next(View view) {
        if (validateInput()) {
            submitReset();
        }
    }
}
