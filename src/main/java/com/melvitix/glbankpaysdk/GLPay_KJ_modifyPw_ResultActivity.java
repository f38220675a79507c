/*
 * Shows the result of a password change, displaying the ResCode and ResMsg extras from the
 * launching Intent, with a button that closes the screen.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvitix.base.BaseActivity;

public class GLPay_KJ_modifyPw_ResultActivity extends BaseActivity {
	
	private TextView resultCodeView;
	private TextView resultMsgView;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(ResourceHelper.getResId(getApplication(), "layout", "gl_activity_modify_pay_pwresult"));
		
		initViews();
	}
	
	private void initViews(){
		this.initTitleBar("修改密码结果", 0, false);
		
		Intent intent = getIntent();	
		resultCodeView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "tv_transaction_status"));
		resultMsgView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "tv_represent_message"));
		// The extras are shown as given; a missing extra leaves its view empty.
		resultCodeView.setText(intent.getStringExtra("ResCode"));
		resultMsgView.setText(intent.getStringExtra("ResMsg"));
		
	}
	
	public void submit(View v){
		// Only finishes this screen; no result is returned to the caller.
		finish();
	}

}
