/*
 * Runs the "book for myself" step of ordering a coach ticket: it shows the schedule passed in the
 * intent, fills the passenger form from the stored user profile and lets the user pick zero or one
 * insurance share. Submitting validates the form, stores one rider and one contact in the shared
 * static AppLiveData, then chains three server calls: checkOrder, then creatOrder, then getWayId,
 * which opens PayActivity. The "others" button instead refreshes the cached passenger list and
 * opens AddRiderActivity. Setup order matters: preferenceHandle and spn must exist before
 * initContactData, setContact and initOrder, and initOrder must load webScheduleVo before any
 * total is computed.
 */
package cn.ralledor.phone.coach.order.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.IdcardUtils;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.adapter.MyArrayAdapter;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.view.LoginFragment;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 为自己购票
 */
public class   OrderForMeActivity extends BaseActivity {
	// 购票人姓名,手机号,身份证号
	private TextView name_orderforme, phone_orederforme, lisence_orderforme;
	private TextView mail_orderforme; // 邮箱
	private TextView tv_getTicketWay;// 取票方式
	private ImageView iv_getTicketbysms, iv_getTicketbyLisence;// 取票方式：短信取票，身份证取票
	private TextView tv_smsTickets, tv_getTicketbyLisence;
	private LinearLayout ll_premium;// 保险显示布局
	private TextView baoxian__orderforme;// 保险(购买几份保险显示的标题)
	private TextView tv_start_orderforme, tv_end_orderforme;
	private TextView tv_price_orderforme, tv_order_total_orderforme;
	private TextView tv_bus_start_time_orderforme, tv_banci_orderforme;
	private TextView tv_bus_type_orderforme, tv_licheng_orderforme;
	private TextView tv_order_xuzhi;
	@TAInject
	private Button btn_xuzhi_orderforme, buy_others_orderforme,// 购票须知，给他人购票
	buy_self_orderforme;// 给自己购票
	@TAInject
	private LinearLayout ll_xuzhi_orderforme;// 购票须知布局
	private FrameLayout fl_mybus365_orderforme;

	private LinearLayout ll_sfxz_baoxian;

	/**
	 * Written by setTotal with the insurance amount included in the current total.
	 */
	private float myAllPremiun = 0f;
	private View myView;
	private Spinner spinner_me;
	private List<OftenUse> mmList = new ArrayList<OftenUse>();
	/**
	 * After the spinner fires this is only 0 or 1; setTotal, checkIsNull, initMoneyData and
	 * setItemRider all read it.
	 */
	private int mPremiumcount = 1;// 购买保险的份数默认为1份
	/**
	 * userName and userID come from the stored profile when logged in and are empty strings
	 * otherwise; both order calls send them. phone is overwritten by checkIsNull with the field
	 * text.
	 */
	private String userName, userID, phone;
	private ProgressDialog progressDialog;
	/**
	 * checkIsNull copies the form into name, card and stremail, so ValidateCardid must run after
	 * it. setTotal sets myHtml, the total-line template that initMoneyData formats.
	 */
	private String name, card, stremail, myHtml;

	/**
	 * Also serves as the progress dialog's end handle until getWayId swaps in a PayServer.
	 */
	private OrderServer orderServer;

	/**
	 * Loaded from the "detailemessage" intent extra in initOrder; price, ids and seat type for
	 * every later step come from it.
	 */
	private WebScheduleVo webScheduleVo;
	private LoginFragment loginfragment = null;

	private OftenUse oftenUse;
	private SqliteHanler<OftenUse> sqliteHanler;
	private List<OftenUse> oftenUses;

	/**
	 * Private preferences file "initOrderInfo"; initOrder saves each displayed schedule line into
	 * it.
	 */
	private SharedPreferences spn;
	private SharedPreferences.Editor editor;

	private PreferenceHandle preferenceHandle;

