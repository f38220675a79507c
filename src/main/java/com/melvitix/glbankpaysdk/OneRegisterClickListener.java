/*
 * Click handler held by GLPay_KJ_One_Activity. Each click starts GLPay_KJ_Register_One_Activity
 * from the activity's stored context, with no extras.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.view.View;

class OneRegisterClickListener implements View.OnClickListener {
    OneRegisterClickListener(GLPay_KJ_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 跳转注册第一步界面
        Intent intent = new Intent(activity.context, GLPay_KJ_Register_One_Activity.class);
        activity.startActivity(intent);
    }
    final GLPay_KJ_One_Activity activity;
}
