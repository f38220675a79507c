/*
 * Shows the password-reset success message, reusing the registration result layout. The finish
 * button handler calls AppManager.finishActivities(3).
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.Utils.AppManager;
import com.melvitix.base.BaseActivity;

public class GLPay_ResetPwd_Result_Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getIdentifier(context, "layout", "gl_activity_kj_register_result"));
        initData();
        initViews();
    }

    private void initViews() {
        initTitle("找回密码", 0, false);
        // The text is set here because the shared layout serves other result screens.
        TextView textView = (TextView) findViewById(ResourceHelper.getIdentifier(context, "id", "gl_result_tv"));
        textView.setText("密码重置成功!");
    }

    private void initData() {
    }

    public void finish(View view) {
        AppManager.getInstance().finishActivities(3);
    }
}
