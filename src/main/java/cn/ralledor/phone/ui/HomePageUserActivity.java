/*
 * Member centre page: it shows a greeting, avatar and order-row title that depend on the app-wide
 * login flag and on the VipUser saved in preferences. It also routes each row click to its screen,
 * sending most of them to login when the member is not logged in. updateUI rereads the stored user
 * on every resume, so changes made in other screens show up here. The coupon row fetches coupons
 * through LotteryServer and opens MyCouponActivity with the raw result string. The logout button
 * calls outLogin and then starts login for a result through the parent activity.
 */
package cn.ralledor.phone.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.LayoutAnimationUtil;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;
import cn.ralledor.phone.coach.order.ui.SearchOrderActivity;
import cn.ralledor.phone.coach.order.ui.UnfinishedOrderActivity;
import cn.ralledor.phone.coach.order.ui.VipFindOrderActivity;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.ui.AccountInforActivity;
import cn.ralledor.phone.user.ui.ChangePasswordActivity;
import cn.ralledor.phone.user.ui.ModifyPhoneActivity;
import cn.ralledor.phone.user.ui.MyCouponActivity;
import cn.ralledor.phone.user.ui.RiderManagerActivity;
import cn.ralledor.phone.user.ui.UserLoginAcitivty;
import cn.ralledor.phone.user.ui.UserSuggestActivity;

import com.ta.annotation.TAInject;

/**
 * 个人中心
 * 
 */
public class HomePageUserActivity extends BaseActivity {

	/**
	 * Message tags for the two login routes; HomePageBusOrderActivity.setMsg compares against them
	 * to reload its order lists.
	 */
	public static final int THRIDLOGIN = 50;
	public static final int LOGIN = 51;

	@TAInject
	private LinearLayout ll_user;
	@TAInject
	private LinearLayout ll_user_headinfor;

    private ImageView img_user_head;
	private TextView tv_user_name;
	private TextView tv_user_name_tip;


	@TAInject
	private LinearLayout ll_user_wallet;
	@TAInject
	private LinearLayout ll_passengers;
	@TAInject
    private LinearLayout ll_change_password;
	@TAInject
    private LinearLayout ll_change_phone;
	@TAInject
	private LinearLayout ll_shareapp;
	@TAInject
	private LinearLayout ll_user_order;
	@TAInject
	private LinearLayout ll_user_unorder;

	private LotteryServer lotteryServer;

	private VipUser user;

	@TAInject
	private Button btn_logout;

	@TAInject
	private LinearLayout ll_user_suggestion;
	@TAInject
	private LinearLayout ll_user_about;
	@TAInject
	private LinearLayout ll_user_helper;
	@TAInject
	private LinearLayout ll_user_evaluation;

	private PreferenceHandle preferenceHandle;
	private TextView tv_myorder_title;
	private ProgressDialog pd;
	@TAInject
	private LinearLayout lv_login;
	private ImageView iv_imgjiantou;
	private RelativeLayout rl_login;
	@TAInject
    private LinearLayout user_linear;

	@Override
	public void onCreateFinish() {
		setContentView(R.layout.activity_homepage_user);
		// The user read here is read again in updateUI and gotoWallet, so each of them sees the
		// latest stored values.
		preferenceHandle = MyApplication.getConfig();
		user = preferenceHandle.getConfig(VipUser.class);
		lotteryServer = new LotteryServer();
        // pd takes lotteryServer, so the server is created first.
        pd = new ProgressDialog(this, lotteryServer);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, before the tab animation is applied.
		updateUI();
        
        if (LayoutAnimationUtil.getListAnim(AppLiveData.tabChangeStatus) != null) {
            user_linear.setLayoutAnimation(LayoutAnimationUtil
                    .getListAnim(AppLiveData.tabChangeStatus));
        }
	}

