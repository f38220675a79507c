/*
 * Click handler held by GLPay_KJ_One_Activity. Each click starts GLPay_ResetPwd_One_Activity from
 * the activity's stored context, using an Intent that carries no extras.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.view.View;

class OneResetPwdClickListener implements View.OnClickListener {
    OneResetPwdClickListener(GLPay_KJ_One_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // 跳转重置密码界面
        Intent intent2 = new Intent(activity.context,
                GLPay_ResetPwd_One_Activity.class);
        activity.startActivity(intent2);
    }
    final GLPay_KJ_One_Activity activity;
}
