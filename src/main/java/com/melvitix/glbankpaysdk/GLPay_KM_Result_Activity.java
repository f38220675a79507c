/*
 * Shows the outcome of a card-password payment and returns that outcome when the user leaves.
 * parseIntent stores the result JSON from the parameter extra, plus the separate Integral and
 * JpType extras. initViews must run after parseIntent, because it branches on Tag and splits the
 * paid total into cash and points. onBackPressed, also reached from the goBack button handler,
 * reports either an error code or the JSON's Plain and Signature values, then calls
 * AppManager.finishAll. Every view is looked up by resource name through ResourceHelper.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.AppManager;
import com.melvitix.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

public class GLPay_KM_Result_Activity extends BaseActivity {

    private TextView merchantNameView;
    private TextView amountView;
    private TextView orderSeqNoView;
    private TextView transSeqNoView;
    private TextView integralView;
    private JSONObject resultJson;
    private TextView resultView;
    private TextView errMsgView;
    private LinearLayout resultInfoLayout;
    private LinearLayout amountLayout;
    private LinearLayout integralLayout;
    private String transAmount;
    private String integral;
    private String tag;
    private String jpType;
    /**
     * Rebuilt on each success-path call to initViews; each value is the divisor that turns a
     * points amount into its cash equivalent.
     */
    private Map integralRates;
    private ImageView statusIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getIdentifier(this.getApplication(), "layout", "gl_activity_km_result"));

        parseIntent();
        initViews();

    }

    private void initViews() {
        initTitle("卡密支付结果", BaseActivity.titleMode, false);

        merchantNameView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_km_rs_merchantName"));
        amountView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_km_rs_trantAmt"));

        transSeqNoView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_km_rs_transSeqNo"));
        orderSeqNoView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_km_rs_orderSeqNo"));
        integralView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_km_rs_intgral"));

        resultView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "tv_result"));
        errMsgView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "tv_errMsg"));
        resultInfoLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, "id", "ll_resultInfo"));
        amountLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, "id", "linear_layout_trantAmt"));
        integralLayout = (LinearLayout) findViewById(ResourceHelper.getIdentifier(context, "id", "linear_layout_intgral"));
        statusIcon = (ImageView) findViewById(ResourceHelper.getIdentifier(context, "id", "iv_ico_tag"));

        // Only the exact string false selects the failure layout, and any other Tag shows success.
        // Tag must be present, because equals is called on it.
        if (tag.equals("false")) {
            resultInfoLayout.setVisibility(View.GONE);
            statusIcon.setImageResource(ResourceHelper.getIdentifier(context, "drawable", "gl_pay_fail"));
            errMsgView.setVisibility(View.VISIBLE);
            // The error text comes from ResMsg in the result JSON, and the merchant and amount
            // details stay hidden.
            errMsgView.setText(resultJson.getString("ResMsg"));
            resultView.setTextColor(Color.RED);
            resultView.setText("支付失败");
        } else {
            resultInfoLayout.setVisibility(View.VISIBLE);
            merchantNameView.setText(MerchantInfo.current.merchantName);
            orderSeqNoView.setText(MerchantInfo.current.merchantSeq);
            // integral points per currency unit, keyed by JpType
            integralRates = new HashMap();
            integralRates.put("0001", 400);
            integralRates.put("0002", 400);
            integralRates.put("0003", 400);
            integralRates.put("0004", 400);
            integralRates.put("0005", 400);
            integralRates.put("0006", 400);
            integralRates.put("0007", 400);
            integralRates.put("0008", 400);
            integralRates.put("0009", 400);
            integralRates.put("0010", 400);
            integralRates.put("0011", 1);

            // Both strings empty, or both null, means no points were used, so the full TransAmount
            // is shown in yuan. Any other mix goes to the split below.
            if (("".equals(jpType) && "".equals(integral)) || (jpType == null && integral == null)) {
                amountLayout.setVisibility(View.VISIBLE);
                amountView.setText(String.valueOf(transAmount) + "元");
                integralLayout.setVisibility(View.GONE);
            } else {
                // The split needs jpType to be one of the keys above and both strings to parse as
                // numbers. With JpType 0001 (divisor 400) and TransAmount 10: Integral 4000 gives
                // 10, which equals the amount, so only 4000.0积分 shows. Integral 2000 gives 5, so
                // 5.0元 and 2000.0积分 both show. Integral 0 gives 0, so only 10元 shows.
                double payAmount = Double.valueOf(transAmount);
                double payIntegral = Double.valueOf(integral);
                double calcIntegral = payIntegral / Integer.parseInt(integralRates.get(jpType).toString());
                if (payAmount == calcIntegral) {
                    integralLayout.setVisibility(View.VISIBLE);
                    integralView.setText(String.valueOf(payIntegral) + "积分");
                    amountLayout.setVisibility(View.GONE);
                } else if (calcIntegral == 0) {
                    amountLayout.setVisibility(View.VISIBLE);
                    amountView.setText(String.valueOf(transAmount) + "元");
                    integralLayout.setVisibility(View.GONE);
                } else {
                    amountLayout.setVisibility(View.VISIBLE);
                    amountView.setText(String.valueOf(payAmount - calcIntegral) + "元");
                    integralLayout.setVisibility(View.VISIBLE);
                    integralView.setText(String.valueOf(payIntegral) + "积分");
                }
            }
        }

        // This runs for both outcomes, so the result JSON needs TransSeqNo even when the payment
        // failed.
        transSeqNoView.setText(resultJson.getString("TransSeqNo"));
    }

    public void goBack(View view) {
        this.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // On failure the caller gets code 999999. On success it gets the Plain and Signature
        // strings from the result JSON.
        if (tag.equals("false")) {
            returnError(999999, "支付失败");
            AppManager.getInstance().finishAll();
        } else {
            returnResult(resultJson.getString("Plain"), resultJson.getString("Signature"));
            AppManager.getInstance().finishAll();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        parseIntent();
    }

    private void parseIntent() {
        // The parameter extra must hold a JSON object; TransAmount and Tag are read from it.
        resultJson = JSONObject.parseObject(getIntent().getStringExtra("parameter"));

        transAmount = resultJson.getString("TransAmount");
        integral = getIntent().getStringExtra("Integral");
        jpType = getIntent().getStringExtra("JpType");

        tag = resultJson.getString("Tag");
    }
}