	@Override
	public void onCreateFinish() {
		getHeadMethod("申请订单");
		isActive();
		// setLayerType exists only from API level 11, so older devices skip it.
		if (Build.VERSION.SDK_INT >= 11) {
			fl_mybus365_orderforme.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		name_orderforme.setHintTextColor(getResources().getColor(R.color.bse));
		phone_orederforme.setHintTextColor(getResources().getColor(R.color.bse));
		lisence_orderforme
				.setHintTextColor(getResources().getColor(R.color.bse));
		mail_orderforme.setHintTextColor(getResources().getColor(R.color.bse));
		// Requests a numeric keyboard for the ID number field.
		lisence_orderforme.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		spn = this.getSharedPreferences("initOrderInfo",
				MODE_PRIVATE);
		preferenceHandle=MyApplication.getConfig();


		// 根据取票方式设置显示
		if ("2".equals(AppLiveData.getTicketTypes)) {
			iv_getTicketbysms
					.setBackgroundResource(R.drawable.smtype);
			tv_smsTickets.setTextColor(Color.BLACK);
			iv_getTicketbyLisence
					.setBackgroundResource(R.drawable.lisencecard);
			tv_getTicketbyLisence.setTextColor(Color.BLACK);
		} else if ("1".equals(AppLiveData.getTicketTypes) || "4".equals(AppLiveData.getTicketTypes)||"3".equals(AppLiveData.getTicketTypes)) {
			tv_smsTickets.setTextColor(Color.BLACK);
			iv_getTicketbysms
					.setBackgroundResource(R.drawable.smtype);
			lisence_orderforme.setHint("(选填项)");
		}

		// When logged out, a LoginFragment is layered over the page frame. Because it is on the
		// back stack, popping it reveals the order form.
		if (!AppLiveData.isLogin) {
			loginfragment = new LoginFragment();
			super.setMsg(getString(R.string.title_create_order), 0);
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(0, R.anim.fragment_up_out, 0,
					R.anim.fragment_up_out);
			ft.add(R.id.fl_mybus365_orderforme, loginfragment);
			ft.addToBackStack(null);
			ft.commit();
		}
		preferenceHandle=MyApplication.getConfig();
		// initContactData puts the profile into AppLiveData.person, setContact copies that person
		// into the fields, and initOrder shows the schedule and the first total.
		initContactData();
		setContact();
		initOrder();

		orderServer = new OrderServer();

		// The dialog is bound to orderServer.
		progressDialog = new ProgressDialog(this, orderServer);

		String[] mStringArray = this.getResources().getStringArray(
				R.array.myarray);

		MyArrayAdapter mAdapter = new MyArrayAdapter(this, mStringArray);

		mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner_me.setAdapter(mAdapter);
		// The "0份" entry sets zero shares and any other entry sets one. The ID hint reads required
		// unless there are zero shares and the ticket type is not "2". The total is then
		// recomputed.
		spinner_me.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {
				String str=parent.getItemAtPosition(position).toString();
				if ("0份".equals(str)) {
					mPremiumcount = 0;
					if(!"2".equals(AppLiveData.getTicketTypes)){
						lisence_orderforme.setHint("(选填项)");
					}else{
						lisence_orderforme.setHint("(必填项)");
					}
				} else {
					mPremiumcount = 1;
					lisence_orderforme.setHint("(必填项)");
				}

				setTotal();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// Selects the second entry so the display matches the default of one share. The listener
		// recomputes the total for that choice.
		spinner_me.setSelection(1, true);

		// Schedule type "3" relabels the pickup row and the notice button with special-line
		// wording.
		if ("3".equals(AppLiveData.scheduleType)) { // 专线班次
			tv_getTicketWay.setText("乘车凭证：");
			btn_xuzhi_orderforme
					.setText(getString(R.string.btn_order_xuzhi_specialline));
			tv_getTicketbyLisence.setText("身份证");
			tv_smsTickets.setText("短信");
		}
	}

	// 初始化里面的数据
	public void initContactData() {
		VipUser user=preferenceHandle.getConfig(VipUser.class);
		if (AppLiveData.isLogin) {
			userName = user.getUsername();
			userID = user.getUserid();
		} else {
			userName = "";
			userID = "";
		}
		initContactors(user);
	}

	private void getHeadMethod(String title) {
		setTitle(title, R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_xuzhi_orderforme:
			// A visibility of 0 is View.VISIBLE, so this branch hides a notice that is showing and
			// points the arrow down.
			if (ll_xuzhi_orderforme.getVisibility() == 0) {
				detailDismiss();
				ll_xuzhi_orderforme.setVisibility(View.GONE);
				Log.v("yang", "隐藏须知");
			} else {
				String xuzhi;
				// Special-line notice text is HTML reduced to plain text. Otherwise the string
				// resource is filled with two integers parsed from AppLiveData; a non-numeric
				// value makes Integer.valueOf throw.
				if ("3".equals(AppLiveData.scheduleType)) { // 专线班次
					xuzhi = AppLiveData.specialLineXuzhi;
					xuzhi=Html.fromHtml(xuzhi).toString();
				} else {
					xuzhi = getString(R.string.tv_order_xuzhi,
							Integer.valueOf(AppLiveData.sellThenRefundZi),
							Integer.valueOf(AppLiveData.refundBeforeStartZi));
				}
				tv_order_xuzhi.setText(xuzhi);
				detailShow();
				ll_xuzhi_orderforme.setVisibility(View.VISIBLE);
				Log.v("yang", "显示");
			}
			break;
		// Tapping the notice panel itself hides it and resets the button arrow to down.
		case R.id.ll_xuzhi_orderforme:
			getRightPictures(R.drawable.down_jietou);
			v.setVisibility(View.GONE);

			break;
		case R.id.buy_others_orderforme:// 给他人购票
			// Logged-in users first sync their saved passengers from the server. Logged-out users
			// have local rows with vipid=0 deleted before AddRiderActivity opens.
			if (AppLiveData.isLogin) { // 登陆状态
				updatePassenger(preferenceHandle);
			} else {
				SqliteHanler<OftenUse> sqliteHanler = new SqliteHanler<OftenUse>(
						OftenUse.class);
				preferenceHandle.getConfig(VipUser.class).getUserid();
				sqliteHanler.deleteData("vipid=0");
				sqliteHanler.releaseSQLiteDatabase();

				Intent intent = new Intent(this, AddRiderActivity.class);
				intent.putExtra("source", "orderforme");
				// addContact also replaces AppLiveData.riders with the current form, so the next
				// screen sees this passenger.
				AppLiveData.person=addContact();
				startActivity(intent);
			}
			break;

		case R.id.buy_self_orderforme:// 给自己购票
			// Submit path. When isInsure is not "1", every rider's premium state and count are
			// forced to "0" before the order is checked.
			if (checkIsNull()) {
				AppLiveData.person=addContact();
				if (!"1".equals(AppLiveData.isInsure)) {//不可购买保险
					for (int i = 0; i < AppLiveData.riders.size(); i++) {
						AppLiveData.riders.get(i).setPremiumstate("0");
						AppLiveData.riders.get(i).setPremiumcount("0");
					}
				}
				// 友盟统计
				MobclickAgent.onEvent(OrderForMeActivity.this,
						"btn_order_forme");
				createOrder();
			}
			break;
		}
	}

	@SuppressWarnings("rawtypes")
	public void updatePassenger(final TAIConfig config) {
		PassengerServer server = new PassengerServer();
		server.findPassenger(
				config.getConfig(VipUser.class).getUserid(),
				"1", "100", new BaseHandler<OftenUseChange>() {
					@Override
					protected void dialogShow(String text) {
						progressDialog.show(text);
					}

					@Override
					protected void dialogDissmiss(String text) {
						try {
							progressDialog.dismiss(text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void mHandleMessage(Message message) {

					}

					@Override
					protected void handleSuccessMessage(OftenUseChange object) {
						List<OftenUse> oftenUses = new ArrayList<OftenUse>();
						oftenUses.clear();
						SqliteHanler<OftenUse> sqliteHanler = new SqliteHanler<OftenUse>(
								OftenUse.class);
						String userid = config.getConfig(VipUser.class)
								.getUserid();
						// The condition matches vipid stored either as a bare number or as a
						// quoted string.
						sqliteHanler.deleteData("(vipid=" + userid
								+ ") or (vipid='" + userid + "')");
						oftenUses = object.getOftenUses();

						// A null list inserts nothing, so the user's cache ends up empty.
						if (oftenUses != null) {
							for (OftenUse oftenUse : oftenUses) {
								oftenUse.setVipid(userid);
								sqliteHanler.insertData(oftenUse);
							}
						}
						sqliteHanler.releaseSQLiteDatabase();
						Intent intent = new Intent(OrderForMeActivity.this,
								AddRiderActivity.class);
						intent.putExtra("source", "orderforme");
						AppLiveData.person=addContact();
						startActivity(intent);
					}

					@Override
					protected void handleFailMessage(String failMessage) {
						SqliteHanler<OftenUse> sqliteHanler = new SqliteHanler<OftenUse>(
								OftenUse.class);
						String userid = config.getConfig(VipUser.class)
								.getUserid();
						sqliteHanler.deleteData("(vipid=" + userid
								+ ") or (vipid='" + userid + "')");
						sqliteHanler.releaseSQLiteDatabase();
						Intent intent = new Intent(OrderForMeActivity.this,
								AddRiderActivity.class);
						intent.putExtra("source", "orderforme");
						AppLiveData.person=addContact();
						startActivity(intent);
					}
				});
	}

	/**
	 * Checks run in a fixed order and stop at the first failure, which shows a toast and returns
	 * false. English names need 4 to 30 characters and Chinese names 2 to 15. Phone is required;
	 * email and ID only need a valid format when filled. Example: a valid name and phone, an empty
	 * ID, ticket type "1" and zero shares returns true.
	 */
	private boolean checkIsNull() {
		boolean rs = false;
		name = name_orderforme.getText().toString();
		card = lisence_orderforme.getText().toString();
		phone = phone_orederforme.getText().toString();
		stremail = mail_orderforme.getText().toString();

		if (TextUtils.isEmpty(name)) {
			MyApplication.toast("乘车人姓名不能为空!");
			name_orderforme.setFocusable(true);
		} else if (RegExpValidator.checkStr(name)) {
			MyApplication.toast("乘车人姓名不可以包含空格,请重新填写!");
			name_orderforme.setFocusable(true);
		} else if (RegExpValidator.checkDigital(name)) {
			MyApplication.toast("乘车人姓名不可以包含数字,请重新填写!");
			name_orderforme.setFocusable(true);
		} else if (RegExpValidator.IsEnglish(name)
				&& (name.length() < 4 || name.length() > 30)) {
			MyApplication.toast("乘车人英文姓名4~30个英文!");
			name_orderforme.requestFocus();
		} else if (RegExpValidator.isChineseNew(name)
				&& (name.length() < 2 || name.length() > 15)) {
			MyApplication.toast("乘车人中文姓名2~15个汉字!");
			name_orderforme.requestFocus();
		} else if (phone == null || phone.length() == 0) {
			MyApplication.toast("乘车人的手机号码不能为空!");
			phone_orederforme.setFocusable(true);
		} else if ((phone != null && phone.length() > 0)
				&& !RegExpValidator.IsTelephone(phone)) {
			MyApplication.toast("乘车人的手机号码不正确!");
			phone_orederforme.setFocusable(true);
		} else if ((stremail != null && stremail.length() > 0)
				&& !RegExpValidator.isEmail(stremail)) {
			MyApplication.toast("乘车人的邮箱格式不正确!");
			mail_orderforme.setFocusable(true);
		} else if ((card != null && card.length() > 0)
				&& !RegExpValidator.isIdcard(card)) {
			MyApplication.toast("乘车人的身份证号码格式不正确!");
			lisence_orderforme.requestFocus();
		} else if ("2".equals(AppLiveData.getTicketTypes)) {
			rs = ValidateCardid();
		} else if (mPremiumcount == 1 && "1".equals(AppLiveData.isInsure)) {
			rs = ValidateCardid();
		} else {
			rs = true;
		}
		return rs;
	}

	/**
	 * Rejects an empty ID, spaces, special characters, or a number that IdcardUtils rejects. A
	 * valid ID passes only when getMyAge gives 18 to 70 inclusive, and this age rule applies on
	 * every path that calls this method.
	 */
	public boolean ValidateCardid() {
		boolean rs = false;
		if (TextUtils.isEmpty(card)) {
			MyApplication.toast("乘车人的身份证号码不能为空!");
			lisence_orderforme.requestFocus();
		} else if (RegExpValidator.checkStr(card)) {
			MyApplication.toast("乘车人的身份证号码不可以包含空格,请重新填写!");
			lisence_orderforme.setFocusable(true);
		}else if (RegExpValidator.checkString(card)) {
			MyApplication.toast("乘车人的身份证号码不可以包含特殊字符,请重新填写!");
			lisence_orderforme.setFocusable(true);
		}  else if (!IdcardUtils.validateCard(card)) {
			MyApplication.toast("乘车人的身份证号码格式不正确!");
			lisence_orderforme.requestFocus();
		} else {
			int age = RegExpValidator.getMyAge(card);
			if (age < 18 || age > 70) {
				MyApplication.toast("购买保险时乘车人的年龄必须大于18周岁小于70周岁!");
				lisence_orderforme.requestFocus();
			}else{
				rs = true;
			}
		}
		return rs;
	}

	/**
	 * Submitting always starts with the server-side check; creatOrder runs only if that check
	 * succeeds.
	 */
	private void createOrder() {// 创建订单
		checkOrder();
	}

	public void getRightPictures(int id) {
		// setCompoundDrawables draws using the drawable's bounds, so bounds are first set to its
		// minimum size.
		Drawable rightDrawable = getResources().getDrawable(id);
		rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(),
				rightDrawable.getMinimumHeight());
		btn_xuzhi_orderforme.setCompoundDrawables(null, null, rightDrawable,
				null);
	}

	private void isActive() {
	}

	private void initOrder() {
		// The intent must carry the schedule as a Parcelable under "detailemessage"; each later
		// line reads it. Each displayed value is also queued into spn and committed at the end.
		Intent intent = getIntent();
		editor = spn.edit();

		webScheduleVo=intent.getParcelableExtra("detailemessage");
		tv_start_orderforme.setText(webScheduleVo.getDepartstation());
		editor.putString("tv_start_orderforme", tv_start_orderforme.getText()
				.toString());

		tv_end_orderforme.setText(webScheduleVo.getReachstation());
		editor.putString("tv_end_orderforme", tv_end_orderforme.getText()
				.toString());
		tv_start_orderforme.getPaint().setFakeBoldText(true);
		tv_end_orderforme.getPaint().setFakeBoldText(true);
		// %1$s receives the discount price string exactly as the schedule gives it.
		String myHt="<html><body><font color=\"#F00105\">¥%1$s</font> <font color=\"#27292b\">/张</font></body></html>";
		String price = webScheduleVo.getDiscountprice();
		tv_price_orderforme.setText(Html.fromHtml(String.format(myHt,webScheduleVo.getDiscountprice())));

		editor.putString("tv_price_orderforme", price);

		// Departure text combines the date, the weekday from getWeek and the time.
		String week = getWeek(webScheduleVo.getDepartdate());
		tv_bus_start_time_orderforme.setText(formatValue(
				R.string.tv_bus_start_time_, webScheduleVo.getDepartdate(),
				week, webScheduleVo.getDeparttime()));
		editor.putString("tv_bus_start_time_orderforme",
				tv_bus_start_time_orderforme.getText().toString());
		Log.v("yang", "发车时间：" + tv_bus_start_time_orderforme.getText().toString());
		tv_banci_orderforme.setText(formatValue(R.string.tv_banci_,
				webScheduleVo.getCode()));
		editor.putString("tv_banci_orderforme", tv_banci_orderforme.getText()
				.toString());

		tv_bus_type_orderforme.setText(formatValue(
				R.string.tv_order_bus_type_, webScheduleVo.getBustype()));

		editor.putString("tv_bus_type_orderforme", tv_bus_type_orderforme
				.getText().toString());

		String orderRundistance = webScheduleVo.getRundistance();
		// An empty or literal "null" distance is shown as "--".
		if (TextUtils.isEmpty(orderRundistance)
				|| "null".equals(orderRundistance)) {
			orderRundistance = "--";
		}

		tv_licheng_orderforme.setText(formatValue(R.string.tv_licheng_,
				orderRundistance));

		editor.putString("tv_licheng_orderforme", tv_licheng_orderforme
				.getText().toString());

		// commit writes the queued schedule values synchronously before the first total is shown.
		editor.commit();
		setTotal();
	}

	/**
	 * Total is the ticket price plus shares times the premium stored under "premium" (default
	 * "0.00"). Example: price "45.00", premium "3.00", one share gives 48.00 including 3.00. Zero
	 * shares gives 45.00. Both strings go through Float.valueOf, which throws on non-numeric text.
	 */
	private void setTotal() {// 计算出总共的价格并显示
		float totalPrice = 0.0f;
		float mytotalPremiun = 0.0f;
		String price = webScheduleVo.getDiscountprice();
		String premium = preferenceHandle.getString("premium","0.00");
		float premiumF=Float.valueOf(premium);
		float priceF=Float.valueOf(price);
		float totalPremiun=mPremiumcount*premiumF;

		mytotalPremiun = mytotalPremiun + totalPremiun;

		float myTotalPrices = priceF + totalPremiun;
		totalPrice = totalPrice + myTotalPrices;

		myAllPremiun = mytotalPremiun;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		myHtml="<html><body><font color=\"#27292b\"></font> <font color=\"#F00105\">¥%1$s</font> <font color=\"#27292b\">（含保险¥%2$s、手续费除外） </font></body></html>";
		// When no premium is counted, the unit premium is passed instead, so the per-share label
		// still shows 3.00 in the example. initMoneyData then prints "0.00" in the total line.
		if ((0.0f == mytotalPremiun && 0.0f != totalPrice)) {
			initMoneyData(decimalFormat.format(totalPrice),
					decimalFormat.format(premiumF));
		} else {
			initMoneyData(decimalFormat.format(totalPrice),
					decimalFormat.format(mytotalPremiun));
		}
	}

	/**
	 * 默认显示保险的标题
	 *
	 * @param totalPrice
	 *            默认购票总价
	 * @param totalPremiun
	 *            默认保险总价
	 */
	public void initMoneyData(String totalPrice, String totalPremiun) {
		// isInsure "0" replaces the insurance row with a notice and hides it. Otherwise the label
		// shows the per-share price followed by "x", which the spinner completes.
		if ("0".equals(AppLiveData.isInsure)) {
			baoxian__orderforme.setText(getString(R.string.station_nobaoxian_tip));// 不允许投保
			ll_premium.setVisibility(View.GONE);// 隐藏购买保险
		} else {
			String html = "交通险意外险<font color='#ff0000'>&#165;%1$s</font>/份 x";
			baoxian__orderforme.setText(Html.fromHtml(
					String.format(html, totalPremiun)));
		}
		// The total line shows a premium of "0.00" for zero shares or whenever insurance is not
		// allowed.
		if (mPremiumcount == 0) {
			tv_order_total_orderforme.setText(Html.fromHtml(String.format(
					myHtml, totalPrice, "0.00")));
		} else if (!"1".equals(AppLiveData.isInsure)) {// 不可购买保险
			tv_order_total_orderforme.setText(Html.fromHtml(String.format(
					myHtml, totalPrice, "0.00")));
		} else {
			tv_order_total_orderforme.setText(Html.fromHtml(String.format(
					myHtml, totalPrice, totalPremiun)));
		}
	}

	private void checkOrder() {
		// Checks the order first: the schedule ids, seat type, riders, contact, city URL and IP,
		// and device id go to the server. Any success payload except exactly "false" continues to
		// creatOrder. "false" ends the chain with no message, and failures are shown as a toast.
		progressDialog.setEndHanle(orderServer);

		orderServer.checkOrder(userName, userID, webScheduleVo.getId(),
				webScheduleVo.getCenterscheduleplanid(),
				webScheduleVo.getSeattype(), AppLiveData.riders, AppLiveData.person,
				AppLiveData.cityMessage.getUrl(),
				AppLiveData.cityMessage.getIP(), MyApplication.devicId,
				new BaseHandler<String>() {

					@Override
					protected void mHandleMessage(Message message) {

					}

					@Override
					protected void handleSuccessMessage(String success) {
						if (!"false".equals(success)) {
							Log.v("yang", "即将执行创建订单");
							creatOrder();
						}

					}

					@Override
					protected void handleFailMessage(String failMessage) {
						MyApplication.toast(failMessage);
					}

					@Override
					protected void dialogDissmiss(String text) {
						try {
							progressDialog.dismiss(text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void dialogShow(String text) {
						progressDialog.show(text);
					}

				});
	}

	protected void creatOrder() {
		// Creates the order from the same user, schedule, riders and contact plus client info. The
		// resulting Orders object goes to getWayId.
		orderServer.createOrder(userName, userID, webScheduleVo.getId(),
				webScheduleVo.getSeattype(), AppLiveData.riders, AppLiveData.person,
				MyApplication.getClientInfo(), new BaseHandler<Orders>() {

					@Override
					protected void dialogShow(String text) {
						progressDialog.show(text);
					}

					@Override
					protected void dialogDissmiss(String text) {
						try {
							progressDialog.dismiss(text);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void mHandleMessage(Message message) {

					}

					@Override
					protected void handleSuccessMessage(Orders result) {// 创建订单成功后获取支付方式
						Log.v("yang", " 创建订单成功，获取支付方式中");
						getWayId(result);
					}

					@Override
					protected void handleFailMessage(String failMeaage) {
						MyApplication.toast(failMeaage);
					}
				});
	}

	private void getWayId(final Orders result) {
		// A new PayServer becomes the dialog's end handle for this call. On success, the order and
		// the payment method list go to PayActivity and this screen finishes.
		PayServer payServer=new PayServer();
		progressDialog.setEndHanle(payServer);
		payServer.getWayId(new BaseHandler<ArrayList<WayOfPay>>() {

			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(ArrayList<WayOfPay> WayOfPaylist) {
				// Riders are cleared only after payment methods arrive; a failed fetch leaves them
				// and the screen in place.
				AppLiveData.riders.clear();

				Intent intent = new Intent(OrderForMeActivity.this, PayActivity.class);
				intent.putExtra("Orders",result);
				intent.putExtra("WayOfPaylist", WayOfPaylist);
				startActivity(intent);
				finish();
			}

			@Override
			protected void handleFailMessage(String failMessage) {

			}

			@Override
			protected void dialogShow(String text) {
				progressDialog.show(text);
			}

			@Override
			protected void dialogDissmiss(String text) {
				try {
					progressDialog.dismiss(text);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	public void initContactors(VipUser vipuser) {

		OrderContactPerson person = new OrderContactPerson();
		String emali = vipuser.getEmail();
		if ("null".equalsIgnoreCase(emali)) {
			emali = "";
		}
		String iDcard = vipuser.getIdnum();
		String panassengername = vipuser.getRealname();
		String phone = vipuser.getPhonenum();

		if (!TextUtils.isEmpty(emali)) {
			person.setPassengeremail(emali);
		}

		if (!TextUtils.isEmpty(iDcard)) {
			person.setPassengerIdnum(iDcard);
		}

		if (!TextUtils.isEmpty(panassengername)) {
			person.setPassengername(panassengername);
		}

		if (!TextUtils.isEmpty(phone)) {
			person.setPassengerphone(phone);
		}
		AppLiveData.person=person;
	}

	/**
	 * Besides building a contact from the fields, this also resets AppLiveData.riders to the
	 * single rider made by setItemRider.
	 */
	protected OrderContactPerson addContact() {
		OrderContactPerson person = new OrderContactPerson();
		person.setPassengername(name_orderforme.getText().toString());
		person.setPassengerphone(phone_orederforme.getText().toString());
		person.setPassengeremail(mail_orderforme.getText().toString());
		person.setPassengerIdnum(lisence_orderforme.getText().toString());
		setItemRider();
		return person;
	}

	/**
	 * Fills the form from AppLiveData.person, so initContactors or another writer must have set it
	 * first.
	 */
	public void setContact() {
		name_orderforme.setText(replaceNull(AppLiveData.person.getPassengername()));
		phone_orederforme.setText(replaceNull(AppLiveData.person.getPassengerphone()));
		lisence_orderforme.setText(replaceNull(AppLiveData.person.getPassengerIdnum()));
		mail_orderforme.setText(replaceNull(AppLiveData.person.getPassengeremail()));
	}

	/**
	 * The rider id is the user id when logged in, or else the current time in milliseconds as
	 * text. Premium count and state both become "0" or "1" from the share count.
	 */
	private void setItemRider() {
		oftenUse = new OftenUse();
		oftenUse.setName(name_orderforme.getText().toString());
		oftenUse.setMobile(phone_orederforme.getText().toString());
		oftenUse.setCardid(lisence_orderforme.getText().toString());
		oftenUse.setEmail(mail_orderforme.getText().toString());

		if (AppLiveData.isLogin) {
			oftenUse.setId(userID);
		} else {
			oftenUse.setId(System.currentTimeMillis() + "");
		}
		oftenUse.setPremiumcount(mPremiumcount + "");
		oftenUse.setPremiumstate(mPremiumcount + "");

		AppLiveData.riders.clear();
		AppLiveData.riders.add(oftenUse);
	}

	public void hidenKeyBoader() {
		// Hides the soft keyboard attached to the currently focused view's window.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Parses a yyyy-MM-dd date and maps Calendar.DAY_OF_WEEK to a Chinese weekday: 1 (Sunday)
	 * gives "星期天" and 2 to 7 give "星期一" to "星期六". If parsing fails, the calendar keeps the current
	 * date, so today's weekday is returned.
	 */
	private String getWeek(String pTime) {

		String Week = "星期";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(format.parse(pTime));
		} catch (Exception e) {
			e.printStackTrace();
		}

		switch (c.get(Calendar.DAY_OF_WEEK)) {
		case 1:
			Week += "天";
			break;
		case 2:
			Week += "一";
			break;
		case 3:
			Week += "二";
			break;
		case 4:
			Week += "三";
			break;
		case 5:
			Week += "四";
			break;
		case 6:
			Week += "五";
			break;
		case 7:
			Week += "六";
			break;
		}
		return Week;
	}

	/**
	 * Up arrow marks the notice as expanded; detailDismiss sets the down arrow.
	 */
	public void detailShow() {
		btn_xuzhi_orderforme.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.up_jietou, 0);
	}

	public void detailDismiss() {
		btn_xuzhi_orderforme.setCompoundDrawablesWithIntrinsicBounds(0, 0,
				R.drawable.down_jietou, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}


}
