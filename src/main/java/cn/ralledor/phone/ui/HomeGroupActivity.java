/*
 * Hosts the four bottom tabs of the home screen inside one ActivityGroup. switchTab highlights a
 * tab and switchActivity embeds the matching activity's window in the container. The two are
 * always called as a pair: from clicks, from onCreate, from onNewIntent (extra GROUP_TAGVALUE,
 * default 1), and from a GROUT_ACTION broadcast that returns to the home tab. switchActivity also
 * writes the signed distance between the new and previous tab into AppLiveData.tabChangeStatus.
 * Activity results with code 10 are forwarded to the embedded home activity.
 */
package cn.ralledor.phone.ui;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.ExitUtil;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.help.ui.HelperCoachListActivity;
import cn.ralledor.phone.coach.ticket.ui.StationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页ActivityGroup
 * 
 * 
 */
public class HomeGroupActivity extends ActivityGroup {
	/**
	 * 跳转到tab1的广播标识
	 */
	public static final String GROUT_ACTION = "homegroup_action";
	/**
	 * tag的标识
	 */
	public static final String GROUP_TAGVALUE = "homegroup_tag";
	// 底部标签集合
	private List<TextView> tabHosts;
	private LinearLayout container;
	private TextView tab_tv_home, tab_tv_search, tab_tv_order, tab_tv_self;
	/**
	 * Registered in onCreate and unregistered in onDestroy; its only job is to jump back to the
	 * home tab.
	 */
	private InnerReceiver receiver;
	/**
	 * 标识当前点击的是第几个
	 */
	public static final int GROUP_ACTIVITY_HOME = 1;
	public static final int GROUP_ACTIVITY_ORDER = 2;
	public static final int GROUP_ACTIVITY_SEARCH = 3;
	public static final int GROUP_ACTIVITY_SELF = 4;
	public static final int REQUEST_CODE_HOME = 10;

