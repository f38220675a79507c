/*
 * Third registration page: reads the user-info JSON built by the earlier pages, collects a phone
 * number, an SMS code and an image captcha, and sends the full registration. On every resume the
 * captcha image is refreshed and its text field cleared, so a returning user always gets a new
 * code. The SMS widget is wired to RegisterThreeCancelListener, and sendSmsCode sends the SMS
 * request through ApiClient with SmsCodeResponseListener. validateInput gates submitRegister,
 * which merges the stored JSON values with the live phone and SMS fields into one request.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.customview.imagetoken.ImageToken;

import java.util.HashMap;
import java.util.Map;

public class GLPay_KJ_Register_Three_Activity extends BaseActivity {

    ApiClient apiClient = ApiClient.getInstance(this);
    private EditText phoneEt;
    private EditText verifyCodeEt;
    SMSAuthCode smsAuthCode;// 短信验证码
    private ImageToken imageToken;// 图片验证码控件
    /**
     * Parsed once in onCreate before the views are found; submitRegister reads its keys.
     */
    private JSONObject userInfo; // 用户信息，包括用户名、支付密码等
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(context,"layout","gl_activity_kj_register_three"));
        parseUserInfo();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, and by then initViews has already found
        // imageToken and verifyCodeEt.
        resetCodeInput();
    }

    private void initViews()
    {
        initTitle("注册",0,false);
        phoneEt = (EditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_phoneNum_tv"));

        verifyCodeEt = (EditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_verify_et"));
        smsAuthCode = (SMSAuthCode)findViewById(ResourceHelper.getResourceId(context,"id","gl_km_confirm_smsAuthCode"));
        imageToken = (ImageToken)findViewById(ResourceHelper.getResourceId(context, "id","gl_kj_rg_imageToken"));
        smsAuthCode.setOnGetSms(new RegisterThreeCancelListener(this));
    }
    // 重置验证码
    private void resetCodeInput()
    {
        imageToken.refresh();
        verifyCodeEt.setText("");
    }
    // 获取短信验证码
    final void sendSmsCode(){
        // Checks only that the trimmed phone is non-empty; the 11-character rule is applied later
        // in validateInput.
        if (TextUtils.isEmpty(phoneEt.getText().toString().trim()))
        {
            ToastUtils.show(context, "请输入手机号,再获取短信验证码");
        } else
        {
            // 获取注册短信验证码
            Map params = new HashMap();
            params.put("TelPhone", phoneEt.getText().toString().trim());
            apiClient.showLoading();
            apiClient.sendRegisterSms(params,new SmsCodeResponseListener(this));
        }
    }
    // 提交注册
    private void submitRegister()
    {
        Map params = new HashMap();
        params.put("MerchantId", MerchantInfo.current.merchantId);
        // XName, cardTypeId, cardNum, Paypwd and the two pay random values are written by the
        // second page; userName and the LG-prefixed keys must already be in the JSON that page
        // received.
        params.put("UserId",userInfo.getString("userName"));
        params.put("CertName", userInfo.getString("XName"));
        params.put("CertType",userInfo.getString("cardTypeId"));
        params.put("CertNo",userInfo.getString("cardNum"));
        params.put("TelPhone", phoneEt.getText().toString().trim());
        // Passwords travel only as the encrypted values and random numbers stored in the JSON: the
        // L-prefixed fields carry the login password's pair and the others the payment password's
        // pair.
        params.put("LoginPwd",userInfo.getString("LGpwd"));
        params.put("TrsPwd",userInfo.getString("Paypwd"));
        params.put("ServerRandom", userInfo.getString("PayRandomNum"));
        params.put("EncryptedClientRandomPwd",userInfo.getString("PaypwdRandomNum"));
        params.put("SMSCode",smsAuthCode.getPass());
        params.put("LServerRandom",userInfo.getString("LGRandomNum"));
        params.put("LEncryptedClientRandomPwd",userInfo.getString("LGpwdRandomNum"));
        apiClient.showLoading();
        apiClient.register(params,new RegisterThreeResponseListener(this));
    }
    // 验证输入
    private boolean validateInput()
    {
        boolean ifCorrect = false;

        if (TextUtils.isEmpty(phoneEt.getText().toString().trim()))
        {
            ToastUtils.show(context, "请输入手机号码");
        } else if (phoneEt.getText().toString().trim().length() != 11)
        {
            ToastUtils.show(context, "请输入有效位数的手机号");
        } else if (TextUtils.isEmpty(smsAuthCode.getPass()))
        {
            ToastUtils.show(context, "请输入短信验证码");
        }  else if (!smsAuthCode.isAvailable())
        {
            ToastUtils.show(context, "短信验证码已失效请重新获取");
            smsAuthCode.clearPassword();
        } else if (TextUtils.isEmpty(verifyCodeEt.getText().toString().trim()))
        {
            ToastUtils.show(context, "请输验证码");
        }  else if (!verifyCodeEt.getText().toString().trim().equalsIgnoreCase(imageToken.getTokenCode()))
        {
            ToastUtils.show(context, "验证码错误");
            resetCodeInput();
        } else
            ifCorrect = true;

        return ifCorrect;
    }
    // 解析传递过来的用户信息
    private void parseUserInfo()
    {
        String userInfoStr = getIntent().getStringExtra("userInfo");
        userInfo = JSONObject.parseObject(userInfoStr);
    }
    public void next(View view)
    {
        if (validateInput())
        {
            // 提交注册
            submitRegister();
        }
    }
}
