/*
 * Shows the screen after a phone number is bound, choosing between two panels from the JihuoResult
 * in the "result" intent extra. The success panel appears only when isLottery and isGotcoupon are
 * both true; otherwise the failure panel shows, and INVISIBLE keeps the hidden panel's layout
 * space.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.user.bean.JihuoResult;

/**
 * 绑定成功页面
 */
public class BindOfCellPhoneNumberActivity extends BaseActivity {
	
    private LinearLayout huodong_success_linear;
    private LinearLayout huodong_fail_linear;

	@Override
	public void setListenerAction(View v) {
		
	}

	@Override
	public void onCreateFinish() {
		setTitle("绑定成功", "", "", R.drawable.back, 0);
		JihuoResult result = (JihuoResult) getIntent().getSerializableExtra("result");
		if(result.isLottery() && result.isGotcoupon()){
			huodong_success_linear.setVisibility(View.VISIBLE);
			huodong_fail_linear.setVisibility(View.INVISIBLE);
		}else{
			huodong_success_linear.setVisibility(View.INVISIBLE);
			huodong_fail_linear.setVisibility(View.VISIBLE);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	
}
