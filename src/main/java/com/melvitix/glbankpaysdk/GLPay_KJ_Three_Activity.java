/*
 * Runs the confirmation step of a quick card payment. It reads the chosen card, request
 * parameters, token name, instalment count and points choice from the launching Intent, shows the
 * masked card number, and collects a password and an SMS code. A submit click validates the two
 * inputs, then submitPayment merges merchant data from GlobalConfig, identity fields from
 * parameterJson and card details into one map sent through ApiClient.quickPay. The SMS, payment
 * and merchant requests all go through the same ApiClient, and each passes this activity to its
 * callback.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.SMSAuthCode;
import com.melvitix.enity.AcctNo;

import java.util.HashMap;
import java.util.Map;

public class GLPay_KJ_Three_Activity extends BaseActivity{

	private TextView cardAccountView;//卡号
	private SSipEditText passwordEditText;//密码
	SMSAuthCode smsAuthCode;//短信验证码

	private AcctNo payAcct;//支付卡信息
	private String cardNo;//卡号
	/**
	 * Shared client for every request here; showProgress is called on it before the SMS and
	 * payment requests but not before the merchant query.
	 */
	ApiClient requestClient = ApiClient.getInstance(GLPay_KJ_Three_Activity.this);
	private JSONObject parameterJson;//参数json
	/**
	 * Points amount to spend, read from the useJF key of the JFInfo extra and sent as Integral.
	 */
	private String integral = "";
	private TextView amountView;
	String tokenName;
	private TextView integralView;
	/**
	 * Set from the isUseJF flag of the JFInfo extra; it switches PayType to "2" and turns on
	 * integralMode.
	 */
	private boolean useJf;
	private String trueAmount;
	private String depositNum;
	private JSONObject jfInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//页面承载的layout
		setContentView(ResourceHelper.getResId(getApplication(), "layout", "gl_activity_kj_three"));
		// Must run before initViews, which reads useJf and payAcct.
		parseIntentData();
		initViews();
	}


	private void initViews(){
		// integralMode comes from BaseActivity and is only ever switched on here, never off.
		if(useJf){
			this.integralMode = true;
		}
		this.initTitleBar("快捷支付确认", 0, true);
		cardAccountView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_cardAccount_tv"));
		cardAccountView.setText(PayUtils.maskCardNumber(payAcct.getPayAcctNo()));//设置卡号
		
		smsAuthCode = (SMSAuthCode) findViewById(ResourceHelper.getResId(activityContext, "id", "gl_kj_smsAuthCode"));
		smsAuthCode.setOnGetSms(new RefreshCallback(GLPay_KJ_Three_Activity.this));//设置短信验证信息

		passwordEditText = (SSipEditText) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_cardPwd_tv"));
		// Hands the password field to BaseActivity's secure-keyboard setup before any input is
		// typed.
		initSipKeyboard(passwordEditText);

		
	}
	
	//忘记密码按钮监听事件
	public void forget_submit(View v){
		// Forwards the same parameter JSON and card entity under the same extra keys this screen
		// was opened with, so the forget-password screen gets the same inputs.
		Intent intent = new Intent(context, GLPay_KJ_Forget_PWActivity.class);
		intent.putExtra("parameter", parameterJson.toString());
		intent.putExtra("AcctNoEntity", payAcct);
		startActivity(intent);
	}
	
	//获取短信验证码方法
	final void requestSmsCode(){
		// Sends the phone number from parameterJson with the card number and type; package-private
		// so other classes in this package can trigger it.
		Map<String,String> param = new HashMap<String,String>();
		param.put("TelPhone", parameterJson.getString("TelPhone"));//手机号
		param.put("AcctNo", payAcct.getPayAcctNo());//支付卡号
		param.put("AcctType", payAcct.getPayAcctType());//支付卡类型


		requestClient.showProgress();
		requestClient.sendSmsCode(param,
				new SmsCodeCallback(this));
	}

	private void submitPayment(){
		// Builds the full payment request: merchant order data, identity fields, card data, points
		// choice, the protected password values and the SMS code, plus the token name from the
		// Intent.
		Map<String,String> param = new HashMap<String,String>();
		param.put("MerchantId", GlobalConfig.merchantInfo.merchantId);	//商户ID
		param.put("MerchantSeqNo",GlobalConfig.merchantInfo.merchantSeq);			//商家订单号
		param.put("MerchantDateTime", GlobalConfig.merchantInfo.transDateTime);	        //商家订单日期时间
		param.put("TransAmount", GlobalConfig.merchantInfo.transAmt);	            //交易金额
		param.put("MerchantUrl", GlobalConfig.merchantInfo.merURL);
		param.put("MerchantUrl1", "");
        param.put("Plain", GlobalConfig.plain);
        param.put("Signature", GlobalConfig.signature);
        param.put("MsgExt", GlobalConfig.merchantInfo.MsgExt);
		param.put("CifNo", "");	        //客户号
		param.put("CertNo", parameterJson.getString("CertNo"));	            //证件号码
		param.put("CertType", parameterJson.getString("CertType"));	            //证件类型
		param.put("CertName", parameterJson.getString("CertName"));

		param.put("OpenBrch", payAcct.getOpenBrch());	//开卡机构号
		param.put("PayAcctNo", payAcct.getPayAcctNo());		//支付账号
		
		param.put("PayAcctType",payAcct.getPayAcctType());	            //支付卡类型
		// Only card type "D" gets ValDate, CVV and an empty PayTimes; for other types these keys
		// are left out of the map.
		if(payAcct.getPayAcctType().equals("D")){
			param.put("PayTimes", "");
			param.put("ValDate", payAcct.getValDate());//有效期
			param.put("CVV", payAcct.getCVV());//安全码
		}
		param.put("UserId", GlobalConfig.userId);			//用户ID
		// PayType is "2" when points are used and "1" otherwise.
		param.put("PayType", useJf? "2":"1");			//支付方式
		param.put("Integral", integral);			//积分
		param.put("JpType", GlobalConfig.merchantInfo.JpType);
		//渠道类型
		param.put("ChannelId", "30");
		// DpstNum is left out when null, empty or "0", so "6" is sent but "0" is not.
		if (!TextUtils.isEmpty(depositNum) && !"0".equals(depositNum))
		{
			param.put("DpstNum", depositNum); //分期付款信息-期数
		}
		param.put("CheckSignFlag", "0");
		// The three password values all come from the same SSipEditText and are read together at
		// submit time.
		param.put("Password", passwordEditText.getPWDEncrypt());	        //密码
		param.put("UserType", "1");								//用户类型
		param.put("Remark1", GlobalConfig.merchantInfo.productInfo);									//备注一
		param.put("Remark2", "");									//备注二
		param.put("ServerRandom",passwordEditText.getSERVER_RANDOM());
		param.put("EncryptedClientRandomPwd",passwordEditText.getSERVER_RANDOM_Encrypt());
		param.put("SMSCode", smsAuthCode.getPass());	            //短信验证码
		param.put("_tokenName", tokenName);
		
		requestClient.showProgress();
		requestClient.quickPay(param, new QuickPayCallback(this));

	}


	//请求商户信息
	final void queryMerchantInfo(){
		// Sends only the merchant ID and passes the result to MerchantInfoCallback.
		Map<String,String> param = new HashMap<String,String>();
		param.put("MerchantId", GlobalConfig.merchantInfo.merchantId);
		requestClient.queryMerchantInfo(param, new MerchantInfoCallback(this));
	}
	
	public void submit(View v){
		// Nothing is sent when validation fails; validateInput has already shown the reason as a
		// toast.
		if(validateInput()){
			submitPayment();
		}
	}

	
	private boolean validateInput(){
		// Checks run in a fixed order and only the first failure is reported: empty password, then
		// empty SMS code, then an expired code.
		boolean result = false;

		//检验输入的用户密码不能为空
		if(TextUtils.isEmpty(this.passwordEditText.getText().toString().trim())){
			ToastUtils.show(context, "请输入支付密码");
		}else if(TextUtils.isEmpty(this.smsAuthCode.getPass())){
			ToastUtils.show(context, "请输入短信验证码");
		}else if(!this.smsAuthCode.isAvailable()){
			ToastUtils.show(context, "短信验证码已失效请重新获取");
			// An expired code is also cleared, so the user has to request and type a new one.
			smsAuthCode.clearPassword();
		}else{
			result = true;
		}
		return result;
	}
	
	private void parseIntentData(){
		// Each extra is read once here; parameter and JFInfo arrive as JSON strings parsed with
		// fastjson, and AcctNoEntity as a serialized AcctNo.
		Intent intent = getIntent();
		parameterJson = JSONObject.parseObject(intent.getStringExtra("parameter"));
		payAcct = (AcctNo) intent.getSerializableExtra("AcctNoEntity");
		tokenName = intent.getStringExtra("_tokenName");
		depositNum = intent.getStringExtra("DpstNum");
		jfInfo = JSONObject.parseObject(intent.getStringExtra("JFInfo"));
		// isUseJF is the on/off flag, while useJF holds the points amount; both come from the same
		// JFInfo object.
		useJf = jfInfo.getBoolean("isUseJF");
		trueAmount = jfInfo.getString("trueAmt");
		integral = jfInfo.getString("useJF");
	}
	
	
}
