/*
 * Shows the outcome of a ticket payment: a loading overlay stays up while the order's ticket
 * result is polled, then one result page replaces it. The launching intent supplies the order and
 * a fallback result code. payHandler may overwrite returnMsg and end the 10-second countdown
 * early, and the countdown's onFinish is the only caller of addResult, which swaps the overlay for
 * the page. Buttons on each page route through setListenerAction to cancel the order, resume
 * payment (unfinishOrde then gotoPay), open order screens, or open a share dialog whose URL is
 * fetched or built from the order number. The back key is swallowed, so the user leaves through
 * page buttons, title actions or returned activity results.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.business.LotteryServer;
import cn.ralledor.phone.coach.festicity.ui.ShareToWeiboActivity;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.bean.PayUnfinishOrder;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.dataoperate.PayHandler;
import cn.ralledor.phone.coach.order.view.TipDialog;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class PayResultActivity extends BaseActivity {
	private View gfview;
	private FrameLayout ff_over;
	/**
	 * Result code read by addResult: 0 success, 1 payment exception, 2 failure, 3 server
	 * exception, 4 not paid; it stays -1 when the intent has no "Return" extra, and addResult
	 * throws if it is still -1 when the countdown ends.
	 */
	private int returnMsg = -1;
	private Orders orders;
	private PayServer server;
	private TipDialog tipDialog;
	private ProgressDialog dialog;
	/**
	 * Countdown created in getTracPage; payHandler and docheckResult also call its onFinish
	 * directly to end the wait before the 10 seconds are up.
	 */
	private CountDownTimer downTimeTrac;
	/**
	 * Sent with the unfinish-order, cancel-order and share-URL requests.
	 */
	private String userId;
	/**
	 * 已发起的查询购票结果请求次数
	 */
	private int checkResultCount = 0;

	@Override
	public void onCreateFinish() {
		Intent intent = getIntent();
		// Read before polling starts so a timeout with no decisive reply still shows a page for
		// the passed-in code, e.g. Return=4 with no answer in 10 s gives the not-paid page.
		returnMsg = intent.getIntExtra("Return", -1);
		orders = (Orders) intent.getSerializableExtra("Orders");
		userId = MyApplication.getConfig().getConfig(VipUser.class).getUserid();
		setTitle("正在购票");
		gfview = LayoutInflater.from(this).inflate(R.layout.paytransitfragment,
				null);
		// 初始化动画
		ImageView spaceshipImage = (ImageView) gfview.findViewById(R.id.img_loadding);
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this,
				R.anim.loading_animation);
		// 开始动画
		spaceshipImage.startAnimation(hyperspaceJumpAnimation);
		
		// ff_over hosts the overlay first and later the result page; onFinish removes gfview
		// before addResult adds the page.
		ff_over.addView(gfview);
		// Ten seconds becomes 10000 ms with 1-second ticks; onTick does nothing, so only the end
		// matters.
		getTracPage(10);
		
		server = new PayServer();
		// server must exist before the first docheckResult below, and dialog is shown and
		// dismissed by every BaseHandler callback in this class.
		dialog = new ProgressDialog(PayResultActivity.this, server);
		
		// 发起查询订单结果
		docheckResult();
		// Registered here so the WeChat share cases can ask isWXAppInstalled.
		wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxapi.registerApp("YOUR_WX_APP_ID");
		// Default share content with MAIN_HOST as link; notifyReturnSuccess or a fetched ShareBean
		// replace the link later.
		sharebean = new ShareBean();
		sharebean.setTitle(getString(R.string.share_title));
		sharebean.setContent(getString(R.string.share_content));
		sharebean.setShareurl(UrlConfig.MAIN_HOST);
		
		
	}
	
	private void docheckResult(){
		// The count starts at 0 and is raised before each request, so at most 11 requests go out
		// (count 0 through 10); the next network error ends the countdown at once with the current
		// returnMsg. Only notifyReturnNetError asks again.
		if (checkResultCount <= 10) {
			checkResultCount++;
			server.checkTicketResult(orders.getOrderno(), payHandler);
		} else {
			this.downTimeTrac.onFinish();
		}
		
	}

	public void getTracPage(long ptime) {
		// The duration is ptime seconds in milliseconds, e.g. 10 gives 10000.
		downTimeTrac = new CountDownTimer(ptime * 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				// 提前结束时停止计时,避免结果页被再次添加
				cancel();
				if (server != null) {
					server.cancel(false);
				}
				// Removing the overlay first keeps only one child page in ff_over.
				ff_over.removeView(gfview);
				setMsg(getString(R.string.title_create_order), 0);
				addResult(returnMsg);
			}
		};
		downTimeTrac.start();
	}

	/** 添加支付结果页 */
	private void addResult(int returnMsg) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View view;
		// Each case sets the title, inflates its layout and registers this activity as the click
		// listener for its buttons; the shared tail adds the view and schedules the title change.
		switch (returnMsg) {
		case 0:// 购票成功
			setTitle("购票成功",0,0);
			MobclickAgent.onEvent(this, "btn_bus_paysuccess");
			// Global flag raised only on the success branch.
			AppLiveData.isBuySuccess = true;
			view=inflater.inflate(R.layout.payresult_success, null);
			TextView tv_success_order_num=(TextView) view.findViewById(R.id.tv_success_order_num);
			TextView tv_success_price=(TextView) view.findViewById(R.id.tv_success_price);
			Button tv_success_sharefr=(Button) view.findViewById(R.id.tv_success_sharefr) ;

			String mySuccess = "<html><body><font color=\"#5b5b5b\">订&#160;&#160;单&#160;&#160;号：</font> <font color=\"#5b5b5b\">%1$s</font></body></html>";
			tv_success_order_num.setText(Html.fromHtml(String.format(mySuccess,orders.getOrderno())));

			String mySuccPrice = "<html><body><font color=\"#5b5b5b\">实际支付：</font> <font size='12' color=\"#5b5b5b\">¥</font> <font color=\"#5b5b5b\">%1$s</font></body></html>";
			// Worked example: total "50" with a COUPONPRICE of 5 formats 45 as "45.00"; the ".00"
			// pattern pads to two decimals and prints no leading zero, so 0.5 shows ".50".
			Float priceTotal=Float.valueOf(orders.getTotalprice());
			DecimalFormat decimalFormat=new DecimalFormat(".00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            String spriceString=decimalFormat.format(priceTotal-AppLiveData.COUPONPRICE);
			tv_success_price.setText(Html.fromHtml(String.format(mySuccPrice, spriceString)));
			// Reset so a later order's result page does not subtract the same coupon again.
			AppLiveData.COUPONPRICE=0;//支付成功,清空优惠卷金额

			Button btn_continue_order=(Button)view.findViewById(R.id.btn_continue_order);
			TextView btn_order_detail=(TextView) view.findViewById(R.id.btn_order_detail);
			
			
			ImageButton img_btn = (ImageButton) view.findViewById(R.id.img_btn_rush_lottery);
			img_btn.setOnClickListener(this);

			btn_continue_order.setOnClickListener(this);
			btn_order_detail.setOnClickListener(this);
			tv_success_sharefr.setOnClickListener(this);
			TextView tv_success_tip=(TextView) view.findViewById(R.id.tv_success_tip);//距离发车还有多久
			// Minutes of 60 or more are shown in whole hours, rounded down: 150 gives 2 hours,
			// while 45 stays 45 minutes.
			if(AppLiveData.refundBeforeStartZi >= 60){
				int xiaoshi = (int) Math.floor(AppLiveData.refundBeforeStartZi/60.0);
				tv_success_tip.setText(getString(R.string.pay_success_tip, xiaoshi,"小时"));
			}else{
				tv_success_tip.setText(getString(R.string.pay_success_tip, AppLiveData.refundBeforeStartZi,"分钟"));
			}
		
			// Relabels the share button only for a logged-in user; shareactivity wins over
			// lotteryactivity when both are set.
			if(AppLiveData.isLogin){
				if(AppLiveData.shareactivity){
					tv_success_sharefr.setBackgroundResource(R.drawable.circle_bg_red);
					tv_success_sharefr.setText(getString(R.string.share_getred));
				}else if(AppLiveData.lotteryactivity){
					tv_success_sharefr.setBackgroundResource(R.drawable.circle_bg_red);
					tv_success_sharefr.setText(getString(R.string.lucky_draw));
				}
			}
			// Schedule type "3" replaces the departure-time tip set above.
			if("3".equals(AppLiveData.scheduleType)){
				tv_success_tip.setText(R.string.zhifu_specialline_tip);
			}
			break;
		case 1:	// 支付异常
			setTitle("购票结果",0,0);
			// Payment-exception page; case 4 reuses this layout with a different tip.
			view=inflater.inflate(R.layout.payresult_pay_exception, null);
			String html_payfailTip2 = "<html><body><font color=\"#5d5b5b\">如已扣款请联系示例平台客服</font><font color=\"#3d90fa\">%1$s</font><font color=\"#5d5b5b\">。</font></body></html>";
			TextView tv_payfail_tip2=(TextView) view.findViewById(R.id.tv_payfail_tip2);
			tv_payfail_tip2.setText(Html.fromHtml(String.format(html_payfailTip2,AppLiveData.servicePhone)));

			Button btn_continue_pay=(Button) view.findViewById(R.id.btn_continue_pay);
			Button btn_cance_order=(Button)view.findViewById(R.id.btn_cance_order);
			btn_continue_pay.setOnClickListener(this);
			btn_cance_order.setOnClickListener(this);
			
			break;
		case 2: // 失败
			setTitle("购票结果",0,0);
			// Failure page showing the order number and the service phone.
			view = inflater.inflate(R.layout.payresult_buyfail, null);
			String html_failTip1 = "<html><body><font color=\"#5d5b5b\">您的订单(</font> <font color=\"#5d5b5b\">%1$s</font> <font color=\"#5d5b5b\">)出现异常,请30分钟后重新查看购票结果。</body></html>";
			String html_failTip2 ="<html><body><font color=\"#5d5b5b\">请将您的</font><font color=\"#5d5b5b\">【订单号+联系人手机号】</font><font color=\"#5d5b5b\">告知客服,让我们的客服人员来处理您的问题,客服电话：</font><font color=\"#3d90fa\">%1$s</font><font color=\"#5d5b5b\">。</font></body></html>";
			TextView tv_failTip1 = (TextView) view.findViewById(R.id.tv_failTip1);
			TextView tv_failTip2 = (TextView) view.findViewById(R.id.tv_failTip2);
		    tv_failTip1.setText(Html.fromHtml(String.format(html_failTip1,orders.getOrderno())));
		    tv_failTip2.setText(Html.fromHtml(String.format(html_failTip2,AppLiveData.servicePhone)));
			Button btn_orderfail_gohome=(Button)view.findViewById(R.id.btn_orderfail_gohome);
			btn_orderfail_gohome.setOnClickListener(this);
			break;
		case 3: // 服务器异常
			setTitle("购票结果",0,R.drawable.home);
			view = inflater.inflate(R.layout.payresult_exception, null);
			TextView tv_exception = (TextView) view.findViewById(R.id.tv_exception);
			if (returnMsg == 3) {// 异常
				String myWebEx = "<html><body><font color=\"#7d7b7b\">您的订单（</font> <font color=\"#F00105\">%1$s</font> <font color=\"#7d7b7b\">）购票成功，由于服务器繁忙，请稍后再试。</font></body></html>";
				tv_exception.setText(Html.fromHtml(String.format(myWebEx,orders.getOrderno())));
			} else {// 失败
				String myServeEx = "<html><body><font color=\"#7d7b7b\">您的订单（</font> <font color=\"#F00105\">%1$s</font> <font color=\"#7d7b7b\">）购票异常，请稍后查询购票结果！</font></body></html>";
				tv_exception.setText(Html.fromHtml(String.format(myServeEx,orders.getOrderno())));
				tv_exception.setCompoundDrawablesWithIntrinsicBounds(R.drawable.warn_tip, 0, 0, 0);
			}
			Button btn_orders = (Button) view.findViewById(R.id.btn_orders);
			btn_orders.setOnClickListener(this);
			break;
		// Not-paid page: same layout and buttons as case 1, with one formatted tip holding the
		// order number and service phone.
		case 4:// 客户端未支付
			setTitle("购票结果",R.drawable.back,0);
			view = inflater.inflate(R.layout.payresult_pay_exception, null);
			TextView tv_nopay_exception = (TextView) view.findViewById(R.id.tv_pay_exception);
			tv_nopay_exception.setText(String.format(getString(R.string.nopay_exception_tip),orders.getOrderno(),AppLiveData.servicePhone));

			Button btn_continue_nopay = (Button) view.findViewById(R.id.btn_continue_pay);
			Button btn_cance_noorder = (Button) view.findViewById(R.id.btn_cance_order);
			btn_continue_nopay.setOnClickListener(this);
			btn_cance_noorder.setOnClickListener(this);
			break;
		default:
			// Reached when the intent gave no known code and no reply set one.
			throw new RuntimeException("PayResultActivity错误的开启方式");
		}
		ff_over.addView(view);
		// After 5 s hander receives what 1000 and resets the title with the home icon on the
		// right, replacing the titles set above without icons.
		hander.sendEmptyMessageDelayed(1000, 5000);
	}

	@Override
	public void setListenerAction(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.btn_orderfail_gohome:
				// Going home reuses the title-right action inherited from BaseActivity.
				titleRightonClick(btn_right);
				break;
			case R.id.btn_orders:// 查询详情（失败、异常）
				intent = new Intent(PayResultActivity.this,UnfinishedOrderActivity.class);
				startActivity(intent);
				finish();
				break;
			// After opening the dialer, a tip asks what to do next; only the second button has a
			// listener, which goes home.
			case R.id.btn_call:// 拨打电话
				String phoneNum = AppLiveData.truePhone;
				Uri uri = Uri.parse("tel:" + phoneNum);
				intent = new Intent(Intent.ACTION_DIAL, uri);
				startActivity(intent);
				String[] ss = new String[] { "留在该页面", "去主页" };
				View.OnClickListener[] listeners = new View.OnClickListener[2];
				listeners[1] = new View.OnClickListener() {// 去主页
							@Override
							public void onClick(View arg0) {
								gotoHome();
							}
						};
				new TipDialog(PayResultActivity.this, "提示", "下一步你要做什么？", ss,
						listeners).show();
				break;
			case R.id.btn_cance_order:// 取消订单(支付异常、未支付状态)
				// An expired order is reported as auto-cancelled and no cancel request is sent.
				if (AppLiveData.orderDaojishi) {
					MyApplication.toast("订单"+orders.getOrderno()+"已超时！~~已自动取消");
					gotoHome();
					return;
				}
					int maxcanceltimes = AppLiveData.CancelOrderLimited;
					String s = String.valueOf(maxcanceltimes);
					// A limit of 0 falls back to 3 for the warning text.
					if(TextUtils.isEmpty(new StringBuilder(s).toString()) || maxcanceltimes==0){
						maxcanceltimes = 3;
					}

					String tipStr = "一天内" + maxcanceltimes+ "次申请车票成功后取消订单，当日将不能再在网站购票！";

					String[] ss_tip = new String[] { "取消", "确认" };

					// Listener order matches ss_tip: the first closes the tip, the second sends
					// the cancel request.
					View.OnClickListener[] listeners_tip_pad = new View.OnClickListener[]{
							new View.OnClickListener() {// 取消
								@Override
								public void onClick(View v) {
									tipDialog.dismiss();
								}
							},
							new CancelOrderListener()   //--确认
					};
					tipDialog = new TipDialog(PayResultActivity.this,"", tipStr, ss_tip, listeners_tip_pad);
					tipDialog.show();
				break;
			case R.id.btn_continue_pay:// 继续支付(支付异常、未支付状态)

					// Same expiry guard as cancelling, before resuming payment.
					if (AppLiveData.orderDaojishi) {
						MyApplication.toast("订单"+orders.getOrderno()+"已超时！~~已自动取消");
						gotoHome();
						return;
					}

						// Asks for the order's remaining time, then gotoPay fetches pay ways and
						// opens PayActivity.
						unfinishOrde();

				break;
			case R.id.btn_continue_order:// 继续购票
				gotoHome();
				break;

			case R.id.btn_order_detail://订单详情
				intent = new Intent(PayResultActivity.this,OrderDetailActivity.class);
				// Hands the order and tag 22 to the detail screen; this page stays open.
				intent.putExtra("orders", orders);
				intent.putExtra("OrderTAG", 22);
				startActivity(intent);
			break;
			 case R.id.tv_success_sharefr://分享好友
				 // A logged-in user with the lottery running gets no action here; every other path
				 // goes to getShareURL, which decides between fetching a URL and opening the
				 // dialog directly.
				 if(AppLiveData.isLogin) {
					 if (AppLiveData.lotteryactivity) {
						 return;
					 } else if (AppLiveData.shareactivity) {
						 getShareURL();
					 } else{
						 getShareURL();
					 }
				 }else{
					 getShareURL();
				 }
				break;
			// Closes the share dialog and checks WeChat is installed; no message is sent in this
			// branch.
			case R.id.ll_shared_weixinfriend:
				if (shareDialog != null) {//先关闭分享弹框
					if (shareDialog.isShowing()) {
						shareDialog.dismiss();
					}
				}

				if (!wxapi.isWXAppInstalled()) {
					MyApplication.toast("请安装微信应用");
					return;
				}
				break;
			case R.id.ll_shared_weixinquan://微信朋友圈
				if (shareDialog != null) {//先关闭分享弹框
					if (shareDialog.isShowing()) {
						shareDialog.dismiss();
					}
				}
				if (!wxapi.isWXAppInstalled()) {
					MyApplication.toast("请安装微信应用");
				} else {
					Logger.f("分享到朋友圈");
				}
				break;
			case R.id.ll_shared_sina:
				if (shareDialog != null) {//先关闭分享弹框
					if (shareDialog.isShowing()) {
						shareDialog.dismiss();
					}
				}
				Logger.f("分享到sina");
				// Appends "103" to the stored URL for this share only; the stored URL is restored
				// after the share screen is started.
				String baseShareURL = sharebean.getShareurl();
				shareURL = baseShareURL+"103";
				Logger.f("shareURl_send:"+shareURL);
				sharebean.setShareurl(shareURL);
				Intent sinashare = new Intent(PayResultActivity.this,ShareToWeiboActivity.class);
				sinashare.putExtra("shareactivity",sharebean);
				startActivity(sinashare);
				sharebean.setShareurl(baseShareURL);

				break;
			 case R.id.shared_cancel:
				  if (shareDialog != null) {
					  if (shareDialog.isShowing()) {
						  shareDialog.dismiss();
					  }
				  }
				  break;

		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so onFinish cannot touch views after the activity is destroyed.
		if (downTimeTrac != null) {
			downTimeTrac.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 goes home; 101 and 102 reuse the returned intent with its extras, retargeted
		// to order details or to the home screen with tab tag 4.
		if (resultCode == 100) {
			gotoHome();
		} else if(resultCode == 101){
			data.setClass(this, OrderDetailActivity.class);
			startActivity(data);
			finish();
		} else if(resultCode == 102){
			data.setClass(this, HomeGroupActivity.class);
			data.putExtra("homegroup_tag", 4);
			startActivity(data);
			finish();
		}
	}

	// 返回主页
	private void gotoHome() {
		startActivity(new Intent(PayResultActivity.this, HomeGroupActivity.class));
		finish();
	}

	// 继续支付
	private void unfinishOrde() {
		// Resuming uses MAIN_HOST while cancelling uses HOST.
		server.unfinishOrde(UrlConfig.MAIN_HOST, orders.getOrderno(), userId,
			new BaseHandler<PayUnfinishOrder>() {
				@Override
				protected void handleSuccessMessage(PayUnfinishOrder t) {
					// The server's remaining time becomes the order's expiry before it is passed
					// to the payment screen.
					orders.setExpiretime(t.getRemainTime());
					gotoPay();
				}
				@Override
				protected void handleFailMessage(String msg) {
					// A failed lookup closes this page.
					finish();
				}
				@Override
				protected void mHandleMessage(Message msg) {

				}
				@Override
				protected void dialogDissmiss(String msg) {
					try {
						dialog.dismiss(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void dialogShow(String msg) {
					dialog.show(msg);
				}
			});
	}

	// 获取支付
	private void gotoPay() {
		PayServer payServer = new PayServer();
		// On success PayActivity receives the order and the pay-way list, and this page closes; on
		// failure nothing happens.
		payServer.getWayId(new BaseHandler<ArrayList<WayOfPay>>() {
			@Override
			protected void handleSuccessMessage(ArrayList<WayOfPay> WayOfPaylist) {
				Intent intent = new Intent(PayResultActivity.this,
						PayActivity.class);
				intent.putExtra("Orders", orders);
				intent.putExtra("WayOfPaylist", WayOfPaylist);
				startActivity(intent);
				finish();
			}
			@Override
			protected void handleFailMessage(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {

			}

			@Override
			protected void dialogDissmiss(String msg) {
				try {
					dialog.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void dialogShow(String msg) {
				dialog.show(msg);
			}
		});
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Returning true consumes the back key, so it never reaches the default handling.
			case KeyEvent.KEYCODE_BACK:
				// 屏蔽返回键
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
		@Override
	protected void titleLeftonClick(TextView btn_left) {
		// The left title button does the same as the right one.
		titleRightonClick(btn_left);
	}

	/**
	 * Confirm action of the cancel tip; hander handles the reply.
	 */
	class CancelOrderListener implements View.OnClickListener{
		@Override
		public void onClick(View view) {
			server.schechCancelOrder(UrlConfig.HOST, orders.getOrderno(), userId, hander);
		}
	}
		/**
		 * Shared by the cancel-order request and the delayed title message from addResult.
		 */
		BaseHandler<String> hander = new BaseHandler<String>() {
	
			@Override
			protected void mHandleMessage(Message msg) {
				switch (msg.what) {
				case 1000:
					setTitle("购票结果", 0, R.drawable.home);
					break;
				default:
					break;
				}
			}
	
			@Override
			protected void handleSuccessMessage(String t) {
				// A successful cancel returns to the home screen; a failure only shows the server
				// message.
				gotoHome();
			}
	
			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.toast(msg);
			}
	
			@Override
			protected void dialogDissmiss(String msg) {
				try {
					dialog.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
	
			@Override
			protected void dialogShow(String msg) {
				dialog.show(msg);
			}
		};
	/**
	 * Only notifyReturnSuccess, notifyReturnNetError and notifyReturnFail act; the other callbacks
	 * are empty.
	 */
	PayHandler payHandler = new PayHandler() {
		@Override
		public void getPayParamsSuccess(String params) {
		}
		@Override
		public void getPayParamsFail(String strRet) {
		}
	
		@Override
		protected void notifyReturnSuccess(Object object) {
			/** 支付成功 */
			returnMsg = 0;

			// Keeps the title and content built in onCreateFinish and points the share link at
			// the order detail page.
			if (sharebean == null) {
				sharebean = new ShareBean();
			}
			// Example: order number "123" gives detailUrl + "123.html" as the share link.
			String urlString = String.valueOf(orders.getOrderno());


			if(!"http".equals(urlString)){
				urlString = UrlConfig.detailUrl+urlString+".html";
				sharebean.setShareurl(urlString);//订单详情url
			}

			// Ending the countdown now with returnMsg 0 shows the success page without waiting out
			// the 10 seconds.
			if (downTimeTrac != null) {
				downTimeTrac.onFinish();
			}
		}
	
		@Override
		public void paySuccess(String strRet) {
		}
	
		@Override
		protected void notifyReturnNetError() {
			// 网络连接错误时,重新查询购票结果
			docheckResult();
		}
	
		@Override
		protected void notifyReturnFail() {
			// Failure shows the buy-failed page as soon as onFinish runs.
			returnMsg = 2;
			if (downTimeTrac != null) {
				downTimeTrac.onFinish();
			}
			
		}
	
		@Override
		protected void notifyReturnWebFail() {
		}
	
		@Override
		public void payFail(String strRet) {
		}
	
		@Override
		protected void dialogShow(String msg) {
		}
	
		@Override
		protected void dialogDissmiss(String msg) {
		}
	
		@Override
		public void backJDtoken() {
		}
	};

	/**
	 * Created in onCreateFinish; used only for the install check.
	 */
	private IWXAPI wxapi;
	//分享弹框
	private Dialog shareDialog;
	//分享bitmap对象
	private Bitmap bmp = null;
	/**
	 * Starts with default content; getShareURL replaces the whole object with the server's copy.
	 */
	private ShareBean sharebean;
	private LotteryServer lotteryServer;
	private String shareURL;

	/**
	 * Builds a full-width dialog pinned to the bottom of the screen; each option uses this
	 * activity as listener, so clicks land in setListenerAction by view id.
	 */
	private void createSharedDialog() {
		//dialog样式
		shareDialog = new Dialog(this, R.style.theme_dialog_canlendar);
		Window win = shareDialog.getWindow();
		win.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = win.getAttributes();
		// FILL_PARENT is the older name for MATCH_PARENT.
		lp.width = WindowManager.LayoutParams.FILL_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.gravity = Gravity.BOTTOM;
		win.setAttributes(lp);

		// 创建分享对话框
		View view = getLayoutInflater().inflate(R.layout.shared_dialog, null);
		View ll_shared_weixinfriend = view.findViewById(R.id.ll_shared_weixinfriend);//分享到微信好友
		View ll_shared_weixinquan = view.findViewById(R.id.ll_shared_weixinquan);//分享到微信朋友圈
		View ll_shared_qqzone = view.findViewById(R.id.ll_shared_qqzone);//分享到qq空间
		View ll_shared_sina = view.findViewById(R.id.ll_shared_sina);//分享到sina微博
		TextView shared_cancel = (TextView) view.findViewById(R.id.shared_cancel); //取消
		ll_shared_weixinfriend.setOnClickListener(this);
		ll_shared_weixinquan.setOnClickListener(this);
		ll_shared_qqzone.setOnClickListener(this);
		shared_cancel.setOnClickListener(this);
		ll_shared_sina.setOnClickListener(this);

		//给dialog设置内容
		shareDialog.setContentView(view);
		if (shareDialog != null) {
			if (!shareDialog.isShowing()){
				shareDialog.show();
			}
		}


	}
	/**
	 * Only a logged-in user with the share activity on fetches a per-order URL; everyone else gets
	 * the dialog with the current sharebean.
	 */
	private void getShareURL() {
		if (AppLiveData.shareactivity&& AppLiveData.isLogin) {
			lotteryServer = new LotteryServer();
			lotteryServer.getShareURL(userId, orders.getOrderno(), new BaseHandler<ShareBean>() {
				@Override
				protected void handleSuccessMessage(ShareBean shareBean) {
					sharebean = shareBean;
					String urlString = sharebean.getShareurl();

					// Compares the first four characters with "http": a bare value such as "abc"
					// becomes detailUrl + "abc.html", while an http-prefixed value is kept.
					String substring = urlString.substring(0, 4);
					if(!"http".equals(substring)){
						urlString = UrlConfig.detailUrl+urlString+".html";
						sharebean.setShareurl(urlString);//订单详情url
					}

					Logger.f("getURl:"+shareBean.getShareurl());
					// The dialog opens only after the URL is settled, so the share options see the
					// final link.
					createSharedDialog();
				}

				@Override
				protected void handleFailMessage(String msg) {
					MyApplication.toast(msg);
				}

				@Override
				protected void mHandleMessage(Message msg) {

				}

				@Override
				protected void dialogDissmiss(String msg) {
					try {
						dialog.dismiss(msg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				protected void dialogShow(String msg) {
					dialog.show(msg);
				}
			});
		} else {
			createSharedDialog();
		}
	}

}
