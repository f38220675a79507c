/*
 * Final registration page, which shows only a title; its finish handler closes activities through
 * AppManager rather than closing this page alone.
 */
package com.melvitix.glbankpaysdk;

import android.os.Bundle;
import android.view.View;

import com.melvitix.Utils.AppManager;
import com.melvitix.base.BaseActivity;

/**
 * 注册结果页面
 */

public class GLPay_KJ_Register_Result_Activity  extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceHelper.getResourceId(context, "layout", "gl_activity_kj_register_result"));
        initData();
        initViews();
    }

    private void initViews()
    {
        initTitle("注册",0,false);
    }
    private void initData()
    {

    }
    public void finish(View view)
    {
        // Passes the count 4 to AppManager.finishActivities instead of calling finish on this
        // activity.
        AppManager.getInstance().finishActivities(4);
    }
}
