/*
 * Shows the signed-in member's orders on two swipeable pages: page 0 holds all orders and page 1
 * holds orders waiting for review, each an OrderFragment whose Handler receives the results. On
 * resume, a logged-in member with no cached result triggers loadmore and refreshList. These query
 * OrderServer and post to the matching fragment's Handler: what 0 with the list, what 1 with null
 * on failure, and an empty what 2 when the request's dialog is dismissed. A member who is not
 * logged in is sent to login once, guarded by isLoginning. Both requests share one progress
 * dialog, and count1 and count2 record which request has finished. The tab highlight follows the
 * pager through onPageSelected.
 */
package cn.ralledor.phone.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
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
import cn.ralledor.phone.coach.order.ui.OrderFuActivity;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;

public class HomePageBusOrderActivity extends OrderFuActivity implements
		ViewPager.OnPageChangeListener {

	/**
	 * Sent as the fourth argument of findOrder, as the string "100".
	 */
	private int allcount = 100;
	private OrderServer orderServer;
	private TAIConfig config;
	private VipUser user;

	@TAInject
	private LinearLayout homepageorder_all_linear;
	@TAInject
	private LinearLayout homepageorder_finish_linear;
	@TAInject
	private LinearLayout homepageorder_waitreview_linear;

	private TextView homepageorder_all_tv;
	private TextView homepageorder_finish_tv;
	private TextView homepageorder_waitreview_tv;
	private View homepageorder_all_xian;
	private View homepageorder_finish_xian;
	private View homepageorder_waitreview_xian;
	private ViewPager homepageorder_viewpager;
	/**
	 * Page order matters: index 0 is all orders and index 1 is waiting for review, which
	 * setListenerAction and setTab both assume.
	 */
	private ArrayList<Fragment> fragments;
	/**
	 * Taken from the two fragments in initFragment; the server callbacks post every outcome to
	 * these.
	 */
	private Handler allHandler;
	private Handler waitreviewHandler;
	private ViewPagerAdapter adapter;
	private ProgressDialog progressDialog;
	/**
	 * Member id sent with both requests, set from the stored VipUser in onResume or setMsg.
	 */
	private String vipid;

	/**
	 * count1 and count2 become 1 when the all-orders and wait-review requests dismiss their
	 * dialog; count is their sum, so it reaches 2 only after both have finished.
	 */
	private int count;
	private int count1;
	private int count2;
	/**
	 * Stays true until count first reaches 2; while it is true, refreshList does not show the
	 * dialog, so a first paired load shows it only from loadmore.
	 */
	private boolean isFirst = true;
	/**
	 * Set when onResume sends the user to login, so later resumes do not open login again; cleared
	 * on a login message or on the next logged-in resume.
	 */
	private boolean isLoginning = false;

	@Override
	public void onCreateFinish() {
		// The dialog receives orderServer, so the server must be created first.
		orderServer = new OrderServer();
		progressDialog = new ProgressDialog(this, orderServer);
		// initFragment needs the injected view pager; initTab resets every tab to black before tab
		// 0 is highlighted below, matching the pager's starting page 0.
		initFragment();
		initTab();

		homepageorder_all_tv.setTextColor(getResources().getColor(
				R.color.blue_text));
		homepageorder_all_xian.setVisibility(View.VISIBLE);

	}

	/**
	 * The "TAG" argument 0 or 1 tells each OrderFragment which list it holds, and the order of the
	 * adds sets the page indexes.
	 */
	private void initFragment() {
		fragments = new ArrayList<Fragment>();
		OrderFragment allFragment = new OrderFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("TAG", 0);
		allFragment.setArguments(bundle);
		allHandler = allFragment.getHandler();
		fragments.add(allFragment);

		OrderFragment waitreviewFragment = new OrderFragment();
		Bundle bundle2 = new Bundle();
		bundle2.putInt("TAG", 1);
		waitreviewFragment.setArguments(bundle2);
		waitreviewHandler = waitreviewFragment.getHandler();
		fragments.add(waitreviewFragment);

		adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		homepageorder_viewpager.setAdapter(adapter);
		// The activity listens to page changes so the tab highlight follows swipes as well as
		// clicks.
		homepageorder_viewpager.setOnPageChangeListener(this);

	}

	/**
	 * Tab clicks only move the pager, and the highlight then changes through onPageSelected;
	 * homepageorder_finish_linear has no case, so clicking it does nothing.
	 */
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.homepageorder_all_linear:
			homepageorder_viewpager.setCurrentItem(0);
			break;

		case R.id.homepageorder_waitreview_linear:
			homepageorder_viewpager.setCurrentItem(1);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// isLogin and hasresult are app-wide flags. hasresult is set by the success of either
		// request, so once any load succeeds, later resumes skip reloading.
		if (AppLiveData.isLogin) {
			// Back from the login started on an earlier resume: clear the flag and pop the
			// fragment back stack.
			if (isLoginning) {
				isLoginning = false;
				getSupportFragmentManager().popBackStack();
			}

			if (!AppLiveData.hasresult) {
				config = MyApplication.getConfig();
				user = config.getConfig(VipUser.class);
				if (user.getUserid() != null || !"".equals(user.getUserid())) {
					this.vipid = user.getUserid();
				}
				// Loads all orders from index 1 with quick "1", then the wait-review list, both
				// for the vipid just read.
				loadmore(1, "1");

				refreshList();

			}
		} else {
			// goLogin runs once per logged-out stretch, not on every resume.
			if (!isLoginning) {
				isLoginning = true;
				goLogin();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void setMsg(Object msg, int tag) {
		super.setMsg(msg, tag);

		// Either login tag from HomePageUserActivity rereads the stored VipUser and reloads both
		// lists, as onResume does.
		if (tag == HomePageUserActivity.LOGIN || tag == HomePageUserActivity.THRIDLOGIN) {
			isLoginning = false;
			config = MyApplication.getConfig();
			user = config.getConfig(VipUser.class);
			this.vipid = user.getUserid();
			loadmore(1, "1");

			refreshList();

		}

	}

	/**
	 * Fetches orders for vipid beginning at start, with allcount as the count, and routes every
	 * outcome to the all-orders fragment.
	 */
	@Override
	public void loadmore(int start, String quick) {

		orderServer.findOrder(vipid, quick, start + "", allcount + "",
				new BaseHandler<ArrayList<Orders>>() {
					@Override
					protected void dialogShow(String msg) {
						progressDialog.show(msg);

					}

					@Override
					protected void dialogDissmiss(String msg) {
						// Marks this request done. Example: loadmore finishes first, giving count
						// = 1 + 0 = 1; when refreshList finishes, count = 1 + 1 = 2 and isFirst is
						// cleared.
						count1 = 1;
						count = count1 + count2;
						if (isFirst && count == 2) {
							isFirst = false;
							// A throwing dismiss is caught and printed, so message 2 below still
							// reaches the fragment.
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

						// Sent whenever the dialog is dismissed, whatever the outcome.
						allHandler.sendEmptyMessage(2);
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleSuccessMessage(
							ArrayList<Orders> result) {
						// Setting hasresult stops onResume from reloading on later resumes.
						AppLiveData.hasresult = true;
						Message msg = new Message();
						msg.obj = result;
						msg.what = 0;
						allHandler.sendMessage(msg);

					}

					@Override
					protected void handleFailMessage(String msg) {
						// A null obj with what 1 signals failure; the failure text is not passed
						// on.
						Message msg2 = new Message();
						msg2.obj = null;
						msg2.what = 1;
						allHandler.sendMessage(msg2);

					}
				});

	}

	/**
	 * Fetches the member's orders that are waiting for review and posts them to the second
	 * fragment, with the same what codes as loadmore.
	 */
	@Override
	public void refreshList() {
		orderServer.getNoReviewOrder(vipid,
				new BaseHandler<ArrayList<Orders>>() {
					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(
							ArrayList<Orders> result) {
						AppLiveData.hasresult = true;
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
						// Same pairing as in loadmore: whichever request finishes second brings
						// count to 2.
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
						// The dialog is skipped on the first paired load, so only the one from
						// loadmore shows then.
						if (!isFirst) {
							progressDialog.show(msg);
						}
					}
				});

	}

	@Override
	public void setTitle(CharSequence title) {

	}

	@Override
	public void setTitle(CharSequence title, CharSequence leftButton,
			CharSequence rightButton, int leftBackgroundResource,
			int rightBackgroundResource) {

	}

	/**
	 * Resets all three tabs to black text with a hidden underline; setTab calls it before
	 * highlighting one tab.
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
	 * Only positions 0 and 1 get a highlight, matching the two fragments; the finish tab is reset
	 * but never highlighted.
	 */
	private void setTab(int pos) {
		initTab();
		switch (pos) {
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
		}

	}

	/**
	 * Serves fragments by index from the list it was given; it keeps that reference, so the list
	 * order is the page order.
	 */
	class ViewPagerAdapter extends FragmentPagerAdapter {

		ArrayList<Fragment> list;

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

}
