/*
 * Order entry page of the home tabs: it shows three order-type rows, replays the tab-switch layout
 * animation on every resume, and sends row clicks either to login or to the member's order lookup.
 */
package cn.ralledor.phone.ui;

import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.LayoutAnimationUtil;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.ui.VipFindOrderActivity;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;

import com.ta.annotation.TAInject;

public class HomePageOrderActivity extends BaseActivity {

	@TAInject
	private LinearLayout ll_order_coach;
	@TAInject
	private LinearLayout ll_order_specialcar;
	@TAInject
	private LinearLayout ll_order_specialline;
    @TAInject
    private LinearLayout orderpage_linear;

	@Override
	public void onCreateFinish() {
		setContentView(R.layout.activity_homepage_order);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A null animation for the current tabChangeStatus means none is set on the layout.
		if (LayoutAnimationUtil.getListAnim(AppLiveData.tabChangeStatus) != null) {
            orderpage_linear.setLayoutAnimation(LayoutAnimationUtil
                    .getListAnim(AppLiveData.tabChangeStatus));
        }
	}

	@Override
	public void setListenerAction(View v) {
		// Each of the three rows opens login when the member is not logged in; only the coach row
		// has a logged-in target, VipFindOrderActivity.
		switch (v.getId()) {
		case R.id.ll_order_coach:
			if (!AppLiveData.isLogin) {
				startOneActivity(UserLoginAcitivty.class);
			} else {
				startOneActivity(VipFindOrderActivity.class);
			}

			break;
		case R.id.ll_order_specialcar:
			if (!AppLiveData.isLogin) {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;
		case R.id.ll_order_specialline:
			if (!AppLiveData.isLogin) {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;
		default:
			break;
		}
	}

}
