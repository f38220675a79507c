/*
 * First registration page: collects a user name and a login password typed twice into
 * secure-keyboard fields, and checks them when the next handler runs. validateInput runs its
 * checks in a fixed order and shows a toast only for the first one that fails, so each tap shows
 * at most one message. Only when every check passes does submitRegister send the merchant id and
 * user name through the shared ApiClient, handing this activity to RegisterOneResponseListener for
 * the reply.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.cfca.mobile.log.CodeException;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册第一步：填写用户名和登录密码
 */

public class GLPay_KJ_Register_One_Activity extends BaseActivity {
    /**
     * Obtained at construction with this activity and used for both the loading indicator and the
     * step-one request.
     */
    ApiClient apiClient = ApiClient.getInstance(this);

    private EditText userNameEt;
    private SSipEditText loginPwdEt;
    SSipEditText loginPwdConfirmEt;
    String userName; // 用户名
    private String loginPwd, loginPwdConfirm; // 登陆密码，登陆密码确认

    private String pendingValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name through ResourceHelper rather than by a compiled
        // resource constant.
        setContentView(ResourceHelper.getResourceId(context, "layout", "gl_activity_kj_register_one"));

        initData();
        initViews();
    }
    // 初始化数据
    private void initData()
    {

    }

    private void initViews()
    {
        initTitle("注册",0,false);
        userNameEt = (EditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_userName_et"));

        // 安全键盘
        loginPwdEt = (SSipEditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_logPsw_et"));
        loginPwdConfirmEt = (SSipEditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_logPsw_et2"));

        // Both password fields get the same pattern, one letter or digit, which matches the rule
        // the length messages state.
        loginPwdEt.setInputRegex("[A-Za-z0-9]");
        loginPwdConfirmEt.setInputRegex("[A-Za-z0-9]");
    }
    // 校验输入
    private boolean validateInput()
    {
        boolean ifCorrecd = false;
        // The fields are refreshed from the views on every call, and submitRegister sends this
        // userName, so validation must run before submitting.
        userName = userNameEt.getText().toString().trim();
        loginPwd = loginPwdEt.getText().toString().trim();
        loginPwdConfirm = loginPwdConfirmEt.getText().toString().trim();
        loginPwdEt.getMatchRegex();
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.show(context, "请输入用户名");
        } else if (TextUtils.isEmpty(loginPwd)) {
            ToastUtils.show(context, "请输入登录密码");
        } else if (TextUtils.isEmpty(loginPwdConfirm)) {
            ToastUtils.show(context, "请输确认登录密码");
        } else if (!userName.matches("[A-Za-z0-9]{8,30}")) {
            ToastUtils.show(context, "请输8-30位用户名,只能是英文或数字");
        } else if (!(loginPwdEt.getInputLength() >=6 && loginPwdEt.getInputLength()<=20 )) {
            ToastUtils.show(context, "请输6-20位密码,只能是英文或数字");
        } else if (!(loginPwdConfirmEt.getInputLength() >=6 &&  loginPwdConfirmEt.getInputLength()<=20 )) {
            ToastUtils.show(context, "请输6-20位密码,只能是英文或数字");
        } else try {
            // If inputEqualsWith throws CodeException, the stack trace is printed, no toast is
            // shown and false is returned.
            if (!loginPwdEt.inputEqualsWith(loginPwdConfirmEt)) {
                ToastUtils.show(context, "两次输入密码不一致");
            } else {
                ifCorrecd = true;
            }
        } catch (CodeException e) {
            e.printStackTrace();
            ifCorrecd = false;
        }
        return ifCorrecd;
    }
    private void submitRegister()
    {
        Map params = new HashMap();
        // MerchantInfo.current must already be set when this page submits.
        params.put("MerchantId", MerchantInfo.current.merchantId);
        params.put("UserId", userName);
        apiClient.showLoading();
        apiClient.registerStepOne(params,new RegisterOneResponseListener(this));
    }
    public void next(View view)
    {
        // A request is sent only when validateInput returns true.
        if(validateInput())
        {
            // 提交注册第一步
            submitRegister();
        }
    }
}
