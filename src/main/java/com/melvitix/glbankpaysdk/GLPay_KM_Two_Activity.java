/*
 * Confirms a card-password payment. It shows the masked card and phone, collects a withdrawal
 * password through a secure input along with an SMS code, and submits the payment. onCreate runs
 * parseIntent first, because initViews and requestSmsCode read the card number, card type and
 * parameter JSON that it stores. It then requests an SMS code at once and queries installment
 * plans for the current merchant and amount. Each response goes to a separate callback object
 * built with this activity.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.SMSAuthCode;

import java.util.HashMap;
import java.util.Map;

public class GLPay_KM_Two_Activity extends BaseActivity {

    private TextView acctNoView;
    private TextView phoneNumView;
    private JSONObject parameterJson;
    JSONObject tokenJson;
    SMSAuthCode smsAuthCode;
    private String acctNo;
    private String cardType;
    private SSipEditText drawPwdInput;
    private String valDate;
    private String cvv;
    private String pendingTag;
    String pendingInfo;
    LinearLayout installmentLayout;
    TextView installmentInfoView;
    /**
     * Created during field initialization, before onCreate runs, with this activity passed in.
     */
    ApiClient apiClient = ApiClient.getInstance(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getIdentifier(this.getApplication(), "layout", "gl_activity_km_two"));

        parseIntent();
        initViews();
        requestSmsCode();
        queryInstallmentPlans(MerchantInfo.current.merchantId, MerchantInfo.current.transAmt);
    }

    private void initViews() {
        initTitle("卡密支付确认", 0, true);
        acctNoView = (TextView) findViewById(ResourceHelper.getIdentifier(resContext, "id", "gl_km_confirm_acctNO_tv"));
        phoneNumView = (TextView) findViewById(ResourceHelper.getIdentifier(resContext, "id", "gl_km_confirm_phoneNum_tv"));
        smsAuthCode = (SMSAuthCode) findViewById(ResourceHelper.getIdentifier(resContext, "id", "gl_km_confirm_smsAuthCode"));
        // Registers SmsRequestCallback, built with this activity, as the listener for code
        // requests.
        smsAuthCode.setOnGetSms(new SmsRequestCallback(this));
        drawPwdInput = (SSipEditText) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_km_confirm_drawPwd_tv"));
        initSipKeyboard(drawPwdInput);

        acctNoView.setText(PayUtils.maskCardNumber(acctNo));
        phoneNumView.setText(PayUtils.maskIdNumber(parameterJson.getString("TelPhone")));

        installmentLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, "id", "ll_installment"));
        // The installment block stays hidden unless BillNum is non-empty. The empty-string test is
        // null-safe, so checking it before the null test cannot throw.
        if ((!"".equals(MerchantInfo.current.BillNum)) && MerchantInfo.current.BillNum != null) {
            installmentLayout.setVisibility(View.VISIBLE);
        }
        installmentInfoView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_kj_installment_info"));
    }

    /**
     * Sends the phone, card number and card type to sendCardSmsCode while the loading indicator
     * shows. The reply goes to ValidateSmsCallback.
     */
    final void requestSmsCode() {
        Map params = new HashMap();
        params.put("TelPhone", parameterJson.getString("TelPhone"));
        params.put("AcctNo", acctNo);
        params.put("AcctType", cardType);
        apiClient.showLoading();
        apiClient.sendCardSmsCode(params, new ValidateSmsCallback(this));
    }

    private void submitPayment() {
        Map params = new HashMap();
        params.put("MerchantId", MerchantInfo.current.merchantId);
        params.put("MerchantSeqNo", MerchantInfo.current.merchantSeq);
        params.put("MerchantDateTime", MerchantInfo.current.transDateTime);
        params.put("TransAmount", MerchantInfo.current.transAmt);
        params.put("MerchantUrl", MerchantInfo.current.merURL);
        params.put("MerchantUrl1", "");
        params.put("Plain", MerchantInfo.plain);
        params.put("Signature", MerchantInfo.signature);
        params.put("MsgExt", MerchantInfo.current.MsgExt);

        params.put("CifNo", "");
        params.put("CertNo", parameterJson.getString("CertNo"));
        params.put("CertType", parameterJson.getString("CertTyp"));
        params.put("CertName", parameterJson.getString("CertName"));
        params.put("OpenBrch", parameterJson.getString("OpenBrch"));
        params.put("PayAcctNo", acctNo);
        params.put("PayAcctType", cardType);

        // Points fields are sent only when payType is set. Otherwise the request carries no
        // PayType, Integral or JpType keys.
        if (!((MerchantInfo.current.payType == null) || MerchantInfo.current.payType.equals(""))) {
            params.put("PayType", MerchantInfo.current.payType);
            params.put("Integral", MerchantInfo.current.payIntegral);
            params.put("JpType", MerchantInfo.current.JpType);
        }

        // ValDate and CVV come from the intent. They are added only for card type D, together with
        // an empty PayTimes.
        if (cardType.equals("D")) {
            params.put("PayTimes", "");
            params.put("ValDate", valDate);
            params.put("CVV", cvv);
        }

        params.put("ChannelId", "05");

        params.put("CheckFlag", "1");
        params.put("CheckSignFlag", "0");
        // The password is not sent as text. Its encrypted form and the two random values below all
        // come from the same secure input.
        params.put("Password", drawPwdInput.getPWDEncrypt());
        params.put("UserType", "1");

        params.put("Remark1", MerchantInfo.current.productInfo);
        params.put("Remark2", "");
        params.put("ServerRandom", drawPwdInput.getSERVER_RANDOM());
        params.put("EncryptedClientRandomPwd", drawPwdInput.getSERVER_RANDOM_Encrypt());
        params.put("SMSCode", smsAuthCode.getPass());
        params.put("_tokenName", tokenJson.getString("_tokenName"));

        // DpstNum is sent whenever BillNum is non-null and not 0. An empty BillNum is therefore
        // still sent here, even though it hides the installment block.
        if (!(MerchantInfo.current.BillNum == null || MerchantInfo.current.BillNum.equals("0"))) {
            params.put("DpstNum", MerchantInfo.current.BillNum);
        }

        apiClient.showLoading();
        apiClient.submitCardPay(params, new PaymentCallback2(this));
    }

    final void queryMerchantInfo() {
        Map params = new HashMap();
        params.put("MerchantId", MerchantInfo.current.merchantId);
        apiClient.queryMerchant(params, new MerchantInfoCallback2(this));
    }

    /**
     * Checks run in order and stop at the first failure, showing a single toast. An expired SMS
     * code also clears the typed code, so it has to be entered again.
     */
    private boolean validateInput() {
        boolean isSuccess = false;
        if (TextUtils.isEmpty(drawPwdInput.getText().toString().trim())) {
            ToastUtils.show(context, "请输入取款密码");
        } else if (TextUtils.isEmpty(smsAuthCode.getPass())) {
            ToastUtils.show(context, "请输入短信验证码");
        } else if (!smsAuthCode.isAvailable()) {
            ToastUtils.show(context, "短信验证码已失效请重新获取");
            smsAuthCode.clearPassword();
        } else {
            isSuccess = true;
        }
        return isSuccess;
    }

    public void submit(View view) {
        if (validateInput()) {
            submitPayment();
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        parameterJson = JSONObject.parseObject(getIntent().getStringExtra("parameter"));
        tokenJson = JSONObject.parseObject(getIntent().getStringExtra("_tokenName"));

        acctNo = intent.getStringExtra("acctCard");
        cardType = intent.getStringExtra("cardType");
        valDate = intent.getStringExtra("ValDate");
        cvv = intent.getStringExtra("CVV");
    }

    private void queryInstallmentPlans(String merchantID, String allAmount) {
        Map map = new HashMap();
        map.put("MerchantId", merchantID);
        map.put("TransAmt", allAmount);
        apiClient.queryInstallments(map, new InstallmentPlanCallback(this));
    }

    /**
     * Turns each plan's num and rate strings into display strings. It returns null when plans is
     * null, and a non-numeric num or rate throws. For payAmount 1200, num 12 and rate 6 the
     * results are: payAmount 1272, allRate 72 (a money amount), mouthRate 0.5 (the rate divided by
     * the month count), and mouthPay 100 (the fee is left out). A num of 0 sets the monthly fee to
     * 0 and makes the full total a single payment.
     */
    private JSONArray buildInstallmentList(double payAmount, JSONArray plans) {
        if (!(plans == null)) {
            JSONArray mInstallmentList = new JSONArray();
            for (int i = 0; i < plans.size(); i++) {
                JSONObject inst = plans.getJSONObject(i);

                int installmentNum = Integer.parseInt(inst.getString("num"));
                double installmentRate = Double.parseDouble(inst.getString("rate"));
                double installmentPayAmount = payAmount * (1 + (installmentRate / 100));
                double installmentAllFee = (payAmount) * (installmentRate / 100);
                double installmentMouthFee, installmentMouthPayAmount;
                if (installmentNum != 0) {
                    installmentMouthFee = installmentRate / installmentNum;
                    installmentMouthPayAmount = payAmount / installmentNum;
                } else {
                    installmentMouthFee = 0;
                    installmentMouthPayAmount = installmentPayAmount;
                }

                JSONObject installment = new JSONObject();
                installment.put("num", String.valueOf(installmentNum));
                installment.put("allRate", PayUtils.formatAmountPlain(installmentAllFee));
                installment.put("mouthRate", PayUtils.formatAmountPlain(installmentMouthFee));
                installment.put("payAmount", PayUtils.formatAmount(installmentPayAmount));
                installment.put("mouthPay", PayUtils.formatAmount(installmentMouthPayAmount));
                mInstallmentList.add(installment);
            }
            return mInstallmentList;
        }
        return null;
    }
}
