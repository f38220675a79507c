/*
 * First step of password recovery, where the user enters a user name and the text of an image
 * captcha. next validates both and, when they pass, sends MerchantId, UserId and OperType 1 to
 * checkResetUser. The reply goes to ResetCodeCallback. The captcha is refreshed and its field
 * cleared on every onResume and after a wrong entry, so each attempt faces a new image.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.melvitix.Utils.ToastUtils;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.imagetoken.ImageToken;

import java.util.HashMap;
import java.util.Map;

public class GLPay_ResetPwd_One_Activity extends BaseActivity {

    private ImageToken imageToken;
    EditText userNameInput;
    private EditText verifyInput;
    String pendingInput = "";
    ApiClient apiClient = ApiClient.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(context, "layout", "gl_activity_resetpwd_one"));
        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        // This also runs on first display and whenever the user returns from a later step, so an
        // earlier captcha is not reused.
        super.onResume();
        resetCaptcha();
    }

    private void initViews() {
        initTitle("找回密码", 0, false);
        userNameInput = (EditText) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_resetPwd_userName_et"));
        verifyInput = (EditText) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_resetPwd_verify_et"));
        imageToken = (ImageToken) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_resetPwd_imageToken"));
    }

    private void initData() {
    }

    public boolean validateInput() {
        boolean isAvailable = false;
        if (TextUtils.isEmpty(userNameInput.getText().toString().trim())) {
            ToastUtils.show(context, "请输入用户名");
        } else if (TextUtils.isEmpty(verifyInput.getText().toString().trim())) {
            ToastUtils.show(context, "请输入验证码");
        } else if (!userNameInput.getText().toString().trim().matches("[A-Za-z0-9]{8,30}")) {
            ToastUtils.show(context, "请输8-30位用户名,只能是英文或数字");
        } else if (!verifyInput.getText().toString().trim().equalsIgnoreCase(imageToken.getTokenCode())) {
            ToastUtils.show(context, "验证码错误");
            resetCaptcha();
        } else {
            isAvailable = true;
        }
        return isAvailable;
    }

    public void requestResetCode() {
        Map params = new HashMap();
        params.put("MerchantId", MerchantInfo.current.merchantId);
        params.put("UserId", userNameInput.getText().toString().trim());
        params.put("OperType", "1");
        apiClient.showLoading();
        apiClient.checkResetUser(params, new ResetCodeCallback(this));
    }

    public void next(View view) {
        if (validateInput()) {
            requestResetCode();
        }
    }

    public void resetCaptcha() {
        imageToken.refresh();
        verifyInput.setText("");
    }

}
