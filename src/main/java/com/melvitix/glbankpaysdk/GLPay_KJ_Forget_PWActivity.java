/*
 * Collects a document type, document number, card type, card number and phone, then asks the
 * server to reset the password. The document types come from a CardTypeReader whose names fill the
 * spinner and whose codes are kept in the same order, so a selected position maps to a code.
 * Intent data and the type list are loaded before the views, because the spinner adapter is built
 * over that list.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.IdCardUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.adapter.CardTypeAdapter;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.data.CardTypeReader;
import com.melvitix.enity.AcctNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLPay_KJ_Forget_PWActivity extends BaseActivity {

	private RadioGroup cardTypeGroup;//卡类型
	
	RadioButton debitRadio;
	RadioButton creditRadio;
	EditText bankCardEdit;//银行卡
	private Spinner identityTypeSpinner;//证件类型
	private CardTypeAdapter identityTypeAdapter;
	EditText identityNoEdit;//身份证号
	
	EditText phoneNumber;//手机号码
	
	CardTypeReader identityTypeData;
	/**
	 * Holds the reader's names in the reader's order; the listener uses the same position to look
	 * up the code.
	 */
	List<String> identityTypes = new ArrayList<String>();//证件类型

	private String certNo;
	String certType;
	String identityName;
	JSONObject params;
	AcctNo acctNo;
	private JSONObject extraInfo;
	int selectedPos;
	private JSONObject userInfo;

	ApiClient httpClient = ApiClient.getInstance(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResId(getApplication(), "layout", "gl_activity_forget_pw"));
		parseIntentData();
		initViews();
	}

	private void initViews() {
		initTitle("修改密码录入", 0, false);
		identityTypeSpinner = (Spinner) findViewById(ResourceHelper.getResId(context, "id", "sp_identityType"));
		identityTypeAdapter = new CardTypeAdapter(
				context, identityTypes);
		identityTypeSpinner.setAdapter(identityTypeAdapter);
		
		identityTypeSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// A selection sets certType, which checkInput needs before submit.
				certType = identityTypeData.getCardTypeCodes().get(position);
				identityName = identityTypeData.getCardTypeNames().get(position);
				selectedPos = position;
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		identityNoEdit = (EditText)findViewById(ResourceHelper.getResId(context, "id", "sp_identitynumber"));
		cardTypeGroup = (RadioGroup) findViewById(ResourceHelper.getResId(context, "id", "gl_km_selectCard_rg"));
		debitRadio = (RadioButton) findViewById(ResourceHelper.getResId(context, "id", "gl_km_decard_rb"));
		creditRadio = (RadioButton) findViewById(ResourceHelper.getResId(context, "id", "gl_km_crecard_rb"));
		bankCardEdit = (EditText)findViewById(ResourceHelper.getResId(context, "id", "edit_bank_card"));
		phoneNumber = (EditText)findViewById(ResourceHelper.getResId(context, "id", "edit_phone_number"));
	}

	private void parseIntentData() {
		Intent intent = getIntent();
		params = JSONObject.parseObject(intent.getStringExtra("parameter"));
		acctNo = (AcctNo) intent.getSerializableExtra("AcctNoEntity");
		userInfo = JSONObject.parseObject(getIntent().getStringExtra("userInfo"));
		identityTypeData = new CardTypeReader(context);
		identityTypes.addAll(identityTypeData.getCardTypeNames());
	}
	
	/**校验输入后提交*/
	public void submit(View v) {
		if (checkInput()) {
			submitResetPwd();
		}
	}

	private boolean checkInput() {
		boolean result = false;
		// "99" is treated as no type chosen. For type "01" the ID-number validity check runs
		// before the generic empty check.
		if (certType.equals("99")) {
			ToastUtils.show(context, "请选择证件类型");
		} else if (certType.equals("01")&&!IdCardUtils.isValid(identityNoEdit.getText().toString().trim())) {
			ToastUtils.show(context, "请输入有效身份证号");
		} else if (TextUtils.isEmpty(identityNoEdit.getText().toString().trim())) {
			ToastUtils.show(context, "请输入证件号");
		} else if (TextUtils.isEmpty(bankCardEdit.getText().toString().trim())) {
			ToastUtils.show(context, "请输入银行卡号");
		}  else if (TextUtils.isEmpty(phoneNumber.getText().toString().trim())) {
			ToastUtils.show(context, "请输入手机号");
		} else {
			result = true;
		}
		return result;
	}

	private void submitResetPwd() {
		// This local map hides the field of the same name, so the parsed intent parameters are not
		// sent.
		Map<String, String> params = new HashMap<String, String>();
		params.put("CertType",  certType);
		params.put("CertNo", identityNoEdit.getText().toString().trim());
		params.put("ResettingFlag", "0");
		// AcctType is "1" for debit and "D" for credit, and it is left out if neither button is
		// checked.
		if(debitRadio.isChecked()){
			params.put("AcctType", "1");
		}else if(creditRadio.isChecked()){
			params.put("AcctType", "D");
		}
		params.put("AcctNo", bankCardEdit.getText().toString().trim());
		params.put("TelPhone",  phoneNumber.getText().toString().trim());
		
		httpClient.showProgress();
		
		httpClient.resetPassword(params, new ForgetPwdResponseListener(this));
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any returning child activity, whatever its result, also closes this screen.
		finish();
	}


}
