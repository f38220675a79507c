/*
 * Collects a rider's name, phone and ID number, validates them, and adds the rider. When a user is
 * logged in, the add goes through PassengerServer; otherwise the rider goes straight into the
 * AppLiveData lists. A click on btn_ok or btn_right copies the form into name, card and phone,
 * runs ValidateOfenUser, then calls addPassenger. The one oftenUse instance is shared by every
 * step, and baoxian holds the insurance choice kept in step by the switch callback. When opened
 * from OrderActivity, a successful server add starts a re-query, and its first result is appended
 * to the lists before the screen closes.
 */
package cn.ralledor.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.app.view.UISwitchButton;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;

@SuppressLint("DefaultLocale") 
/**
 * 添加乘车人
 */
public class AppendRiderActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener {
	private EditText et_name, et_card_num, et_phone;
	private VipUser user;// 用户信息
	private SqliteHanler<OftenUse> sqliteHanler;
	private String name, card, phone;
	@TAInject
	private Button btn_ok, btn_cance;
	private ProgressDialog dialog;
	private PassengerServer server;
	private PreferenceHandle config;
	private TextView fg_edit_title;
	private String from;
	private LinearLayout linear_baoxian, ll1;
	private LinearLayout ll_baoxian_price;
	private UISwitchButton swb_xuanze;
	private long oldTime;
	private String baoxian = "1";// 是否选择保险
	private TextView tv_bukegou;
	private TextView tv_youhuiquanjine;
	private OftenUse oftenUse = new OftenUse();

