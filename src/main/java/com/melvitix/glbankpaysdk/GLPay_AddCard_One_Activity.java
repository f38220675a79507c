/*
 * Lets a signed-in user link a bank card, either a debit card protected by its withdrawal PIN or a
 * credit card given by CVC2 and expiry date. The identity record (name, type and number) and the
 * trade-password flag arrive in the intent and are read before the views are set up. The radio
 * group switches between the debit and credit layouts and records the card type as "1" or "D".
 * Tapping next validates every field into the String fields, may first ask for a new trade
 * password, and then submitAddCard posts those fields to the server.
 */
package com.melvitix.glbankpaysdk;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.ScreenUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.enity.AcctNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLPay_AddCard_One_Activity extends BaseActivity {
	private TextView agreeText;
	private LinearLayout agreeLayout;
	CheckBox agreeCheckBox;

	/**
	 * Shown only while the credit card type is selected; showCreditHint and showPwdLayout always
	 * toggle this and pwdLayout together.
	 */
	private LinearLayout creditHintLayout;//信用卡CVC2提示布局
	private LinearLayout pwdLayout;//借记卡密码布局

	private EditText cardNumEdit;
	private EditText phoneEdit;
	private SSipEditText pwdEdit;
	SMSAuthCode smsAuthCode;//短信验证码
	private EditText cvc2Edit;
	private EditText validDateEdit;

	private String telPhone;//手机号码
	private String acctNo;//卡号
	private String tradePwd;//交易密码

	private String validDate;//信用卡有效期
	private String cvc2;
	private String smsCode;//短信验证码

	/**
	 * Parsed from the "parameter" extra; submitAddCard reads CertName, CertType and CertNo from
	 * it.
	 */
	private JSONObject certInfo;

	/**
	 * "0" means the server also needs a new trade password, so next() routes through
	 * showTradePwdDialog before submitting.
	 */
	private String trsPwdFlag = "";
	private RadioGroup cardTypeGroup;
	private final int flag = 1;//短信验证标识

	ApiClient client = ApiClient.getInstance(this);

	/**
	 * Filled by the trade-password dialog and kept afterwards, so a second tap on next submits
	 * again without reopening the dialog.
	 */
	String serverRandom, encryptedClientRandomPwd, trsSetPassword;
	List<AcctNo> acctNoList = new ArrayList<AcctNo>();

	/**
	 * "1" for a debit card and "D" for a credit card, matching the default checked radio button;
	 * it is sent as AcctType and AccType and decides which fields are validated and sent.
	 */
	String cardType = "1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResId(context, "layout", "gl_activity_addcard"));
		readIntentExtras();
		initViews();
	}

	private void initViews() {
		initTitle("加挂卡号", 0, false);
		cardTypeGroup = (RadioGroup) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_selectCard_rg"));
		cardNumEdit = (EditText) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_cardNum_et"));
		phoneEdit = (EditText) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_phoneNum_et"));
		cvc2Edit = (EditText) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_CVC2_et"));
		validDateEdit = (EditText) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_validitDate_et"));
		
		pwdEdit = (SSipEditText) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_pwd_et"));
		pwdEdit.setSipKeyBoardType(1);
		smsAuthCode = (SMSAuthCode) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_confirm_smsAuthCode"));

		agreeLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_agree_ll"));
		agreeCheckBox = (CheckBox) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_agree_cb"));
		agreeText = (TextView) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_agree_tv"));
		
		creditHintLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_creditHint_ll"));
		pwdLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context,
				"id", "gl_pwd_ll"));
		((RadioButton)findViewById(ResourceHelper.getResId(context,
				"id", "gl_add_decard_rb"))).setChecked(true);//默认为借记卡
		
		cardTypeGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == ResourceHelper.getResId(context, "id", "gl_add_decard_rb")) {
					cardType = "1";//借记卡
					showPwdLayout();
				}

				if (checkedId == ResourceHelper.getResId(context, "id", "gl_add_crecard_rb")) {
					cardType = "D";//信用卡
					showCreditHint();
				}
			}
		});
		
		agreeLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				agreeCheckBox.setChecked(!agreeCheckBox.isChecked());
			}
		});

		//获取短信验证码
		smsAuthCode.setOnGetSms(new SmsRequestListener(this));
	}

	/**查看服务协议*/
	public void toAgree(View v) {
		Intent agreeIntent = new Intent(context, GLPay_Show_Agree_Activity.class);
		startActivity(agreeIntent);
	}


	/**
	 * Builds a non-cancelable dialog for entering the new trade password twice, at 80% of screen
	 * width (a 1080-pixel screen gives 864) with its vertical offset lowered by 80.
	 */
	private void showTradePwdDialog() {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(ResourceHelper.getResId(context, "layout", "gl_trade_pwd_dialog"), null);
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.setCancelable(false);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();

		lp.y -= 80;
		lp.width = (int) (ScreenUtils.getScreenWidth(context) * 0.8);

		// The width and offset are applied to the window before show(), and the content view is
		// set after it.
		dialog.getWindow().setAttributes(lp);
		dialog.show();
		dialog.setContentView(layout);

		final SSipEditText tradePwdEdit1 = (SSipEditText) layout
				.findViewById(ResourceHelper.getResId(mContext, "id", "gl_trade_pwd_et"));
		final SSipEditText tradePwdEdit2 = (SSipEditText) layout
				.findViewById(ResourceHelper.getResId(mContext, "id", "gl_trade_pwd_et2"));
		TextView cancelTV = (TextView) layout
				.findViewById(ResourceHelper.getResId(context.getApplicationContext(), "id", "cancel"));//取消
		TextView confirmTV = (TextView) layout
				.findViewById(ResourceHelper.getResId(mContext, "id", "confirm"));//确定
		
		// Both fields accept only ASCII letters and digits.
		tradePwdEdit1.setInputRegex("[A-Za-z0-9]");
		tradePwdEdit2.setInputRegex("[A-Za-z0-9]");
		cancelTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirmTV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String password1 = tradePwdEdit1.getText().toString().trim();
				String password2 = tradePwdEdit2.getText().toString().trim();
				// The dialog closes before the checks, so on empty or mismatched input the user
				// must tap next again to reopen it.
				dialog.dismiss();
				if (TextUtils.isEmpty(password1)) {
					ToastUtils.show(context, "请输入交易密码");
					return;
				}
				if (TextUtils.isEmpty(password2)) {
					ToastUtils.show(context, "请重复输入交易密码");
					return;
				}
				if (!password1.equals(password2)) {
					ToastUtils.show(context, "两次密码输入不一致，请重新输入");
					return;
				}
				// Only the first field's encrypted value, server random and encrypted client
				// random are kept; the second field is used just for the equality check.
				trsSetPassword = tradePwdEdit1.getPWDEncrypt();
				serverRandom = tradePwdEdit1.getSERVER_RANDOM();
				encryptedClientRandomPwd = tradePwdEdit1.getSERVER_RANDOM_Encrypt();
				submitAddCard();
			}
		});
	}

	/**
	 * Reads the phone and card number straight from the inputs, so the code can be requested
	 * before the full form is valid, and sends them with the current card type.
	 */
	final void requestSmsCode() {
		Map<String, String> params = new HashMap<String, String>();
		telPhone = phoneEdit.getText().toString().trim();
		acctNo = cardNumEdit.getText().toString().trim();
		params.put("TelPhone", telPhone);
		params.put("AcctNo", acctNo);
		params.put("AcctType", cardType);

		client.showProgress();
		client.sendSmsCode(params, new SmsCodeCallback(this));
	}


	/**
	 * Relies on validateInput having just filled acctNo, telPhone, smsCode, cvc2 and validDate,
	 * and on certInfo holding the identity record.
	 */
	private void submitAddCard() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("UserId", GlobalConfig.userId);
		params.put("AccNo", acctNo);
		params.put("AccType", cardType);
		params.put("TelPhone", telPhone);
		params.put("CertName", certInfo.getString("CertName"));
		params.put("CertType", certInfo.getString("CertType"));
		params.put("CertNo", certInfo.getString("CertNo"));
		params.put("SMSCode", smsCode);
		// Trade-password fields are added only when the flag is "0", and then come from the
		// dialog.
		if (trsPwdFlag.equals("0")) {
			params.put("TrsSetPassword", trsSetPassword);
			params.put("TServerRandom", serverRandom);
			params.put("TEncryptedClientRandomPwd", encryptedClientRandomPwd);
		}
		// A credit card sends CVV and expiry as typed, while a debit card sends the PIN only as
		// the keyboard's encrypted value plus its random pair.
		if (cardType.equals("D")) {
			params.put("CVV", cvc2);
			params.put("ValDate", validDate);
		} else {
			params.put("Password", pwdEdit.getPWDEncrypt());
			params.put("ServerRandom", pwdEdit.getSERVER_RANDOM());
			params.put("EncryptedClientRandomPwd", pwdEdit.getSERVER_RANDOM_Encrypt());
		}

		client.showProgress();
		client.addCard(params, new AddCardCallback(this));
	}

	/**输入验证，flag为1时同时校验短信验证码*/
	private boolean validateInput(int flag) {
		// Checks run in order and only the first failure shows a toast, so a form with both card
		// number and phone empty reports only the card number; the flag parameter hides the field
		// of the same name.
		boolean check = false;
		acctNo = cardNumEdit.getText().toString().trim();
		telPhone = phoneEdit.getText().toString().trim();
		tradePwd = pwdEdit.getText().toString().trim();
		smsCode = smsAuthCode.getPass();
		cvc2 = cvc2Edit.getText().toString().trim();
		validDate = validDateEdit.getText().toString().trim();
		// 检测卡号输入信息
		if (TextUtils.isEmpty(acctNo)) {
			ToastUtils.show(context, "请输入银行卡号");
		} else if (TextUtils.isEmpty(telPhone)) {
			ToastUtils.show(context, "请输入银行预留手机号码");
		} else if (cardType.equals("D") && TextUtils.isEmpty(cvc2)) {
			ToastUtils.show(context, "请输入信用卡CVC2码");
		} else if (cardType.equals("D") && TextUtils.isEmpty(validDate)) {
			ToastUtils.show(context, "请输入信用卡有效期");
		} else if (!cardType.equals("D") && TextUtils.isEmpty(tradePwd)) {
			ToastUtils.show(context, "请输入银行取款密码");
		} else if (flag == 1 && TextUtils.isEmpty(smsCode)) {
			ToastUtils.show(context, "请输入短信验证码");
		} else if (flag == 1 && !smsAuthCode.isAvailable()) {
			ToastUtils.show(context, "短信验证码已失效请重新获取");
			smsAuthCode.clearPassword();
		} else if (!agreeCheckBox.isChecked()) {
			ToastUtils.show(context, "请同意《银行卡快捷支付服务协议》");
		} else {
			check = true;
		}
		return check;

	}

	/**显示信用卡输入提示*/
	final void showCreditHint() {
		creditHintLayout.setVisibility(View.VISIBLE);
		pwdLayout.setVisibility(View.GONE);
	}

	/**显示借记卡密码输入*/
	final void showPwdLayout() {
		creditHintLayout.setVisibility(View.GONE);
		pwdLayout.setVisibility(View.VISIBLE);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		certInfo = JSONObject.parseObject(intent.getStringExtra("parameter"));
		// May be absent from the intent; next() compares it with "0" without a null check.
		trsPwdFlag = intent.getStringExtra("TrsPwdFlag");
	}

	/**下一步：提交加挂卡**/
	public void next(View v) {
		// Passing 1 makes the SMS code part of the validation.
		if(validateInput(1)){
			if (trsPwdFlag.equals("0")) {
				if (TextUtils.isEmpty(trsSetPassword)) {
					showTradePwdDialog();
				} else {

					submitAddCard();
				}
			} else {
				submitAddCard();
			}
		}
	}


}
