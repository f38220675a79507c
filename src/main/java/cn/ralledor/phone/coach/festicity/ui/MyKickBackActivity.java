/*
 * Shows the red-packet screen. Its two views each close it and report a result code to the
 * activity that started it.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;

import com.ta.annotation.TAInject;

public class MyKickBackActivity extends BaseActivity {

	@TAInject
	private Button btn_kickback;
	@TAInject
	private TextView tv_mykickback;
	private String phone = "";
	private String password = "";
	private String userId;
	
	private Intent intent = new Intent();
	@Override
	public void setListenerAction(View v) {
		// Any other id keeps 0, which equals RESULT_CANCELED.
		int resultCode = 0;
		switch (v.getId()) {
		case R.id.btn_kickback:
			resultCode = 100;
			break;
		case R.id.tv_mykickback:
			resultCode = 101;
            break;
		}
		setResult(resultCode,intent);
		finish();
	}

	@Override
	public void onCreateFinish() {
		setTitle("我的红包", 0, 0);
		tv_mykickback.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		// Replaces the empty field value, so the result carries back the launching intent and its
		// extras.
		intent = getIntent();
	}
	

	 @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The back key is swallowed, so only the two views close this screen.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
			  return true;//return限制返回键
			 }
		return super.onKeyDown(keyCode, event);
     }
}
