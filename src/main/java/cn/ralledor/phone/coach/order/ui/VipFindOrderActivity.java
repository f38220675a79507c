/*
 * Shows a member's orders in a two-page swiping pager, with one OrderFragment per page, and keeps
 * the tab headers in step with the visible page. Login is required on create and on resume. Once
 * the user id is read from the app config, loadmore sends two findOrder requests, quick "1" and
 * "0". Each result goes as a Message to the Handler taken from the matching fragment: what 0
 * carries the list, 1 marks a failure and 2 follows the dialog dismissal. A login tag passed to
 * setMsg and a RESULT_OK activity result start the same pair of requests, while refreshList
 * reloads only the second page.
 */
package cn.ralledor.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.fragment.OrderFragment;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;

@SuppressLint("ResourceAsColor")
public class VipFindOrderActivity extends OrderFuActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Tag values checked in setMsg; either one starts a reload of both pages from a freshly read
	 * user.
	 */
	public static final int LOGIN = 51;
	public static final int THRIDLOGIN = 50;

	private ViewPagerAdapter adapter;
	private ArrayList<Fragment> fragments;
	private ViewPager homepageorder_viewpager;

	@TAInject
	private LinearLayout homepageorder_all_linear;
	private TextView homepageorder_all_tv;
	private View homepageorder_all_xian;

	@TAInject
	private LinearLayout homepageorder_finish_linear;
	private TextView homepageorder_finish_tv;
	private View homepageorder_finish_xian;

	/** 待点评的条目 **/
	@TAInject
	private LinearLayout homepageorder_waitreview_linear;
	private TextView homepageorder_waitreview_tv;
	private View homepageorder_waitreview_xian;

	/**
	 * Passed as text to findOrder with the page number; with page 1 the call sends "1" and "100".
	 */
	private int allcount = 100;
	private OrderServer orderServer;
	private VipUser user;
	/** ta框架设置 **/
	private TAIConfig config;
	/**
	 * count1 is set by loadmore's dismissal and count2 by refreshList's, so count reaches 2 only
	 * after both kinds of request have finished at least once.
	 */
	private int count;
	private int count2;
	private int count1;
	private String vipid;
	private ProgressDialog progressDialog;

	/**
	 * Cleared the first time count reaches 2; until then refreshList shows no progress dialog.
	 */
	private boolean isFirst = true;

	/**
	 * Taken from the fragments in initFragment, so initFragment must run before any loadmore or
	 * refreshList callback arrives.
	 */
	private Handler allHandler, waitreviewHandler;
	/**
	 * 条目点击监听
	 */
	AdapterView.OnItemClickListener oic = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
			Intent intent = new Intent(VipFindOrderActivity.this,
					OrderDetailActivity.class);
			Orders orders = (Orders) parent.getItemAtPosition(position);
			intent.putExtra("orders", orders);
			intent.putExtra("OrderTAG", 11);// 查询订单入口的标示
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	};

	@Override
	public void onCreateFinish() {
		setTitle(getResources().getString(R.string.title_order_listall_bus),
				R.drawable.back, 0);
		// The pages are still built when logged out, so the handlers exist for the reload that
		// follows login.
		if (!AppLiveData.isLogin) {
			goLogin();
		}
		orderServer = new OrderServer();
		progressDialog = new ProgressDialog(this, orderServer);
		initFragment();
		// initTab first resets every header to black, then the next lines highlight the first
		// header because the pager starts on page 0.
		initTab();
		homepageorder_all_tv.setTextColor(getResources().getColor(
				R.color.blue_text));
		homepageorder_all_xian.setVisibility(View.VISIBLE);

	}

	private void initFragment() {
		fragments = new ArrayList<Fragment>();

		OrderFragment allFragment = new OrderFragment();
		Bundle bd = new Bundle();
		// TAG 0 marks the page fed by quick "0"; the second fragment gets TAG 1 and is fed by
		// quick "1" and by refreshList.
		bd.putInt("TAG", 0);
		allFragment.setArguments(bd);
		// The Handler is fetched right after construction, before the pager attaches the fragment.
		allHandler = allFragment.getHandler();
		fragments.add(allFragment);

		OrderFragment waitreviewFragment = new OrderFragment();
		Bundle bd2 = new Bundle();
		bd2.putInt("TAG", 1);
		waitreviewFragment.setArguments(bd2);
		waitreviewHandler = waitreviewFragment.getHandler();
		fragments.add(waitreviewFragment);

		adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		homepageorder_viewpager.setAdapter(adapter);
		// Every page change goes through onPageSelected to setTab, which recolours the headers.
		homepageorder_viewpager.setOnPageChangeListener(this);
	}

	@Override
	public void setListenerAction(View v) {
		// Tapping a header only moves the pager; the header colours change later through
		// onPageSelected.
		switch (v.getId()) {
		case R.id.homepageorder_all_linear:
			homepageorder_viewpager.setCurrentItem(0);
			break;
		case R.id.homepageorder_waitreview_linear:
			homepageorder_viewpager.setCurrentItem(1);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (AppLiveData.isLogin) {
			// 获得用户ID
			config = MyApplication.getConfig();
			user = config.getConfig(VipUser.class);
			if (user.getUserid() != null || !"".equals(user.getUserid()))
				vipid = user.getUserid();
			// Per loadmore's routing, quick "1" fills the second page and quick "0" the first.
			loadmore(1, "1");
			loadmore(1, "0");
		} else {
			goLogin();
		}
	}

	@Override
	public void setMsg(Object msg, int tag) {
		super.setMsg(msg, tag);
		if (tag == THRIDLOGIN || tag == LOGIN) {
			// Pops the platform fragment back stack, then rereads the stored user so that vipid
			// matches the new login.
			getFragmentManager().popBackStack();
			config = MyApplication.getConfig();
			user = config.getConfig(VipUser.class);
			vipid = user.getUserid();
			loadmore(1, "1");
			loadmore(1, "0");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes this screen directly and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void loadmore(int page, final String quick) {
		// The numbers become strings by concatenation, e.g. page 1 gives "1".
		orderServer.findOrder(vipid, quick, page + "", allcount + "",
				new BaseHandler<ArrayList<Orders>>() {

					@Override
					protected void dialogShow(String msg) {
						progressDialog.show(msg);
					}

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(
							ArrayList<Orders> result) {
						// Success is what 0 with the list in obj; quick picks the target Handler,
						// and any other value of quick sends nothing.
						Message msg = new Message();
						msg.obj = result;
						msg.what = 0;
						if (quick.equals("0")) {
							allHandler.sendMessage(msg);
						} else if (quick.equals("1")) {
							waitreviewHandler.sendMessage(msg);
						}
					}

					@Override
					protected void handleFailMessage(String msg) {
						// Failure is what 1 with a null obj; the error text is not forwarded to
						// the page.
						Message msg2 = new Message();
						msg2.obj = null;
						msg2.what = 1;
						if (quick.equals("0")) {
							allHandler.sendMessage(msg2);
						} else if (quick.equals("1")) {
							waitreviewHandler.sendMessage(msg2);
						}
					}

					@Override
					protected void dialogDissmiss(String msg) {
						// Both branches dismiss the dialog; the first branch also clears isFirst
						// once count is 1 + 1 = 2.
						count1 = 1;
						count = count1 + count2;
						if (isFirst && count == 2) {
							isFirst = false;
							try {
								progressDialog.dismiss(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								progressDialog.dismiss(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						// What 2 always follows the dismissal, so the page gets it after its 0 or
						// 1 message.
						if (quick.equals("0")) {
							allHandler.sendEmptyMessage(2);
						} else if (quick.equals("1")) {
							waitreviewHandler.sendEmptyMessage(2);
						}
					}
				});

	}

	/**
	 * 刷新待点评列表
	 */
	@Override
	public void refreshList() {
		// Reloads only the second page, using getNoReviewOrder instead of findOrder.
		orderServer.getNoReviewOrder(vipid,
				new BaseHandler<ArrayList<Orders>>() {

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(
							ArrayList<Orders> result) {
						Message msg = new Message();
						msg.obj = result;
						msg.what = 0;
						waitreviewHandler.sendMessage(msg);
					}

					@Override
					protected void handleFailMessage(String msg) {
						Message msg2 = new Message();
						msg2.obj = null;
						msg2.what = 1;
						waitreviewHandler.sendMessage(msg2);
					}

					@Override
					protected void dialogDissmiss(String msg) {
						// Marks that refreshList has finished once; the logic below mirrors
						// loadmore's dismissal.
						count2 = 1;
						count = count1 + count2;
						if (isFirst && count == 2) {
							isFirst = false;
							try {
								progressDialog.dismiss(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							try {
								progressDialog.dismiss(msg);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						waitreviewHandler.sendEmptyMessage(2);
					}

					@Override
					protected void dialogShow(String msg) {
						// The dialog is shown only after isFirst has been cleared by a dismissal
						// that saw count equal to 2.
						if (!isFirst) {
							progressDialog.show(msg);
						}
					}
				});
	}

	/**
	 * Resets all three headers, including the one that no pager page maps to.
	 */
	private void initTab() {
		homepageorder_all_tv.setTextColor(getResources().getColor(
				R.color.black_text));
		homepageorder_all_xian.setVisibility(View.INVISIBLE);

		homepageorder_finish_tv.setTextColor(getResources().getColor(
				R.color.black_text));
		homepageorder_finish_xian.setVisibility(View.INVISIBLE);

		homepageorder_waitreview_tv.setTextColor(getResources().getColor(
				R.color.black_text));
		homepageorder_waitreview_xian.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		setTab(arg0);
	}

	/**
	 * Resets, then highlights the header for index 0 or 1; any other index leaves every header
	 * unhighlighted.
	 */
	private void setTab(int i) {
		initTab();
		switch (i) {
		case 0:
			homepageorder_all_tv.setTextColor(getResources().getColor(
					R.color.blue_text));
			homepageorder_all_xian.setVisibility(View.VISIBLE);

			break;
		case 1:
			homepageorder_waitreview_tv.setTextColor(getResources().getColor(
					R.color.blue_text));
			homepageorder_waitreview_xian.setVisibility(View.VISIBLE);

			break;
		default:
			break;
		}
	}

	/**
	 * Serves the fixed fragment list, so positions 0 and 1 map to the two fragments built in
	 * initFragment.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {
		ArrayList<Fragment> list;;

		public ViewPagerAdapter(FragmentManager fm, ArrayList<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

	}

	/**
	 * 处理 Activity 结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Any request code returning RESULT_OK reloads both pages.
		switch (resultCode) {
		case RESULT_OK:
			loadmore(1, "1");
			loadmore(1, "0");
			break;
		}
	}

}
