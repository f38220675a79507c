/*
 * Shows the phone-banking order details screen with only its title set. initData is empty and no
 * order fields are filled in.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvitix.base.BaseActivity;

public class GLPay_PhonePay_Activity extends BaseActivity {

    private TextView orderTitle;
    private TextView orderNo;
    private TextView bankName;
    private TextView payAmount;
    private TextView payTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(this.getApplication(), "layout", "gl_activity_kj_phonepay"));

        initData();
        initViews();
    }

    private void initViews() {
        initTitle("手机银行支付订单详情", 0, true);
    }

    /**
     * Button handler that only shows a not-yet-available toast; no payment is started.
     */
    public void PhonePay(View v) {
        Toast.makeText(context, "暂未开通", Toast.LENGTH_SHORT).show();
    }

    private void initData() {
    }


}
