/*
 * Lets the user enter or edit a passenger's name, ID card number and mobile number, checks them,
 * then saves them. onCreateActivityFinish must run first: it creates the server, progress dialog
 * and SQLite handler, loads the VIP user, and picks the mode. If the host activity carries an
 * OftenUse, the fields are filled from it and the title is set to edit mode; otherwise a blank
 * OftenUse is used and the title is set to add mode. onClick validates and calls addPassenger or
 * updatePassenger. Those call PassengerServer when logged in, or work locally otherwise, and
 * report through addHandler or updataHandler.
 */
package cn.ralledor.phone.coach.order.view;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.IdcardUtils;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.BaseFragment;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.common.TAStringUtils;

import java.util.List;

public class PassengerEditFragment extends BaseFragment implements OnFocusChangeListener {

	@TAInject
	private Button btn_ok;
	private EditText et_name;
	private EditText et_phone;
	private EditText et_card_num;
	private TextView fg_edit_title;
	private LinearLayout ll1;
	private ProgressDialog dialog;
	private PassengerServer server;
	private OftenUse oftenUse;
	private SqliteHanler<OftenUse> sqliteHanler;
	private PreferenceHandle config;
	private VipUser user;
	@Override
	public void onClick(View v) {
		// Checks run in a fixed order, and the first one that fails shows a toast and stops, so
		// nothing is saved until every check passes; for example, an English name "Li" has length
		// 2 < 4 and stops at the English-length toast.
		switch (v.getId()) {
		case R.id.btn_ok:
			String name = et_name.getText().toString();
			String card = et_card_num.getText().toString();
			String phone = et_phone.getText().toString();
			if (TextUtils.isEmpty(name)) {
				MyApplication.toast("请输入姓名");
				et_name.requestFocus();
			} else if (RegExpValidator.checkStr(name)) {
				MyApplication.toast("姓名不可以包含空格,请重新填写");
				et_name.setFocusable(true);
			} else if (RegExpValidator.checkDigital(name)) {
				MyApplication.toast("姓名不可以包含数字,请重新填写");
				et_name.setFocusable(true);
			} else if(RegExpValidator.IsEnglish(name)&&(name.length() < 4 || name.length() > 30)){
					MyApplication.toast("英文姓名4~30个英文");
					et_name.requestFocus();
			} else if(RegExpValidator.isChineseNew(name)&&(name.length() < 2 || name.length() > 15)){
				MyApplication.toast("中文姓名2~15个汉字");
				et_name.requestFocus();
			} else if (TextUtils.isEmpty(card)) {
				MyApplication.toast("请输入身份证号码");
				et_card_num.requestFocus();
			} else if (RegExpValidator.checkStr(card)) {
				MyApplication.toast("身份证号码不可以包含空格,请重新填写");
				et_card_num.setFocusable(true);
			} else if (!IdcardUtils.validateCard(card)) {
				MyApplication.toast("请输入正确的身份证号!");
				et_card_num.requestFocus();
			} else if (TextUtils.isEmpty(phone)) {
				MyApplication.toast("请输入手机号");
				et_phone.requestFocus();
			} else if (RegExpValidator.checkStr(phone)) {
				MyApplication.toast("手机号不可以包含空格,请重新填写");
				et_phone.setFocusable(true);
			} else if (!RegExpValidator.IsTelephone(phone)) {
				MyApplication.toast("手机格式不正确");
				et_phone.requestFocus();
			} else if ("添加乘车人".equals(fg_edit_title.getText().toString())) {
				addPassenger(name, card, phone);
				hidenKeyBoader();
			}else{
				updatePassenger(name, card, phone);
				hidenKeyBoader();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 隐藏软键盘
	 * */
	public  void hidenKeyBoader(){
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides the keyboard using the window token of whichever view currently holds focus in the
		// activity.
		imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
	}
	public void addPassenger(String name, String card, String phone) {
		oftenUse.setCardid(card);
		oftenUse.setName(name);
		oftenUse.setMobile(phone);
		// Card type is set to "1" only when adding; an update keeps the card type the object
		// already has.
		oftenUse.setCardtype("1");
		if (AppLiveData.isLogin) {
			// The user comes from config loaded in onCreateActivityFinish, so a logged-in save is
			// tied to that user's id.
			oftenUse.setVipid(user.getUserid());
			server.addPassenger(oftenUse, addHandler);
		} else {
			List<OftenUse> list = null;
			String cardid = "";
			// 非纯数字的证件号需加引号才能作为SQL字面量
			if(TAStringUtils.isNumeric(card)){
				cardid = card;
			}else{
				cardid = DatabaseUtils.sqlEscapeString(card);
			}
			// Looks for a locally stored passenger with the same card number and vipid 0, so the
			// same card cannot be added twice while logged out.
			list = sqliteHanler.selectData(false,
					"cardid=" + cardid + " AND vipid=0", null, null, null, null);
			if (list.size() > 0) {
				MyApplication.toast("乘车人身份证已存在");
			} else {
				oftenUse.setVipid("0");
				// The local id is the current time in milliseconds as a string, for example
				// "1700000000000".
				oftenUse.setId(System.currentTimeMillis()+"");
				Message msg = Message.obtain();
				msg.what = 3;
				msg.obj = oftenUse;
				addHandler.sendMessage(msg);
			}
			// The database handle is released after both the duplicate and the save branch.
			sqliteHanler.releaseSQLiteDatabase();
		}
	}

	public void updatePassenger(String name, String card, String phone) {
		oftenUse.setCardid(card);
		oftenUse.setName(name);
		oftenUse.setMobile(phone);
		if (AppLiveData.isLogin) {
			oftenUse.setVipid(user.getUserid());
			server.updatePassenger(oftenUse, updataHandler);
		} else {
			// The message carries no obj, so updataHandler's success path reads the
			// already-updated oftenUse field instead.
			Message msg = Message.obtain();
			msg.what = 3;
			updataHandler.sendMessage(msg);
		}
	}

	private BaseHandler<String> updataHandler = new BaseHandler<String>() {

		@Override
		protected void mHandleMessage(Message msg) {

		}

		@Override
		protected void handleSuccessMessage(String t) {
			// Reports the edited object to the host activity with code 2; add results use code 1.
			activity.setMsg(oftenUse, 2);
		}

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.toast(msg);
		}

		@Override
		protected void dialogDissmiss(String msg) {
			// Exceptions from dismissing are printed and swallowed so that the handler keeps
			// running.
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
	private BaseHandler<OftenUse> addHandler = new BaseHandler<OftenUse>() {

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

		@Override
		protected void mHandleMessage(Message msg) {
		}

		@Override
		protected void handleSuccessMessage(OftenUse t) {
			// Uses the OftenUse passed to the handler, whether it came back from the server or was
			// posted locally with what = 3.
			activity.setMsg(t, 1);
			MyApplication.toast("保存成功");
		}

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.toast(msg);
		}

	};

	@Override
	protected void onCreateActivityFinish() {
		server = new PassengerServer();
		dialog = new ProgressDialog(activity, server);
		// A non-null message from the activity means an existing passenger is being edited.
		Object msg = activity.getMsg();
		sqliteHanler = new SqliteHanler<OftenUse>(OftenUse.class);
		if (msg != null) {
			oftenUse = (OftenUse) msg;
			String name = oftenUse.getName();
			name = isNull(name);
			et_name.setText(name);
			String mobile = oftenUse.getMobile();
			mobile = isNull(mobile);
			et_phone.setText(mobile);
			String cardid = oftenUse.getCardid();
			et_card_num.setText(isNull(cardid));
			fg_edit_title.setText("修改乘车人");
		} else {
			oftenUse = new OftenUse();
			fg_edit_title.setText("添加乘车人");
		}
		config = MyApplication.getConfig();
		user = config.getConfig(VipUser.class);

	}
	/**
	 * Returns "" for null or empty input, so setText is never given null.
	 */
	private String isNull(String name){
		return  StringUtil.isNullOrEmpty(name)? "" : name;
	}
	@Override
	public void onDestroy() {
		// Releases the SQLite handle created in onCreateActivityFinish.
		sqliteHanler.releaseSQLiteDatabase();
		super.onDestroy();
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			ll1.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		} else {
			ll1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		}
	}

}
