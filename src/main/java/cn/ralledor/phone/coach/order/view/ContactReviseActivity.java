/*
 * Edits an existing order contact on its own screen and publishes the result through a shared
 * static. The four fields are filled from the intent at create. The confirm button checks the
 * name, then the phone, then the email only when one is given, and stops at the first failure with
 * a toast. A valid entry is stored as a new OrderContactPerson in AppLiveData.person before the
 * activity finishes, and cancel finishes without touching it.
 */
package cn.ralledor.phone.coach.order.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

public class ContactReviseActivity extends BaseActivity {
	@TAInject
	private Button btn_ok; //确认按钮
	@TAInject
	private Button btn_cance; //取消按钮
	
	private EditText et_name;
	private String name = "";
	private EditText et_card_num;
	private String card = "";
	private EditText et_phone;
	private String phone = "";
	private EditText et_email;
	private String email = "";
    private LinearLayout ll1;
    private LinearLayout ll2;
    private MyListener mListener;

	@Override
	public void onCreateFinish() {
		setTitle("修改联系人", R.drawable.back, 0);
		Intent intent = getIntent();
		// "melist" must hold at least four entries in the order name, card, phone, email, so index
		// 1 is the card and 2 the phone. The fields are filled from the intent once, at create,
		// so edits typed before the screen returns are kept.
		ArrayList<String> msg = intent.getStringArrayListExtra("melist");
		et_name.setText(isNull(msg.get(0)));
		et_phone.setText(isNull(msg.get(2)));
		et_card_num.setText(isNull(msg.get(1)));
		et_email.setText(isNull(msg.get(3)));
	}

	@Override
	public void setListenerAction(View v) {
		// Clicks are dispatched by button id; each failing check breaks out of the switch, so the
		// screen stays open with only the first error shown.
		switch (v.getId()) {
			case R.id.btn_ok:
				// Overwrites the "" defaults of the instance fields with the current text.
				name = et_name.getText().toString();
				card = et_card_num.getText().toString();
				phone = et_phone.getText().toString();
				email = et_email.getText().toString();

				if (TextUtils.isEmpty(name)) {
					MyApplication.toast("订单联系人姓名不能为空!");
					et_name.requestFocus();
					break;
				}
				if (RegExpValidator.checkStr(name)) {
					MyApplication.toast("订单联系人姓名不可以包含空格,请重新填写!");
					et_name.setFocusable(true);
					break;
				}
				if (RegExpValidator.checkDigital(name)) {
					MyApplication.toast("订单联系人姓名不可以包含数字,请重新填写!");
					et_name.setFocusable(true);
					break;
				}
				// Same name rules as the add form: English 4 to 30 chars, Chinese 2 to 15, and no
				// length rule for a name neither validator accepts.
				if (RegExpValidator.IsEnglish(name)) {
					if (name.length() < 4 || name.length() > 30) {
						MyApplication.toast("订单联系人英文姓名4~30个英文!");
						et_name.requestFocus();
						break;
					}
				}
				if (RegExpValidator.isChineseNew(name)) {
					if (name.length() < 2 || name.length() > 15) {
						MyApplication.toast("订单联系人中文姓名2~15个汉字!");
						et_name.requestFocus();
						break;
					}
				}

				// The card number is not checked on this screen and is saved exactly as typed,
				// even if empty.
				if(TextUtils.isEmpty(phone)){
					MyApplication.toast("订单联系人手机号不能为空!");
					et_phone.requestFocus();
					break;
				}
				if(RegExpValidator.checkStr(phone)){
					MyApplication.toast("订单联系人手机号不可以包含空格!");
					et_phone.setFocusable(true);
					break;
				}
				if (RegExpValidator.checkString(phone)) {
					MyApplication.toast("订单联系人手机号不可以包含特殊字符!");
					et_phone.setFocusable(true);
					break;
				}
				if(!RegExpValidator.IsTelephone(phone)){
					MyApplication.toast("订单联系人手机格式不正确!");
					et_phone.requestFocus();
					break;
				}
				// An empty email skips both checks and is saved as "".
				if(email!=null&&email.length()>0){
					if (RegExpValidator.checkStr(email)) {
						MyApplication.toast("订单联系人邮箱不可以包含空格!");
						et_email.setFocusable(true);
						break;
					}
					if(!Util.checkEmail(email)){
						MyApplication.toast("订单联系人邮箱格式不正确!");
						et_email.requestFocus();
						break;
					}
				}

				OrderContactPerson person = new OrderContactPerson();
				person.setPassengerIdnum(card);
				person.setIssavepassenger("true");
				person.setPassengeremail(email);
				person.setPassengername(name);
				person.setPassengerphone(phone);
				// Callers read the edited contact from this static after the activity finishes;
				// each confirm replaces it with a new object.
				AppLiveData.person = person;

				// The keyboard is hidden before finish, while a view in this window can still hold
				// focus.
				hidenKeyBoader();
				finish();
				break;
			case R.id.btn_cance:
				finish();
				break;
			default:
				break;
		}
	}

	public interface MyListener{
		void setMyListener(String repair_code);
	}

	/*隐藏键盘*/
	public void hidenKeyBoader(){
		// Uses the token of whatever view currently has focus in this activity.
		InputMethodManager imm =
				(InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Turns null or empty into "", so setText never receives null.
	 */
	private String isNull(String obj) {
		return StringUtil.isNullOrEmpty(obj) ? "":obj;
	}
}
