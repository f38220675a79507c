/*
 * Second registration page: takes the user-info JSON passed in and collects the holder's name, an
 * identity document type and number, and a payment password typed twice into secure-keyboard
 * fields. initData must run before initViews, because the spinner's adapter is built on the
 * cardTypes list that initData fills from CardTypeReader. cardType and cardTypeName are read by
 * validateInput and submitNext, so they must hold the selected type by then. When the checks pass,
 * submitNext adds the new values, including the payment password's encrypted form and random
 * numbers, to the JSON and starts the third page with the JSON serialised as the userInfo extra.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.cfca.mobile.log.CodeException;
import com.melvitix.Utils.IdCardUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.adapter.CardTypeAdapter;
import com.melvitix.base.BaseActivity;
import com.melvitix.data.CardTypeReader;

import java.util.ArrayList;
import java.util.List;

/**
 * 填写个人信息和支付密码
 */

public class GLPay_KJ_Register_Two_Activity extends BaseActivity {
    private JSONObject userInfo; // 用户信息，包括用户名、登录密码等
    private EditText nameEt;
    private EditText cardNumEt;
    private SSipEditText payPwdEt, payPwdConfirmEt;
    /**
     * Document type code and display name; the code "99" is treated as no choice made, and "01" is
     * the type whose number IdCardUtils checks.
     */
    String cardType, cardTypeName;

    private Spinner  cardTypeSpinner;
    private CardTypeAdapter cardTypeAdapter;
    CardTypeReader cardTypeSource;
    /**
     * Filled in initData and then passed to the adapter in initViews.
     */
    List<String> cardTypes = new ArrayList<String>() ;

    private String pendingValue;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(context,"layout","gl_activity_kj_register_two"));
        initData();
        initViews();
    }
    private void initViews()
    {
        initTitle("注册",0,false);
        nameEt = (EditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_xName_et"));
        payPwdEt = (SSipEditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_payPsw_et"));
        payPwdConfirmEt = (SSipEditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_payPsw_et2"));
        cardNumEt = (EditText)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_cardNum_tv"));
        cardTypeSpinner = (Spinner)findViewById(ResourceHelper.getResourceId(context,"id","gl_kj_rg_cardType_sp"));

        payPwdEt.setInputRegex("[A-Za-z0-9]");
        payPwdConfirmEt.setInputRegex("[A-Za-z0-9]");

        cardTypeAdapter = new CardTypeAdapter(context,cardTypes);
        cardTypeSpinner.setAdapter(cardTypeAdapter);
        cardTypeSpinner.setOnItemSelectedListener(new SpinnerSelectListener(this));
    }
    // 验证输入
    private boolean validateInput()
    {
        boolean ifCorrect = false;

        // The name is checked trimmed, so a name made only of spaces is rejected.
        if (TextUtils.isEmpty(nameEt.getText().toString().trim()))
        {
            ToastUtils.show(context, "请输入姓名");
        } else if (cardType.equals("99"))
        {
            ToastUtils.show(context, "请选择证件类型");
        }
        else if (TextUtils.isEmpty(cardNumEt.getText().toString().trim()))
        {
            ToastUtils.show(context, "请输入证件号");
        }
        else if (cardType.equals("01") && !IdCardUtils.isValid(cardNumEt.getText().toString().trim()))
        {
            // 验证身份证有效性
            ToastUtils.show(context, "请输入有效身份证号");
        }
        else if (TextUtils.isEmpty(payPwdEt.getText().toString()))
        {
            ToastUtils.show(context, "请输入支付密码");
        }
        else if (TextUtils.isEmpty(payPwdConfirmEt.getText().toString()))
        {
            ToastUtils.show(context, "请输确认支付密码");
        }
        else if (!(payPwdEt.getInputLength() >=6 && payPwdEt.getInputLength()<=20 )) {
            ToastUtils.show(context, "请输6-20位密码,只能是英文或数字");
        } else if (!(payPwdConfirmEt.getInputLength() >=6 && payPwdConfirmEt.getInputLength()<=20 )) {
            ToastUtils.show(context, "请输6-20位密码,只能是英文或数字");
        } else try {
            // If inputEqualsWith throws CodeException, the trace is printed and false is returned
            // with no toast.
            if (payPwdEt.inputEqualsWith(payPwdConfirmEt))
            {
                ifCorrect = true;
            }
            else {
                ToastUtils.show(context, "两次输入密码不一致");
            }

        } catch (CodeException e) {
            e.printStackTrace();
            ifCorrect = false;
        }

        return ifCorrect;
    }
    private void initData()
    {
        // 获取登录信息
        String userInfoStr = getIntent().getStringExtra("userInfo");
        // The JSON from the first step is kept and extended, so every key it already holds travels
        // on to the third page.
        userInfo = JSONObject.parseObject(userInfoStr);
        // 证件类型初始化
        cardTypeSource = new CardTypeReader(context);
        cardTypes.addAll(cardTypeSource.getCardTypeNames());
    }
    private void submitNext()
    {
        // 将输入的证件信息，支付密码信息写入到userInfo中并序列化，传递到注册第三个页面
        if (validateInput())
        {
            Intent intent = new Intent();
            intent.setClass(this,GLPay_KJ_Register_Three_Activity.class);

            // The name is stored untrimmed even though validation tested the trimmed text; the
            // card number is stored trimmed.
            userInfo.put("XName",nameEt.getText().toString());  // 姓名
            userInfo.put("cardTypeId", cardType); // 证件类型
            userInfo.put("cardTypeName", cardTypeName);
            userInfo.put("cardNum", cardNumEt.getText().toString().trim());  // 证件号

            // The encrypted value and random numbers are read from the confirm field; validation
            // has just shown that both fields hold the same input.
            userInfo.put("Paypwd", payPwdConfirmEt.getPWDEncrypt());     // 支付密码密文
            userInfo.put("PayRandomNum", payPwdConfirmEt.getSERVER_RANDOM());  // 支付密码随机数
            userInfo.put("PaypwdRandomNum", payPwdConfirmEt.getSERVER_RANDOM_Encrypt());// 加密密文

            // The third page parses this string back with JSONObject.parseObject.
            intent.putExtra("userInfo", userInfo.toString());
            startActivity(intent);
        }

    }
    public void next(View view)
    {
        // Validation happens inside submitNext, so this handler only delegates.
        submitNext();
    }
}
