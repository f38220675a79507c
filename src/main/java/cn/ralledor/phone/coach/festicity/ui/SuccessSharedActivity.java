/*
 * Shows the coupon earned after a successful share and offers two ways out. One button calls the
 * title bar's right-hand click action; the other opens MyBus365Activity and closes this screen.
 * The coupon text comes from the "coupon" extra set by ShareToWeiboActivity.
 */
package cn.ralledor.phone.coach.festicity.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.ui.MyBus365Activity;

import com.ta.annotation.TAInject;

/**
 * @类说明 分享成功页ui
 */
public class SuccessSharedActivity extends BaseActivity{
	@TAInject
	private Button continue_to_buy;
    @TAInject
	private Button check_my_coupons;
    /**
     * Replaced in onCreateFinish by the intent extra, which is null when the extra is absent.
     */
    private String coupon = "6";//优惠券默认值6
    @TAInject
    private TextView getcoupons;
	@Override
	public void onCreateFinish() {
		coupon = getIntent().getStringExtra("coupon");
        // 初始化title
		setTitle(getString(R.string.title_successshared), 0, R.drawable.home);
        String userString = MyApplication.getConfig().getConfig(VipUser.class).getUsername();
        setCoupon(userString, coupon);
    }

    @Override
    public void setListenerAction(View v) 
    {
		switch (v.getId()) {
			case R.id.continue_to_buy:
				titleRightonClick(check_my_coupons);// 到首页去
				break;
			case R.id.check_my_coupons:
				Intent intent = new Intent(this,MyBus365Activity.class);// 到我的页面
				startActivity(intent);
				finish();
				break;
		}
	}
	//加载信息到UI
	private void setCoupon(String userString, String coupon){
		getcoupons.setText(coupon);
	}
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the screen can only be left through its
        // buttons.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
