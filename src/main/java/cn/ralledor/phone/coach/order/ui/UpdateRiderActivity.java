/*
 * Edits one saved rider's name, ID card number and mobile. onCreateFinish reads the list index
 * ("rider") and source ("from") from the intent, copies that entry from AppLiveData.riders or
 * AppLiveData.oftenUses into oftenUse, and fills the fields. The OK or right title button runs
 * ValidateOfenUser, which writes the accepted values into oftenUse, then updatePassenger. When
 * logged in, updatePassenger sends the rider to PassengerServer and updataHandler applies the
 * result; otherwise it applies the change at once. In both cases the entry at pos in the source
 * list and any entry with the same id in the other list are replaced, which keeps the two lists in
 * step.
 */
package cn.ralledor.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.content.Context;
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
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;

import java.util.List;

/**
 * 修改乘车人
 */
@SuppressLint("DefaultLocale")
public class UpdateRiderActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
	@TAInject
	private Button btn_cance;
	@TAInject
	private Button btn_ok;
	
	private EditText et_name;
	private EditText et_card_num;
	private EditText et_phone;
	private OftenUse oftenUse;
	/**
	 * Holds "1" or "0" and is switched by onCheckedChanged; updatePassenger copies it into both
	 * premium count and premium state when editing from OrderActivity with insurance not "0".
	 */
	private String premiumcount ="1";

	private PassengerServer server;
	private PreferenceHandle config;
	private VipUser user;
	private ProgressDialog dialog;
	private String from;
	private long oldTime;

	private SqliteHanler<OftenUse> sqliteHanler;

	private LinearLayout ll1;
	private LinearLayout linear_baoxian;
	private LinearLayout ll_baoxian_price;
	private TextView tv_bukegou;
	private TextView tv_youhuiquanjine;
	private TextView fg_edit_title;
	UISwitchButton swb_xuanze;
	/**
	 * Index into the list named by from, taken from the "rider" extra and defaulting to 0; both
	 * save paths write back at this index.
	 */
	private int pos = 0;

	/**
	 * Result handler for server.updatePassenger; on success it does the same list write-back as
	 * the logged-out branch of updatePassenger before closing the screen.
	 */
	private BaseHandler<String> updataHandler = new BaseHandler<String>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(String t) {
				if ("OrderActivity".equals(from)) {
					AppLiveData.riders.set(pos, new OftenUse(oftenUse));
					// getRides returns -1 for an unknown or null id, so the other list is touched
					// only when this rider also appears there.
					if (getRides(AppLiveData.oftenUses, oftenUse.getId()) != -1) {
						AppLiveData.oftenUses.set(getRides(AppLiveData.oftenUses, oftenUse.getId()), new OftenUse(oftenUse));
					}
				} else if ("AddRiderAdppter".equals(from)) {
					AppLiveData.oftenUses.set(pos, new OftenUse(oftenUse));
					if (getRides(AppLiveData.riders, oftenUse.getId()) != -1) {
						AppLiveData.riders.set(getRides(AppLiveData.riders, oftenUse.getId()), new OftenUse(oftenUse));
					}
				}
				finish();
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.toast(msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				// Any exception thrown by dismiss is printed and swallowed, so it does not escape
				// the handler.
				try {
					UpdateRiderActivity.this.dialog.dismiss(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void dialogShow(String msg) {
				UpdateRiderActivity.this.dialog.show(msg);
			}

		};
	/**
	 * On success stores the returned rider in the local SQLite table through sqliteHanler and
	 * closes the screen; its dialog callbacks do nothing.
	 */
	private BaseHandler<OftenUse> addHandler = new BaseHandler<OftenUse>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleSuccessMessage(OftenUse t) {
				sqliteHanler.insertData(t);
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

	@Override
	public void onCreateFinish() {
		setTitle("修改乘车人", R.drawable.back, 0);
		config = MyApplication.getConfig();

		// setRawInputType brings up a numeric keyboard but keeps the field's existing key
		// listener, unlike setInputType, which would replace it.
		et_card_num.setRawInputType(InputType.TYPE_CLASS_NUMBER);

		server = new PassengerServer();
		// The progress dialog is built with the server, and updataHandler shows and dismisses it
		// around the request.
		dialog = new ProgressDialog(this, server);

		pos = getIntent().getIntExtra("rider", 0);
		from = getIntent().getStringExtra("from");
		// Both sources edit a fresh OftenUse filled by fuzhi, so the list entry stays unchanged
		// until a save replaces it; the insurance row is hidden in both cases.
		if ("OrderActivity".equals(from)) {
			oftenUse = new OftenUse();
			fuzhi(AppLiveData.riders.get(pos));
			linear_baoxian.setVisibility(View.GONE);

		} else if ("AddRiderAdppter".equals(from)) {
			oftenUse = new OftenUse();
			fuzhi(AppLiveData.oftenUses.get(pos));
			linear_baoxian.setVisibility(View.GONE);
		}
		if (oftenUse != null) {
			String name = oftenUse.getName();
			// isNull turns null or empty values into "" before they are shown.
			name = isNull(name);
			et_name.setText(name);
			String mobile = oftenUse.getMobile();
			mobile = isNull(mobile);
			et_phone.setText(mobile);
			String cardid = oftenUse.getCardid();
			et_card_num.setText(isNull(cardid));
		}

		// The switch is looked up by id only if it was not already set, and is then hidden.
		if (swb_xuanze == null) {
			swb_xuanze = (UISwitchButton) findViewById(R.id.swb_xuanze);
		}
		swb_xuanze.setVisibility(View.GONE);

		sqliteHanler = new SqliteHanler<OftenUse>(OftenUse.class);
		// The stored VipUser supplies the vipid that updatePassenger sends when logged in.
		user = config.getConfig(VipUser.class);

		et_name.requestFocus();
	}

	// 复制乘车人信息到 oftenUse
	private void fuzhi(OftenUse riders) {
		oftenUse.setCardid(riders.getCardid());
		oftenUse.setCardtype(riders.getCardtype());
		oftenUse.setEmail(riders.getEmail());
		oftenUse.setFlag(riders.getFlag());
		oftenUse.setId(riders.getId());
		oftenUse.setMobile(riders.getMobile());
		oftenUse.setName(riders.getName());
		oftenUse.setPremiumcount(riders.getPremiumcount());
		oftenUse.setPremiumstate(riders.getPremiumstate());
		oftenUse.setTickettype(riders.getTickettype());
		oftenUse.setVipid(riders.getVipid());
	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			hidenKeyBoader();

			// 更新常用乘车人
			boolean rs = ValidateOfenUser();
			if (rs) {
				String name = et_name.getText().toString();
				String card_num = et_card_num.getText().toString();
				String phone = et_phone.getText().toString();

				updatePassenger(name, card_num, phone);
			}
			break;
		case R.id.btn_cance:
			hidenKeyBoader();
			finish();
			break;
		}
	}

	/**
	 * Filled by ValidateOfenUser and read by ValidateSameCard, so that method only sees current
	 * input after validation has run; the locals with the same names in onClick shadow them.
	 */
	private String name = "";
	private String card = "";
	private String phone = "";
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			titleLeftonClick(btn_left);
			Logger.f("左面的按钮");

			break;
		// The right title button saves in the same way as btn_ok.
		case R.id.btn_right:
			hidenKeyBoader();
			// 更新常用乘车人
			boolean rs = ValidateOfenUser();
			if (rs) {
				String name = et_name.getText().toString();
				String card_num = et_card_num.getText().toString();
				String phone = et_phone.getText().toString();
				updatePassenger(name, card_num, phone);
			}
			break;

		default:
			// Other ids, such as btn_ok and btn_cance, go to setListenerAction.
			setListenerAction(v);
			break;

		}

	}
	public void hidenKeyBoader() {
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Stops at the first failed rule and shows its message: empty name, spaces, digits, then
	 * length (an English name has 4 to 30 letters, a Chinese one 2 to 15, so a one-character
	 * Chinese name fails), then phone rules, then ID card format. Some failures return false
	 * directly; others set rs and fall through to the final return.
	 */
	public boolean ValidateOfenUser() {
		boolean rs = true;
		name = et_name.getText().toString();
		card = et_card_num.getText().toString();
		phone = et_phone.getText().toString();

		if (TextUtils.isEmpty(name)) {
			MyApplication.toast("乘车人姓名不能为空!");
			et_name.requestFocus();
			rs = false;
		} else if (RegExpValidator.checkStr(name)) {
			MyApplication.toast("乘车人姓名不可以包含空格,请重新填写!");
			et_name.setFocusable(true);
			rs = false;
		} else if (RegExpValidator.checkDigital(name)) {
			MyApplication.toast("乘车人姓名不可以包含数字,请重新填写!");
			et_name.setFocusable(true);
			rs = false;
		} else if (RegExpValidator.IsEnglish(name) && (name.length() < 4 || name.length() > 30)) {
			MyApplication.toast("乘车人英文姓名4~30个英文!");
			et_name.requestFocus();
			rs = false;
		} else if (RegExpValidator.isChineseNew(name) && (name.length() < 2 || name.length() > 15)) {
			MyApplication.toast("乘车人中文姓名2~15个汉字!");
			et_name.requestFocus();
			rs = false;
		} else if (phone == null || phone.length() == 0) {
			MyApplication.toast("乘车人的手机号码不能为空!");
			et_phone.setFocusable(true);
			rs = false;
		} else {
			if ((phone != null) && (phone.length() > 0)) {
				if (RegExpValidator.checkStr(phone)) {
					MyApplication.toast("乘车人手机号不可以包含空格,请重新填写!");
					et_phone.setFocusable(true);
					return false;
				} else if (!RegExpValidator.IsTelephone(phone)) {
					MyApplication.toast("乘车人手机格式不正确!");
					et_phone.requestFocus();
					return false;
				}
			}
			// An ID card number may be empty here; it only becomes required through
			// ValidateSameCard or ticket type "2".
			if ((card != null) && (card.length() > 0) && !RegExpValidator.isIdcard(card)) {
				MyApplication.toast("乘车人身份证格式不正确!");
				et_card_num.requestFocus();
				rs = false;
			} else {

				// 检查乘车人信息的合法性
				String tipString = ValidateSameCard();
				// ValidateSameCard returns "" when nothing conflicts, so any non-empty text means
				// failure.
				if ((tipString != null) && (tipString.length() > 0)) {
					MyApplication.toast(tipString);
					rs = false;
				} else {
					// 取票方式为 "2" 时按身份证号（不区分大小写）查重，否则按姓名和手机号查重
					if ("2".equals(AppLiveData.getTicketTypes)) {
						if (card == null || card.length() == 0) {
							MyApplication.toast("乘车人身份证号码不能为空!");
							return false;
						} else {
							// Riders without an id are skipped. Card numbers are compared in upper
							// case, so one ending in "x" matches the same number ending in "X". A
							// match on the edited rider's own id is not a conflict.
							for (int i = 0; i < AppLiveData.riders.size(); i++) {
								OftenUse ou = AppLiveData.riders.get(i);
								if (ou.getId() != null && ou.getId().length() > 0) {
									if (ou.getCardid() != null) {
										if (StringUtil.equals(card.toUpperCase(), ou.getCardid().toUpperCase())) {
											if (!StringUtil.equals(ou.getId(), oftenUse.getId())) {
												MyApplication.toast("乘车人身份证号码不能重复!");
												return false;
											}
										}
									}
								}
							}
						}
					} else {
						if (phone == null || phone.length() == 0) {
							MyApplication.toast("乘车人手机号码不能为空!");
							return false;
						} else {
							for (int i = 0; i < AppLiveData.riders.size(); i++) {
								OftenUse ou = AppLiveData.riders.get(i);
								if (ou.getId() != null && ou.getId().length() > 0) {
									// Only a rider whose name and mobile both match counts as a
									// duplicate; the same mobile under another name passes.
									if (StringUtil.getString(phone).equals(ou.getMobile()) && StringUtil.getString(name).equals(ou.getName())) {
										if (!StringUtil.equals(ou.getId(), oftenUse.getId())) {
											MyApplication.toast("乘车人姓名和手机号码不能同时重复!");
											return false;
										}

									}
								}
							}
						}
					}

					// 不重复的话,就更新乘车人
					oftenUse.setName(name);
					oftenUse.setMobile(phone);
					oftenUse.setCardid(card);
				}
			}
		}
		return rs;
	}

	// 已投保的乘车人身份证号不能为空，也不能与其他已投保乘车人重复
	public String ValidateSameCard() {
		// Checks only when the edited rider's premium state is "1": its card number must then be
		// non-empty, and it is compared, in upper case, with other riders whose premium state is
		// also "1".
		String rs = "";
		if ("1".equals(oftenUse.getPremiumstate())) {
			if (card == null || card.length() == 0) {
				rs = "乘车人身份证号码不能为空!";
				return rs;
			} else {
				for (int i = 0; i < AppLiveData.riders.size(); i++) {
					OftenUse ou = AppLiveData.riders.get(i);
					if ("1".equals(oftenUse.getPremiumstate()) && "1".equals(ou.getPremiumstate())) {
						if (ou.getCardid() != null && ou.getCardid().length() > 0) {
							if (StringUtil.equals(ou.getCardid().toUpperCase(), card.toUpperCase())) {
								if (!StringUtil.equals(ou.getId(), oftenUse.getId())) {
									rs = "乘车人身份证号码不能重复!";
									// Stops at the first conflicting rider.
									break;
								}
							}
						}
					}
				}
			}
		}
		return rs;
	}

	public boolean IsExistSameUserByPhone() {
		boolean rs = false;

		return rs;
	}

	/**
	 * Overwrites card, name and mobile, and always sets card type "1".
	 */
	public void updatePassenger(String name, String card, String phone) {
		oftenUse.setCardid(card);
		oftenUse.setName(name);
		oftenUse.setMobile(phone);
		oftenUse.setCardtype("1");
		// 购买保险
		if (("OrderActivity".equals(from)) && !(("0").equals(AppLiveData.isInsure))) {
			oftenUse.setPremiumcount(premiumcount);
			oftenUse.setPremiumstate(premiumcount);
		}

		// When logged in, nothing is written locally until updataHandler reports success; when
		// logged out, the lists are updated at once and the screen closes.
		if (AppLiveData.isLogin) {
			oftenUse.setVipid(user.getUserid());
			server.updatePassenger(oftenUse, updataHandler);
		} else {
			if ("OrderActivity".equals(from)) {
				AppLiveData.riders.set(pos, new OftenUse(oftenUse));
				if (getRides(AppLiveData.oftenUses, oftenUse.getId()) != -1) {
					AppLiveData.oftenUses.set(getRides(AppLiveData.oftenUses, oftenUse.getId()), new OftenUse(oftenUse));
				}
			} else if ("AddRiderAdppter".equals(from)) {
				AppLiveData.oftenUses.set(pos, new OftenUse(oftenUse));
				if (getRides(AppLiveData.riders, oftenUse.getId()) != -1) {
					AppLiveData.riders.set(getRides(AppLiveData.riders, oftenUse.getId()), new OftenUse(oftenUse));
				}
			}
			finish();
		}
	}

	/**
	 * Maps null or empty input to "".
	 */
	private String isNull(String name) {
		return (StringUtil.isNullOrEmpty(name) ? "" : name);
	}

	@Override
	public void onDestroy() {
		// Releases the database opened by sqliteHanler in onCreateFinish before the activity is
		// torn down.
		if (sqliteHanler != null) {
			sqliteHanler.releaseSQLiteDatabase();
		}
		super.onDestroy();
	}

	/**
	 * Scans the whole list without breaking, so with duplicate ids the last match wins: ids [a, b,
	 * a] and "a" give 2. Returns -1 when id is null or not present.
	 */
	private int getRides(List<OftenUse> list, String id) {
		int use = -1;
		if (id != null) {
			for (int i = 0; i < list.size(); i++) {
				if (id.equals(list.get(i).getId())) {
					use = i;
				}
			}
			return use;
		}
		return use;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked switch selects premium count "1"; an unchecked one selects "0".
		if (isChecked) {
			 premiumcount = "1";
				
			} else {
				premiumcount = "0";
			}
	}
}
