/*
 * Search page of the home tabs: it opens station lookup, order search or the notice list, and
 * replays the tab-switch layout animation on resume.
 */
package cn.ralledor.phone.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.LayoutAnimationUtil;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.help.ui.NoticeListActivity;
import cn.ralledor.phone.coach.order.ui.SearchOrderActivity;
import cn.ralledor.phone.coach.ticket.ui.StationActivity;

import com.ta.annotation.TAInject;

public class HomePageSearchActivity extends BaseActivity {

	private LinearLayout searchpage_linear;
	@TAInject
    private LinearLayout ll_search_station;
    @TAInject
    private LinearLayout ll_search_order;
    @TAInject
    private LinearLayout ll_search_notice;

	@Override
	public void onCreateFinish() {
		setContentView(R.layout.activity_homepage_search);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Which animation plays depends on AppLiveData.tabChangeStatus; a null result leaves the
		// layout without one.
		if (LayoutAnimationUtil.getListAnim(AppLiveData.tabChangeStatus) != null) {
            searchpage_linear.setLayoutAnimation(LayoutAnimationUtil
                    .getListAnim(AppLiveData.tabChangeStatus));
        }
	}

	@Override
	public void setListenerAction(View v) {
		// The Intent is built for every click but used only by the station case; the other cases
		// use startOneActivity instead.
		Intent intent = new Intent();
		// Ids with no case do nothing.
		switch (v.getId()) {
		case R.id.ll_search_station:
			intent.setClass(this, StationActivity.class);
			startActivity(intent);
			break;
		case R.id.ll_search_order:
			startOneActivity(SearchOrderActivity.class);
			break;
		case R.id.ll_search_notice:
			startOneActivity(NoticeListActivity.class);
			break;
		}
	}

}
