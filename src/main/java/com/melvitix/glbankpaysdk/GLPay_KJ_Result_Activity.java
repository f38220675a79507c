/*
 * Quick-payment result page: builds its state from intent extras, a JSON "parameter" string plus
 * separate Integral and JpType strings, then shows either a failure message or the paid amount
 * split between money and points. A Tag of "false" selects the failure view and any other value
 * selects success, where the points are converted back to money with a per-JpType rate.
 * onNewIntent reloads and redraws from the new intent. onBackPressed, which goBack also uses,
 * reports the outcome through notifyPayFailure or notifyPaySuccess and then finishes all
 * activities through AppManager.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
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

/**
 * 快捷支付结果页面
 */

public class GLPay_KJ_Result_Activity extends BaseActivity {
    private TextView merchantNameView,amountView,integralView,transSeqNoView,orderSeqNoView;
    private LinearLayout amountLayout, integralLayout;
    private TextView resultView,errorMsgView;
    private LinearLayout resultInfoLayout;
    private ImageView iconView;

    private JSONObject parameters; // 传入的参数
    private String resultTag; // 支付结果标志
    private String integralValue; // 积分数
    private String jpType; // 积分类型
    /**
     * Rebuilt on each success render: JpType codes "0001" to "0010" map to 400 points per yuan of
     * amount, and "0011" maps to 1.
     */
    private Map integralRates;// 不同jpType的积分比率
    private String transAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(getApplication(), "layout", "gl_activity_km_result"));

        loadParameters();
        initViews();
    }
    private void initViews()
    {
        initTitle("快捷支付结果", BaseActivity.TITLE_TYPE_DEFAULT, false);
        merchantNameView = (TextView)findViewById(ResourceHelper.getResourceId(context, "id", "gl_km_rs_merchantName"));
        amountView = (TextView)findViewById(ResourceHelper.getResourceId(context, "id", "gl_km_rs_trantAmt"));
        integralView = (TextView)findViewById(ResourceHelper.getResourceId(context, "id", "gl_km_rs_intgral"));
        transSeqNoView = (TextView)findViewById(ResourceHelper.getResourceId(context, "id", "gl_km_rs_transSeqNo"));
        orderSeqNoView = (TextView)findViewById(ResourceHelper.getResourceId(context, "id", "gl_km_rs_orderSeqNo"));

        resultView = (TextView)findViewById(ResourceHelper.getResourceId(context, "id","tv_result"));
        errorMsgView = (TextView)findViewById(ResourceHelper.getResourceId(context, "id","tv_errMsg"));
        resultInfoLayout = (LinearLayout)findViewById(ResourceHelper.getResourceId(context, "id","ll_resultInfo"));
        amountLayout = (LinearLayout)findViewById(ResourceHelper.getResourceId(context, "id","linear_layout_trantAmt"));
        integralLayout = (LinearLayout)findViewById(ResourceHelper.getResourceId(context, "id","linear_layout_intgral"));
        iconView = (ImageView)findViewById(ResourceHelper.getResourceId(context, "id","iv_ico_tag"));

        // resultTag is the Tag field read as a string, so only the exact text "false" means
        // failure.
        if (resultTag.equals("false"))
        {
            resultInfoLayout.setVisibility(View.GONE);
            iconView.setImageResource(ResourceHelper.getResourceId(context, "drawable", "gl_pay_fail"));
            errorMsgView.setVisibility(View.VISIBLE);
            errorMsgView.setText(parameters.getString("ResMsg"));
            // ARGB value for opaque red.
            resultView.setTextColor(0xffff0000);
            resultView.setText("支付失败");
        } else {
            resultInfoLayout.setVisibility(View.VISIBLE);

            merchantNameView.setText(MerchantInfo.current.merchantName);
            orderSeqNoView.setText(MerchantInfo.current.merchantSeq);

            integralRates = new HashMap();
            integralRates.put("0001",400);
            integralRates.put("0002",400);
            integralRates.put("0003",400);
            integralRates.put("0004",400);
            integralRates.put("0005",400);
            integralRates.put("0006",400);
            integralRates.put("0007",400);
            integralRates.put("0008",400);
            integralRates.put("0009",400);
            integralRates.put("0010",400);
            integralRates.put("0011",1);

            // 判定金额和积分支付情况
            if (("".equals(jpType) && "".equals(integralValue) ) || (jpType == null && integralValue == null)) {
                // 只使用金额支付
                amountLayout.setVisibility(View.VISIBLE);
                amountView.setText(String.valueOf(transAmount) + "元");
                integralLayout.setVisibility(View.GONE);
            } else {
                double transAmt = Double.valueOf(transAmount);
                double integralReal = Double.valueOf(integralValue);
                // Dividing the points by the rate gives their money value: with JpType "0001" and
                // Integral "800", integralUsed is 800 / 400 = 2.0. A JpType with no entry makes
                // get return null, so toString throws.
                double integralUsed = integralReal / Integer.parseInt(integralRates.get(jpType).toString());
                // This is an exact double comparison: TransAmount "2" with Integral "800" at rate
                // 400 gives 2.0 == 2.0, so only points are shown, as "800.0积分".
                if (transAmt == integralUsed) {
                    // 只使用积分点
                    integralLayout.setVisibility(View.VISIBLE);
                    integralView.setText(String.valueOf(integralReal) + "积分");
                    amountLayout.setVisibility(View.GONE);
                } else if (integralUsed == 0) {
                    amountLayout.setVisibility(View.VISIBLE);
                    amountView.setText(String.valueOf(transAmount) + "元");
                    integralLayout.setVisibility(View.GONE);
                } else {
                    amountLayout.setVisibility(View.VISIBLE);
                    // A mixed payment shows the money part: TransAmount "10" with 800 points at
                    // rate 400 displays "8.0元" and "800.0积分".
                    amountView.setText(String.valueOf(transAmt - integralUsed) + "元");
                    integralLayout.setVisibility(View.VISIBLE);
                    integralView.setText(String.valueOf(integralReal) + "积分");
                }
            }
        }
        // 流水号
        transSeqNoView.setText(parameters.getString("TransSeqNo"));
    }
    public void goBack(View view)
    {
        onBackPressed();
    }
    @Override
    public void onBackPressed() {
        if (resultTag.equals("false"))
        {
            // Failure is reported with the fixed code 999999, whatever ResMsg says.
            notifyPayFailure(999999, "支付失败");
            AppManager.getInstance().finishAll();
        } else {
            // Success passes on the Plain and Signature strings read from the JSON.
            notifyPaySuccess(parameters.getString("Plain"), parameters.getString("Signature"));
            AppManager.getInstance().finishAll();
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is needed so that loadParameters, which reads getIntent, sees the new extras
        // instead of the first intent's.
        setIntent(intent);
        loadParameters();
        initViews();
    }
    private void loadParameters()
    {
        String parameter = getIntent().getStringExtra("parameter");
        parameters = JSONObject.parseObject(parameter);
        // TransAmount and Tag come from the JSON, while Integral and JpType are separate extras
        // that may be null when they were not supplied.
        transAmount = parameters.getString("TransAmount");
        integralValue = getIntent().getStringExtra("Integral");
        jpType = getIntent().getStringExtra("JpType");

        resultTag = parameters.getString("Tag");
    }
}