	/**
	 * 上一次选中的标签
	 */
	private int oldTab;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_homegroup);
		initView();
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(GROUT_ACTION);
		registerReceiver(receiver, filter);
		// 默认跳转到首页
		switchTab(GROUP_ACTIVITY_HOME);
		switchActivity(GROUP_ACTIVITY_HOME);
		// switchActivity has just set this to 1 because oldTab starts at 0; the first display
		// resets it to 0, meaning no tab change.
		AppLiveData.tabChangeStatus = 0;
	}

	private void initView() {
		container = (LinearLayout) findViewById(R.id.container);
		tab_tv_home = (TextView) findViewById(R.id.tab_tv_home);
		tab_tv_search = (TextView) findViewById(R.id.tab_tv_search);
		tab_tv_order = (TextView) findViewById(R.id.tab_tv_order);
		tab_tv_self = (TextView) findViewById(R.id.tab_tv_self);
		tab_tv_home.setOnClickListener(tablistener);
		tab_tv_search.setOnClickListener(tablistener);
		tab_tv_order.setOnClickListener(tablistener);
		tab_tv_self.setOnClickListener(tablistener);
		tabHosts = new ArrayList<TextView>();
		tabHosts.add(tab_tv_home);
		tabHosts.add(tab_tv_order);
		tabHosts.add(tab_tv_search);
		// This list is used only to clear every tab's selected state, so its order does not
		// matter.
		tabHosts.add(tab_tv_self);
	}

	/**
	 * 底部按钮点击监听
	 */
	private View.OnClickListener tablistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tab_tv_home:// 首页
				switchTab(GROUP_ACTIVITY_HOME);
				switchActivity(GROUP_ACTIVITY_HOME);
				break;
			case R.id.tab_tv_order:// 车站站点
				switchTab(GROUP_ACTIVITY_ORDER);
				switchActivity(GROUP_ACTIVITY_ORDER);
				break;
			case R.id.tab_tv_search:// 客运帮助
				switchTab(GROUP_ACTIVITY_SEARCH);
				switchActivity(GROUP_ACTIVITY_SEARCH);

				break;
			case R.id.tab_tv_self:// 我的
				switchTab(GROUP_ACTIVITY_SELF);
				switchActivity(GROUP_ACTIVITY_SELF);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 切换activity
	 * 
	 * @param tabId
	 *            第几个activity
	 */
	private void switchActivity(int tabId) {
		// After this clear, only the newly started window's decor view is in the container.
		container.removeAllViews();
		Intent intent = null;
		switch (tabId) {
		case 1:
			intent = new Intent(HomeGroupActivity.this, HomePageHomeActivity.class);
			// The difference tells the embedded screen which way the tabs moved: going from the
			// self tab (4) to home gives 1 - 4 = -3, and going from home to self gives 3.
			AppLiveData.tabChangeStatus = 1 - oldTab;
			oldTab = GROUP_ACTIVITY_HOME;
			break;
		case 2:
			intent = new Intent(HomeGroupActivity.this, StationActivity.class);
			AppLiveData.tabChangeStatus = 2 - oldTab;
			oldTab = GROUP_ACTIVITY_ORDER;
			break;
		case 3:
			intent = new Intent(HomeGroupActivity.this, HelperCoachListActivity.class);
			AppLiveData.tabChangeStatus = 3 - oldTab;
			oldTab = GROUP_ACTIVITY_SEARCH;
			break;
		case 4:
			intent = new Intent(HomeGroupActivity.this, HomePageUserActivity.class);
			AppLiveData.tabChangeStatus = 4 - oldTab;
			oldTab = GROUP_ACTIVITY_SELF;
			break;
		// Any other id, such as the 0 sent by the broadcast receiver, shows the home page, but
		// under the id subactivity0 rather than subactivity1.
		default:
			intent = new Intent(HomeGroupActivity.this, HomePageHomeActivity.class);
			AppLiveData.tabChangeStatus = 1 - oldTab;
			oldTab = GROUP_ACTIVITY_HOME;
			break;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The id string names this tab's embedded activity in the LocalActivityManager, and the
		// returned Window's decor view is what gets shown.
		Window window = getLocalActivityManager().startActivity("subactivity" + tabId, intent);
		container.addView(window.getDecorView(), LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		Logger.d("zyq", "HomeGroupActivity切换第" + tabId + "个");
	}

	private void switchTab(int tabId) {
		// 循环把所有标签tab 都置为未选
		int taboSize = tabHosts.size();
		for (int i = 0; i < taboSize; i++) {
			TextView tabHost = tabHosts.get(i);
			tabHost.setSelected(false);
		}

		// Ids outside 1 to 4 select the home tab, matching the default case in switchActivity.
		switch (tabId) {
		case 1:
			tab_tv_home.setSelected(true);
			break;
		case 2:
			tab_tv_order.setSelected(true);
			break;
		case 3:
			tab_tv_search.setSelected(true);
			break;
		case 4:
			tab_tv_self.setSelected(true);
			break;
		default:
			tab_tv_home.setSelected(true);
			break;
		}
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;// 是否终止键事件传播
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back never returns to a previous tab; the event is consumed and handed to ExitUtil
			// to end the app.
			ExitUtil.Exit(HomeGroupActivity.this);//结束程序
			result = true;
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}

		return result;
	}

	class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context mContext, Intent mIntent) {
			switchActivity(0);
			switchTab(0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 传责任链
		if (requestCode == REQUEST_CODE_HOME) {
			// The cast requires the home page to be the current embedded activity when a request
			// with code 10 returns.
			HomePageHomeActivity activity = (HomePageHomeActivity) getLocalActivityManager().getCurrentActivity();
			activity.handleActivityResult(requestCode, resultCode, data);
		}

	}

	@Override
	protected void onDestroy() {
		// Pairs with registerReceiver in onCreate and runs before super.onDestroy.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A missing extra defaults to the home tab.
		int tabId = intent.getIntExtra(GROUP_TAGVALUE, 1);
		switchTab(tabId);
		switchActivity(tabId);
	}


}
