/*
 * Screen for resetting a trade password. It reads a JSON parameter string and an AcctNo entity
 * from the launching intent, binds two secure password fields and an SMS code view, and sends its
 * requests through the shared ApiClient. requestSmsCode is package-visible, so other code in this
 * package can start the SMS request. submit runs validateInputs and calls submitModifyPwd only
 * when validation passes. Both requests read params and acctNo, so readIntentData must have run
 * first, as onCreate arranges, and any activity result closes the screen.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.cfca.mobile.log.CodeException;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.enity.AcctNo;

import java.util.HashMap;
import java.util.Map;

public class GLPay_KJ_modify_pwActivity extends BaseActivity{
	//恢复密码

	int modeFlag;
	SMSAuthCode smsAuthCodeView;//短信验证码
	
	private AcctNo acctNo;	

	private String pwdText;
	private String trimmedPwdText;
	private String trimmedConfirmPwdText;
	private String cachedPwd;
	
	//安全输入框
	private SSipEditText cardPwdEdit;
	private SSipEditText confirmPwdEdit;
	
	private Intent launchIntent;
	private JSONObject params;
	
	private JSONObject pendingJson;

	/**
	 * Obtained during construction with this activity, so it exists before onCreate runs; both
	 * request methods share it and call showProgress on it before sending.
	 */
	ApiClient requester = ApiClient.getInstance(this); 
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ResourceHelper.getResId(getApplication(),"layout", "gl_activity_modify_pay_pw"));
        // Must run before any request, since requestSmsCode and submitModifyPwd dereference the
        // params and acctNo it sets.
        readIntentData();
        initViews();     
    }
    private void initViews() {
    	initTitle("修改密码确认", 0, false); 
    	cardPwdEdit = (SSipEditText) findViewById((ResourceHelper.getResId(context, "id", "gl_kj_cardPwd_tv")));
    	confirmPwdEdit = (SSipEditText) findViewById((ResourceHelper.getResId(context, "id", "gl_kj_cardPwd_tv_confirm")));
    	 
    	registerSipEditText(cardPwdEdit);
    	registerSipEditText(confirmPwdEdit);
    	// Both fields get the same one-character class of ASCII letters and digits, so the two
    	// entries follow one rule before inputEqualsWith compares them.
    	cardPwdEdit.setInputRegex("[A-Za-z0-9]");
    	confirmPwdEdit.setInputRegex("[A-Za-z0-9]");
        smsAuthCodeView = (SMSAuthCode) findViewById((ResourceHelper.getResId(context, "id", "gl_kj_smsAuthCode")));
        
		smsAuthCodeView.setOnGetSms(new SmsButtonListener(this));
        
    }
    private void readIntentData() {
		launchIntent = getIntent();
		// params supplies only TelPhone here; the certificate fields and the later AcctType are
		// read as separate intent extras at submit time.
		params = JSONObject.parseObject(launchIntent.getStringExtra("parameter"));
		acctNo = (AcctNo)launchIntent.getSerializableExtra("AcctNoEntity");
	} 
   

	// 请求重置交易密码短信验证码
    final void requestSmsCode() {
    	Map<String, String> para = new HashMap<String, String>();
		para.put("TelPhone", params.getString("TelPhone"));
		// Account number and type come from the AcctNo entity, not from params.
		para.put("AcctNo", acctNo.getPayAcctNo());
		para.put("AcctType", acctNo.getPayAcctType());
		requester.showProgress();
		requester.sendSmsCode(para, new ResetSmsCallback(GLPay_KJ_modify_pwActivity.this));
	}

	public void submit(View view) {
		if (validateInputs()) {
			submitModifyPwd();
		}
	}

	// 提交重置交易密码请求
	private void submitModifyPwd() {
		Map<String, String> para = new HashMap<String, String>();
		para.put("TelPhone", params.getString("TelPhone"));
		para.put("AcctNo", acctNo.getPayAcctNo());
		para.put("AcctType", acctNo.getPayAcctType());
		para.put("CertType", launchIntent.getStringExtra("CertType"));
		para.put("CertNo", launchIntent.getStringExtra("CertNo"));
		para.put("ResettingFlag", "1");
		// This second put replaces the AcctType taken from acctNo above, so the request carries
		// the AcctType intent extra.
		para.put("AcctType", launchIntent.getStringExtra("AcctType"));
		para.put("UserId", GlobalConfig.userId);		
		para.put("SmsCode", smsAuthCodeView.getPass());
		// Each secure field sends its encrypted password plus its own server random and encrypted
		// client random; the confirm field's pair uses the C-prefixed keys so both pairs stay in
		// the map.
		para.put("TrsPwd", cardPwdEdit.getPWDEncrypt());
		para.put("ConfirmTrsPwd", confirmPwdEdit.getPWDEncrypt());
		para.put("ServerRandom",cardPwdEdit.getSERVER_RANDOM());
		para.put("EncryptedClientRandomPwd",cardPwdEdit.getSERVER_RANDOM_Encrypt());
		para.put("CServerRandom",confirmPwdEdit.getSERVER_RANDOM());
		para.put("CEncryptedClientRandomPwd",confirmPwdEdit.getSERVER_RANDOM_Encrypt());
		requester.showProgress();
		requester.resetTradePassword(para, new ResetSubmitCallback(GLPay_KJ_modify_pwActivity.this));
	}

	// 检查输入是否合法
	private boolean validateInputs() {
		// Checks stop at the first failure, each with one toast, in this order: password filled,
		// confirmation filled, both equal, SMS code filled, SMS code still available. For example,
		// matching passwords with an empty SMS code show the SMS prompt and return false. An
		// expired code also clears the SMS view.
		boolean result = false;
		pwdText = cardPwdEdit.getText().toString().trim();
		trimmedPwdText = confirmPwdEdit.getText().toString().trim();	
		cardPwdEdit.getMatchRegex();
		if (TextUtils.isEmpty(cardPwdEdit.getText().toString().trim())) {
			ToastUtils.show(context,"请输入支付密码");
		} else if (TextUtils.isEmpty(confirmPwdEdit.getText().toString().trim())) {
			ToastUtils.show(context,"请输入支付密码");
		} else {
			try {
				// If the comparison throws CodeException, validation fails.
				if (!cardPwdEdit.inputEqualsWith(confirmPwdEdit)) {
					ToastUtils.show(context,"两次输入密码不一致");
					return result;
				}
			} catch (CodeException e) {
				e.printStackTrace();
				return result;
			}
			if (TextUtils.isEmpty(smsAuthCodeView.getPass())) {
				ToastUtils.show(context,"请输入短信验证码");
			} else if (!smsAuthCodeView.isAvailable()) {		
				ToastUtils.show(context,"短信验证码已失效请重新获取");
				smsAuthCodeView.clearPassword();
			} else {
				result = true;
			}
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result from a launched activity ends this screen, whatever its request or result
		// code, after the base class has handled it.
		finish();//结束本Activity
	}   
}