	/**
	 * Clicks fall into three groups. ll_user_headinfor opens login only when logged out. Order,
	 * wallet and account rows go to their screen when logged in and to login otherwise, except
	 * history orders, which fall back to the public order search. Suggestion, help, about and
	 * share need no login.
	 */
	@Override
	public void setListenerAction(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ll_user_headinfor: // 登陆
			if (!AppLiveData.isLogin) {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;
		case R.id.ll_user_order: // 历史订单
			if (AppLiveData.isLogin) {
				startOneActivity(VipFindOrderActivity.class);
			} else {
				startOneActivity(SearchOrderActivity.class);
			}
			break;
		case R.id.ll_user_unorder: // 未完成订单
			if (AppLiveData.isLogin) {
				startOneActivity(UnfinishedOrderActivity.class);
			} else {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;

		case R.id.ll_passengers: // 乘客管理
			if (AppLiveData.isLogin) {
				startOneActivity(RiderManagerActivity.class);
			} else {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;

		case R.id.ll_user:
			if (AppLiveData.isLogin) {
				startOneActivity(AccountInforActivity.class);
			} else {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;

		case R.id.ll_change_phone: // 修改手机号
			if (AppLiveData.isLogin) {
				startOneActivity(ModifyPhoneActivity.class);
			} else {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;
		case R.id.ll_change_password: // 修改密码
			if (AppLiveData.isLogin) {
				startOneActivity(ChangePasswordActivity.class);
			} else {
				startOneActivity(UserLoginAcitivty.class);
			}

			break;

		case R.id.ll_user_wallet: // 我的现金券
			if (AppLiveData.isLogin) {
				gotoWallet();
			} else {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;
		case R.id.ll_user_evaluation: // 我的评价
			if (AppLiveData.isLogin) {
				startOneActivity(EvaluateListAllActivity.class);
			} else {
				startOneActivity(UserLoginAcitivty.class);
			}
			break;
		case R.id.ll_user_suggestion: // 意见反馈
			startOneActivity(UserSuggestActivity.class);
			break;
		case R.id.ll_user_helper: // 帮助
			startOneActivity(HelperListActivity.class);
			break;
		case R.id.ll_user_about: // 关于
			startOneActivity(AboutBus365Activity.class);
			break;

		case R.id.ll_shareapp: // 分享APP
			Intent wintent = new Intent(this, WebBrowseActivity.class);
			wintent.putExtra("title", "分享APP");
			// The share page URL is the server host plus a fixed path, shown in the in-app browser
			// with the given title.
			String url = UrlConfig.HOST + "public/www/qrcode.html";
			wintent.putExtra("url", url);
			startActivity(wintent);
			break;

		case R.id.btn_logout:
			// outLogin runs before login opens; login is started from the parent activity with
			// request code 4, so the result goes to the parent, not to this page.
			outLogin();
			intent =new Intent(this, UserLoginAcitivty.class);
			getParent().startActivityForResult(intent, 4);
			break;

		default:
			break;
		}
	}

	/**
	 * The arrow shows when the member is logged out and the lv_login block shows when logged in;
	 * the two always swap together.
	 */
	private void updateUI() {
		if (!AppLiveData.isLogin) {
			iv_imgjiantou.setVisibility(View.VISIBLE);
			lv_login.setVisibility(View.GONE);
		} else {
			iv_imgjiantou.setVisibility(View.GONE);
			lv_login.setVisibility(View.VISIBLE);
		}

		user = preferenceHandle.getConfig(VipUser.class);
		// Default name used when the stored nickname is empty; for example, a logged-in member
		// with nickname "" sees "您好,尊敬的会员".
		String myUserName = "尊敬的会员";
		if (StringUtil.isNotEmpty(user.getUsernickname())) {
			myUserName = user.getUsernickname();
		}
		
		if (AppLiveData.isLogin) {
			tv_user_name.setText("您好,"+ myUserName);
			tv_user_name_tip.setText(getResources()
					.getString(R.string.user_logined_tip_text));
			// The avatar is chosen from the stored sex code; for any value other than "0", "1" or
			// "2", the image is left as it was.
			String sex = user.getSex();
			if("0".equals(sex)){
				img_user_head.setImageResource(R.drawable.user_head_woman);
			}else if("1".equals(sex)){
				img_user_head.setImageResource(R.drawable.user_head_woman);
			}else if("2".equals(sex)){
				 img_user_head.setImageResource(R.drawable.user_head_woman);
			}
		} else {
			tv_user_name.setText(getResources().getString(
					R.string.user_login_text));
			tv_user_name_tip.setText(getResources().getString(
					R.string.user_login_tip_text));
			img_user_head.setImageResource(R.drawable.user_head_woman);
		}

		// The order-row title follows the login state, matching where ll_user_order leads: the
		// full order list when logged in, bus-order search otherwise.
		if (AppLiveData.isLogin) {
			tv_myorder_title.setText(getResources().getString(
					R.string.title_order_listall));
		} else {
			tv_myorder_title.setText(getResources().getString(
					R.string.title_search_busorder));
		}

	}

	/** 我的现金券 **/
	private void gotoWallet() {
		// Reads the current userid and requests coupons with the device id and "0";
		// MyCouponActivity opens only on success, receiving the result string as "list", and a
		// failed request opens nothing.
		user = preferenceHandle.getConfig(VipUser.class);
		String userid = user.getUserid();
		lotteryServer.getMyCoupon(MyApplication.devicId, userid, "0",
				new BaseHandler<String>() {
					@Override
					protected void dialogShow(String msg) {
						pd.show(msg);
					}

					@Override
					protected void dialogDissmiss(String msg) {
						// A throwing dismiss is caught and printed.
						try {
							pd.dismiss(msg);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleSuccessMessage(String result) {

						Intent intent = new Intent(HomePageUserActivity.this,
								MyCouponActivity.class);
						intent.putExtra("list", result);
						startActivity(intent);
					}

					@Override
					protected void handleFailMessage(String msg) {
					}
				});

	}

}