	@Override
	@SuppressLint("InlinedApi")
	public void onCreateFinish() {
		setTitle("添加乘车人", R.drawable.back, 0);
		et_card_num.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		server = new PassengerServer();
		sqliteHanler = new SqliteHanler<OftenUse>(OftenUse.class);
		config = MyApplication.getConfig();
		user = config.getConfig(VipUser.class);
		et_name.requestFocus();
		// A fresh timestamp id lets the duplicate scans in ValidateOfenUser and ValidateSameCard
		// skip any list entry that is this same record.
		oftenUse.setId(System.currentTimeMillis()+"");
		dialog = new ProgressDialog(this, server);
		// The listener is attached before the setChecked calls below, so those calls also pass
		// through onCheckedChanged and keep baoxian matching the switch.
		swb_xuanze.setOnCheckedChangeListener(this);

		// An isInsure of "0" hides the switch and forces no insurance, and "2" locks the switch on
		// so insurance is mandatory. Any other value leaves the switch free, with insurance on by
		// default.
		if("0".equals(AppLiveData.isInsure)){
			// 不显示是否购买保险
		swb_xuanze.setVisibility(View.GONE);
		tv_bukegou.setVisibility(View.VISIBLE);
		ll_baoxian_price.setVisibility(View.GONE);
			baoxian = "0";
		}else if("2".equals(AppLiveData.isInsure)){
			// 不能不购买保险
			swb_xuanze.setEnabled(false);
			swb_xuanze.setChecked(true);
			baoxian = "1";
			ll_baoxian_price.setVisibility(View.VISIBLE);
		}else{
			// 可以选择是否购买保险
			swb_xuanze.setEnabled(true);
			swb_xuanze.setChecked(true);
			baoxian = "1";
			ll_baoxian_price.setVisibility(View.VISIBLE);
		}

		from = getIntent().getStringExtra("from");
		// Coming from AddRiderActivity, the insurance block is hidden and nothing is prefilled.
		// Otherwise the premium comes from config with "0.00" as fallback, and a logged-in user's
		// own details fill the form.
		if ("AddRiderActivity".equals(from)) {
			linear_baoxian.setVisibility(View.GONE);
		} else {
			String premium=config.getString("premium", "0.00");
				tv_youhuiquanjine.setText(premium);// 保险金额
			if (AppLiveData.isLogin) {
				// Profile values that are null or the literal text "null" are skipped, so they
				// never reach the fields.
				if (user.getRealname() != null
						&& !"null".equals(user.getRealname()))
					et_name.setText(user.getRealname());
				if (user.getPhonenum() != null
						&& !"null".equals(user.getPhonenum()))
					et_phone.setText(user.getPhonenum());
				if (user.getIdnum() != null && !"null".equals(user.getIdnum()))
					et_card_num.setText(user.getIdnum());
			}
		}
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:// 添加乘车人
			hidenKeyBoader();
			// The views must be copied into name, card and phone first, because ValidateOfenUser
			// reads these fields, not the views.
			name = et_name.getText().toString();
			card = et_card_num.getText().toString();
			phone = et_phone.getText().toString();
			boolean rs = ValidateOfenUser();
			if (rs) {
				addPassenger(name, card, phone);
				hidenKeyBoader();
			}
			break;
		case R.id.btn_cance:// 取消
			hidenKeyBoader();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			titleLeftonClick(btn_left);
			Logger.f("左面的按钮");
			break;
		// The right title button submits exactly as btn_ok does; any other id falls through to
		// setListenerAction.
		case R.id.btn_right:
			hidenKeyBoader();
			name = et_name.getText().toString();
			card = et_card_num.getText().toString();
			phone = et_phone.getText().toString();
			boolean rs = ValidateOfenUser();
			if (rs) {
				addPassenger(name, card, phone);
			}
			break;

		default:
			setListenerAction(v);
			break;
		}
	}

	
	/**
	 * 验证信息
	 * @Title:         ValidateOfenUser
	 */
	public boolean ValidateOfenUser() {
		// Checks run in a fixed order and stop at the first failure with a toast: empty name,
		// checkStr on the name, digits, English length 4 to 30, Chinese length 2 to 15, then
		// phone, then ID number and duplicates. For example, a three-letter name that IsEnglish
		// accepts fails the 4 to 30 rule and returns false before the phone is read. Only a full
		// pass copies the values into oftenUse.
		boolean rs = true;
		if (TextUtils.isEmpty(name)) {
			MyApplication.toast("乘车人姓名不能为空!");
			et_name.requestFocus();
			rs = false;
		} else {
			if (RegExpValidator.checkStr(name)) {
				MyApplication.toast("乘车人姓名不可以包含空格,请重新填写!");
				et_name.setFocusable(true);
				rs = false;
			} else {
				if (RegExpValidator.checkDigital(name)) {
					MyApplication.toast("乘车人姓名不可以包含数字,请重新填写!");
					et_name.setFocusable(true);
					rs = false;
				} else {
					// 英文姓名4~30个字符
					if (RegExpValidator.IsEnglish(name)
							&& (name.length() < 4 || name.length() > 30)) {
						MyApplication.toast("乘车人英文姓名4~30个英文!");
						et_name.requestFocus();
						return false;
					}
					// 中文姓名2~15个汉字
					if (RegExpValidator.isChineseNew(name)
							&& (name.length() < 2 || name.length() > 15)) {
						MyApplication.toast("乘车人中文姓名2~15个汉字!");
						et_name.requestFocus();
						return false;
					}
					if (phone == null || phone.length() == 0) {
						MyApplication.toast("乘车人的手机号码不能为空!");
						et_phone.setFocusable(true);
						rs = false;
					} else {
						if (phone != null && phone.length() > 0) {
							if (RegExpValidator.checkStr(phone)) {
								MyApplication.toast("乘车人手机号不可以包含空格,请重新填写!");
								et_phone.setFocusable(true);
								return false;
							} else {
								if (!RegExpValidator.IsTelephone(phone)) {
									MyApplication.toast("乘车人手机格式不正确!");
									et_phone.requestFocus();
									return false;
								}
							}
						}
						// This branch is entered when the card is empty or isIdcard accepts it. An
						// empty card then lands in the inner else with the cannot-be-empty toast,
						// so an ID number is in effect required.
						if (card == null || card.length() <= 0
								|| RegExpValidator.isIdcard(card)) {
							if (card != null && card.length() != 0) {
								int i;
								// Card numbers are compared upper-cased, so an ID ending in x
								// matches one ending in X. An entry counts as a duplicate only
								// when it has a non-empty id that differs from this record's.
								for (i = 0; i < AppLiveData.oftenUses.size(); i++) {
									OftenUse ou = AppLiveData.oftenUses.get(i);
									if (ou.getId() != null
											&& ou.getId().length() > 0
											&& ou.getCardid() != null
											&& StringUtil.equals(card
													.toUpperCase(), ou
													.getCardid().toUpperCase())) {
										if (!StringUtil.equals(ou.getId(),
												oftenUse.getId())) {

											MyApplication.toast("乘车人身份证号码不能重复!");
											return false;
										}
									}
								}
								// The phone was already found non-empty above, so this goes on to
								// the name scan, which rejects any other entry with an equal name.
								if (phone == null || phone.length() == 0) {
									MyApplication.toast("乘车人手机号不能为空!");
									return false;
								} else {
									for (i = 0; i < AppLiveData.oftenUses
											.size(); i++) {
										OftenUse ou = AppLiveData.oftenUses
												.get(i);
										if (ou.getId() != null
												&& ou.getId().length() > 0
												&& StringUtil.getString(name)
														.equals(ou.getName())) {
											if (!ou.getId().equals(
													oftenUse.getId())) {
												MyApplication
														.toast("乘车人姓名不能相同!");
												return false;
											}
										}
									}
								}

								oftenUse.setName(name);
								oftenUse.setMobile(phone);
								oftenUse.setCardid(card);
							} else {
								MyApplication.toast("乘车人身份证号码不能为空!");
								rs = false;
							}
						} else {
							MyApplication.toast("乘车人身份证格式不正确!");
							et_card_num.requestFocus();
							rs = false;
						}
					}
				}
			}
		}
		return rs;
	}

	/**
	 * 隐藏软键盘
	 * @Title:         hidenKeyBoader
	 */
	public void hidenKeyBoader() {
		// Hides the soft keyboard using the window token of whichever view currently has focus.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * 添加常用乘车人
	 * @Title:         addPassenger
	 * @param name
	 * @param card
	 * @param phone
	 */
	public void addPassenger(String name, String card, String phone) {
		if (oftenUse == null)
			oftenUse = new OftenUse();
		oftenUse.setCardid(card);
		oftenUse.setName(name);
		oftenUse.setMobile(phone);
		oftenUse.setCardtype("1");
		// Logged-in users go through the server, and the result arrives in addHandler. Guests are
		// first checked with ValidateSameCard, which returns an empty string when it finds no
		// conflict, and are then kept only in AppLiveData with vipid "0".
		if (AppLiveData.isLogin) {
			oftenUse.setVipid(user.getUserid());
			oftenUse.setId(System.currentTimeMillis() + "");
			server.addPassenger(oftenUse, addHandler);
		} else {
			if (ValidateSameCard() != null && ValidateSameCard().length() > 0) {
				MyApplication.toast("乘车人身份证已存在");
			} else {
				oftenUse.setVipid("0");
				oftenUse.setId(System.currentTimeMillis() + "");
				oftenUse.setPremiumcount(baoxian);
				oftenUse.setPremiumstate(baoxian);
				// Only when opened from OrderActivity is the new rider also appended to riders;
				// every guest add goes into oftenUses.
				if ("OrderActivity".equals(from)) {
					// 如果订单添加到联系人中
					AppLiveData.riders.add(oftenUse);
				}
				AppLiveData.oftenUses.add(oftenUse);
				finish();
			}
		}
	}

	/**
	 * Handles the server add. The progress dialog shown by dialogShow is closed by dialogDissmiss,
	 * except when from is OrderActivity. In that case it stays open through the follow-up query
	 * and is closed by that query's dialogDissmiss or by handleFailMessage here.
	 */
	private BaseHandler<OftenUse> addHandler = new BaseHandler<OftenUse>() {

		@Override
		protected void mHandleMessage(Message msg) {

		}

		@Override
		protected void handleSuccessMessage(OftenUse t) {
			// 从订单页进入时重新查询常用乘车人
			if ("OrderActivity".equals(from)) {
				updatePassenger(config);
			} else {
				finish();
			}
		}

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.toast(msg);
			if ("OrderActivity".equals(from)) {
				try {
					dialog.dismiss("正在增加乘车人");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void dialogDissmiss(String msg) {
			if (!"OrderActivity".equals(from)) {
				try {
					dialog.dismiss("正在增加乘车人");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		protected void dialogShow(String msg) {
			dialog.show("正在增加乘车人");
		}
	};

	/**
	 * 验证相同的身份证号
	 * @Title:         ValidateSameCard
	 * @return         String
	 */
	public String ValidateSameCard() {
		// Returns an empty string when there is no conflict, otherwise the message to show. Cards
		// are compared only when both this record and the list entry have premiumstate "1".
		String rs = "";
		if ("1".equals(oftenUse.getPremiumstate())
				&& (card == null || card.length() == 0)) {
			rs = "乘车人身份证号码不能为空!";
			return rs;
		}
		for (int i = 0; i < AppLiveData.oftenUses.size(); i++) {
			OftenUse ou = AppLiveData.oftenUses.get(i);
			if ("1".equals(oftenUse.getPremiumstate())
					&& "1".equals(ou.getPremiumstate())) {// 即查验所有同行人证件的保险

				if (ou.getCardid() != null && ou.getCardid().length() > 0
						&& StringUtil.equals(ou.getCardid().toUpperCase(),
								card.toUpperCase())) {
					if (!StringUtil.equals(ou.getId(), oftenUse.getId())) {
						rs = "乘车人身份证号码不能重复!";
						break;
					}
				}
			}
		}
		return rs;
	}

	/**
	 * 修改联系人
	 * @Title:         updatePassenger
	 * @param name
	 * @param card
	 * @param phone
	 */
	public void updatePassenger(String name, String card, String phone) {
		// Logged-in users update through the server, and the local table is written only after
		// success in updataHandler; guests update the local table directly.
		oftenUse.setCardid(card);
		oftenUse.setName(name);
		oftenUse.setMobile(phone);
		if (AppLiveData.isLogin) {
			oftenUse.setVipid(user.getUserid());
			server.updatePassenger(oftenUse, updataHandler);
		} else {
			sqliteHanler.updateData(oftenUse, oftenUse.getId());
		}
	}

	private BaseHandler<String> updataHandler = new BaseHandler<String>() {

		@Override
		protected void mHandleMessage(Message msg) {

		}

		@Override
		protected void handleSuccessMessage(String t) {
			sqliteHanler.updateData(oftenUse, "id=" + oftenUse.getId());
			finish();
		}

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.toast(msg);
		}

		@Override
		protected void dialogDissmiss(String msg) {

		}

		@Override
		protected void dialogShow(String msg) {

		}
	};

	/**
	 * Returns "" for anything StringUtil.isNullOrEmpty flags, otherwise the input unchanged.
	 */
	private String isNull(String name) {
		return StringUtil.isNullOrEmpty(name) ? "" : name;
	}

	@Override
	public void onDestroy() {
		// The database handle is released before super.onDestroy; the null check covers a destroy
		// that happens before onCreateFinish assigned it.
		if (sqliteHanler != null)
			sqliteHanler.releaseSQLiteDatabase();
		super.onDestroy();

	}

	// 查询常用乘车人
	public void updatePassenger(TAIConfig config) {

		// Queries the logged-in user's passengers with the arguments "1" and "100". On success it
		// stamps the first returned rider with the current baoxian choice and appends it to both
		// riders and oftenUses. Success and failure both finish the activity.
		new PassengerServer().findPassenger(config.getConfig(VipUser.class)
				.getUserid(), "1", "100",
				new BaseHandler<OftenUseChange>() {

					@Override
					protected void dialogShow(String msg) {

					}

					@Override
					protected void dialogDissmiss(String msg) {
						try {
							dialog.dismiss("正在增加乘车人");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					protected void mHandleMessage(Message msg) {
					}

					@Override
					protected void handleSuccessMessage(
							OftenUseChange t) {
						ArrayList<OftenUse> oftenUses = t.getOftenUses();
						if (oftenUses != null) {
							OftenUse use = oftenUses.get(0);
							use.setPremiumcount(baoxian);
							use.setPremiumstate(baoxian);
							AppLiveData.riders.add(use);
							AppLiveData.oftenUses.add(use);
						}
						finish();
					}

					@Override
					protected void handleFailMessage(String msg) {
						Logger.e("findPassenger", msg);
						MyApplication.toast(msg);
						finish();
					}
				});

	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checked gives baoxian "1" and unchecked gives "0"; addPassenger and the re-query copy
		// this value into premiumcount and premiumstate.
		if(isChecked){
			baoxian = "1";
		}else{
			baoxian = "0";
		}
	}
}
