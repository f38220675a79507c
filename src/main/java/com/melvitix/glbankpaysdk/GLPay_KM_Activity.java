/*
 * Confirmation screen for a card-and-password payment. Card type and identity fields come from the
 * intent's JSON parameter, and the merchant's '#'-separated account list decides between a spinner
 * and a typed card number. onCreate reads params, binds views, requests installment plans and then
 * picks the account input mode. When the card field loses focus, an account query carrying an SMS
 * flag is sent. submit validates and then builds the payOrder map with an encrypted withdrawal
 * password and the SMS code. cardNo, cardType, valDate and cvv carry state between these steps,
 * and callbacks reach the private plan builder through installmentPlansOf.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.adapter.CardTypeAdapter;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.SMSAuthCode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLPay_KM_Activity extends BaseActivity implements View.OnFocusChangeListener  {
	
	// 1、卡类型（cardType）
	// 2、信用卡类型只用到CardTypeList
	// 3、请求参数（params）
	
	
	private String valDate;
	private String cvv;
	
	
	
	/**
	 * Its label shows the input mode: setupPayAccounts sets it to manualInputLabel while the
	 * spinner is shown, and onFocusChange reads that label to decide whether to query.
	 */
	Button selectWayButton;//选择卡号输入或下拉选择
	LinearLayout phoneNumLayout;//手机号布局
	TextView phoneNumView;//手机号显示
	EditText cardNumEdit;//卡片输入框
	private EditText validDateEdit;//有效期
	private EditText cvc2Edit;//CVC2输入框
	JSONObject params;//请求参数
	String cardType;
	JSONObject sessionParams;//session参数
	
	String cardNo;//卡号
	
	
	
	//手动输入和下拉选择两种卡号输入方式
		String manualInputLabel = "手工输入";
		String dropdownLabel = "下拉选择";
	
	//下拉选择输入
	Spinner accountSpinner;
	private SpinnerAdapter accountAdapter;
	List<String> payAccounts;
	
	
	//安全键盘
	private SSipEditText drawPwdEdit; // 取款密码
	LinearLayout creditHintLayout;//信用卡提示布局
	SMSAuthCode smsAuthCodeView;//短信验证码
	private TextView otherPayWayView;
	String pendingValue;
	
	LinearLayout installmentLayout; // 分期视图
	TextView installmentInfo; // 分期信息
	
	/**
	 * Built during construction with this activity and shared by every request method here.
	 */
	ApiClient requester = ApiClient.getInstance(this); 
	
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResId(getApplication(), "layout", "gl_activity_km"));//关联xml
		// Must precede the rest: validateInputs and submitPayment call endsWith on the cardType it
		// sets, and several requests read params.
		readParams();
		initViews();
		loadInstallmentPlans(GlobalConfig.merchantInfo.merchantId,GlobalConfig.merchantInfo.transAmt);
		//当存在下拉列表数据时显示
		setupPayAccounts();
		
	}
	
	private void initViews() 
	{
		initTitle("卡密支付确认", 0, true);
		selectWayButton = (Button) findViewById(ResourceHelper.getResId(context, "id", "gl_km_selectWay_btn"));
		cardNumEdit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_cardNum_et"));//卡号输入框
		phoneNumView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_km_phoneNum_tv"));// 手机号
		cvc2Edit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_CVC2_et"));// CVC2
		validDateEdit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_validitDate_et"));// 有效期
		otherPayWayView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_km_otherPayWay_tv"));//其他支付方式
		creditHintLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context, "id", "gl_km_creditHint_ll"));
		phoneNumLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context, "id", "gl_km_phoneNum_ll"));
		
		//支付账户下拉选择
		accountSpinner = (Spinner) findViewById(ResourceHelper.getResId(context, "id", "gl_km_cardAccount_sp"));
		
	    //安全键盘	
		drawPwdEdit = (SSipEditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_confirm_drawPwd_tv"));
        registerSipEditText(drawPwdEdit);
        


		//短信验证码
		smsAuthCodeView = (SMSAuthCode) findViewById(ResourceHelper.getResId(activityContext, "id", "gl_km_confirm_smsAuthCode"));
		smsAuthCodeView.setOnGetSms(new PaySmsListener(this)); 
		//分期视图获取
		installmentInfo = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_installment_info"));
        installmentLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context, "id", "ll_installment"));
        // The installment row is shown only for a non-null, non-empty BillNum. For null,
        // "".equals(null) is false, so the null test decides and the layout keeps its default
        // visibility.
        if(!"".equals(GlobalConfig.merchantInfo.BillNum)&&GlobalConfig.merchantInfo.BillNum!= null)
        {
        installmentLayout.setVisibility(View.VISIBLE);
        }
        //设置监听器
        cardNumEdit.setOnFocusChangeListener(this);
        cardNumEdit.setOnKeyListener(new KMCardNumKeyListener(this));
        cardNumEdit.setOnTouchListener(new KMCardNumTouchListener(this));
        otherPayWayView.setOnClickListener(new KMOtherPayWayClickListener(this));
        selectWayButton.setOnClickListener(new KMSelectWayClickListener(this));
	}
	
	//设置支付账户下拉列表
		private void setupPayAccounts() {
			// A missing merchantInfo or an empty payAcctList means manual entry: the spinner is
			// hidden, the card field is shown, and the mode button is hidden because there is
			// nothing to switch to.
			if(GlobalConfig.merchantInfo == null || TextUtils.isEmpty(GlobalConfig.merchantInfo.payAcctList)){
				accountSpinner.setVisibility(View.GONE);
				cardNumEdit.setVisibility(View.VISIBLE);	
				//当没有下拉列表显示数据时将按钮隐藏
				selectWayButton.setVisibility(View.GONE);
			}else
			{
				accountSpinner.setVisibility(View.VISIBLE);
				cardNumEdit.setVisibility(View.GONE);
				//当存在下拉列表数据时显示
				selectWayButton.setVisibility(View.VISIBLE);
				selectWayButton.setText(manualInputLabel);
		        
		        // Splitting on '#' gives one spinner entry per account, so "A#B" gives two.
		        // Arrays.asList returns a fixed-size list backed by the split array.
		        payAccounts = Arrays.asList(GlobalConfig.merchantInfo.payAcctList.split("#"));
		        accountAdapter = new CardTypeAdapter(context, payAccounts);
		        accountSpinner.setAdapter(accountAdapter);
		        accountSpinner.setSelection(0);
		        accountSpinner.setOnItemSelectedListener(new PayAcctSelectedListener(this));
			}
		}

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// 查询电子卡号
			if (v.getId() == ResourceHelper.getResId(context, "id", "gl_km_cardNum_et")
					&& !cardNumEdit.hasFocus() && !selectWayButton.getText().equals(manualInputLabel)) {
				// Reached only when the card field has just lost focus and the button text is not
				// manualInputLabel. The trimmed text becomes cardNo for this query and for later
				// requests.
				cardNo = cardNumEdit.getText().toString().trim();
				sendSmsCode();
			}
		}
		
		
		
		// 发送短信验证码请求
	    final void sendSmsCode() {
			// The account query carries sendSms set to "1". requestPayVerify is the path that
			// calls sendSmsCode directly with TelPhone.
			Map<String, String> para = new HashMap<String, String>();
			para.put("sendSms", "1");// 有短信选项
			para.put("AcctNo", cardNo);//卡号
			requester.showProgress();
			requester.queryAcctInfo(para, new SendSmsCallback(GLPay_KM_Activity.this));
		}
		
		// 查询卡信息请求
		final void queryCardInfo() {
			Map<String, String> para = new HashMap<String, String>();
			// Unlike the other requests, this one does not call showProgress before sending.
			para.put("AcctNo", cardNo);
			para.put("AcctType", cardType);
			requester.queryCardInfo(para, new QueryCardCallback(GLPay_KM_Activity.this));
		}
		// 请求短信验证码
		final void requestPayVerify() {
			Map<String, String> para = new HashMap<String, String>();
			// The phone number comes from the intent parameters, while the account is the cardNo
			// last taken from the field.
			para.put("TelPhone", params.getString("TelPhone"));
			para.put("AcctNo", cardNo);
			para.put("AcctType", cardType);
			requester.showProgress();
			requester.sendSmsCode(para,new PayVerifyCallback(GLPay_KM_Activity.this));
		}
		// 检查支付输入是否合法
		private boolean validateInputs() {
			boolean result = false;
			// Card-number checks apply only in manual mode, that is, when payAcctList is empty.
			// The trimmed length must be 16 to 21, so 15 characters fail and 21 pass.
			if (TextUtils.isEmpty(GlobalConfig.merchantInfo.payAcctList)) {
				if (TextUtils.isEmpty(cardNumEdit.getText().toString().trim())) 
				{
					ToastUtils.show(context,"支付卡号不能为空");
					return result;
				} else if (cardNumEdit.getText().toString().trim().length() > 21 || cardNumEdit.getText().toString().trim().length() < 16) 
				{
					ToastUtils.show(context,"支付卡号长度在16-21位之间");
					return result;
				}
			}
			
			// valDate and cvv are assigned only here, so submitPayment relies on this running
			// first. This check and submitPayment both use endsWith("D") for ValDate and CVV.
			if (cardType.endsWith("D")) {
				valDate = validDateEdit.getText().toString().trim();
				cvv = cvc2Edit.getText().toString().trim();
				if (TextUtils.isEmpty(cvc2Edit.getText().toString().trim())) 
				{
					ToastUtils.show(context,"信用卡CVC2码不能为空");
					return result;
				} else if (TextUtils.isEmpty(validDateEdit.getText().toString().trim())) 
				{
					ToastUtils.show(context,"信用卡有效日期不能为空");
					return result;
				}
				
				
			} 
			// The remaining checks stop at the first failure: withdrawal password filled, SMS code
			// filled, SMS code still available. An expired code also clears the SMS view.
			if (TextUtils.isEmpty(drawPwdEdit.getText().toString().trim())) {
				ToastUtils.show(context,"请输入取款密码");
			} else if (TextUtils.isEmpty(smsAuthCodeView.getPass())) {
				ToastUtils.show(context,"请输入短信验证码");
			} else if (!smsAuthCodeView.isAvailable()) {		
				ToastUtils.show(context,"短信验证码已失效请重新获取");
				smsAuthCodeView.clearPassword();
			} else {
				result = true;
			}
			return result;
		}
		

		// 提交支付请求
		private void submitPayment() {
			// Merchant and order fields come from GlobalConfig, identity fields from params, and
			// the account from cardNo and cardType. The password pair and SMS code are read from
			// the views at call time.
			Map<String, String> para = new HashMap<String, String>();
			para.put("MerchantId", GlobalConfig.merchantInfo.merchantId);//商户编号
			para.put("MerchantSeqNo", GlobalConfig.merchantInfo.merchantSeq);//商户流水号
			para.put("MerchantDateTime", GlobalConfig.merchantInfo.transDateTime);//商户传输日期
			para.put("TransAmount", GlobalConfig.merchantInfo.transAmt);//交易金额
			para.put("MerchantUrl", GlobalConfig.merchantInfo.merURL);//商户URL
			para.put("MerchantUrl1", "");
			para.put("Plain", GlobalConfig.plain);// 明文串
			para.put("Signature", GlobalConfig.signature);// 签名串 
			para.put("MsgExt", GlobalConfig.merchantInfo.MsgExt);
			para.put("CifNo", "");
			para.put("CertNo", params.getString("CertNo"));
			para.put("CertType", params.getString("CertTyp"));
			para.put("CertName", params.getString("CertName"));
			para.put("OpenBrch", params.getString("OpenBrch"));
			para.put("PayAcctNo", cardNo);
			para.put("PayAcctType", cardType);
			// PayType, Integral and JpType are added only when payType is non-null and non-empty.
			if(GlobalConfig.merchantInfo.payType != null&&!GlobalConfig.merchantInfo.payType.equals(""))
			{
				para.put("PayType", GlobalConfig.merchantInfo.payType);
				para.put("Integral", GlobalConfig.merchantInfo.payIntegral);
				para.put("JpType", GlobalConfig.merchantInfo.JpType);
			}
			// Same test as validateInputs, so every type that passes the credit checks sends
			// ValDate and CVV.
			if (cardType.endsWith("D")) {
				para.put("PayTimes", "");
				para.put("ValDate", valDate);
				para.put("CVV", cvv);
			}
			para.put("ChannelId", "05");
			para.put("CheckFlag", "1");
			para.put("CheckSignFlag", "0");
			para.put("Password", drawPwdEdit.getPWDEncrypt());// 取款密码
			para.put("UserType", "1");
			para.put("Remark1", GlobalConfig.merchantInfo.productInfo);
			para.put("Remark2", "");
			para.put("ServerRandom",drawPwdEdit.getSERVER_RANDOM());//服务器随机数
			para.put("EncryptedClientRandomPwd",drawPwdEdit.getSERVER_RANDOM_Encrypt());
			para.put("SMSCode", smsAuthCodeView.getPass());
			// sessionParams must be non-null by this point, since _tokenName is read from it
			// unconditionally.
			para.put("_tokenName", sessionParams.getString("_tokenName"));
			// Unlike the visibility test in initViews, this excludes "0" rather than empty: a
			// BillNum of "" is sent as DpstNum, while "0" and null are not.
			if(GlobalConfig.merchantInfo.BillNum != null&& ! GlobalConfig.merchantInfo.BillNum.equals("0"))
			{
				para.put("DpstNum", GlobalConfig.merchantInfo.BillNum);
			}

			requester.showProgress();
			requester.payOrder(para, new PaymentCallback(GLPay_KM_Activity.this));
		}
		
		final void queryMerchantInfo() {
			
			Map<String, String> para = new HashMap<String, String>();
			para.put("MerchantId", GlobalConfig.merchantInfo.merchantId);
			requester.queryMerchant(para, new MerchantCallback(GLPay_KM_Activity.this));
		}

		
		public void submit(View view) {
			
			if (validateInputs()) {
				submitPayment();
			}
		}
		    // 读取传递过来的参数
			 private void readParams() {
				Intent intent = getIntent();
				params = JSONObject.parseObject(intent.getStringExtra("parameter"));
				cardType = (params.getString("CardTypeList"));
				
			}
			
			/**
			 * 获取分期信息
			 * 
			 * @param MerchantId
			 * @param TransAmt
			 */
			private void loadInstallmentPlans(String MerchantId,String TransAmt) {
				// This local map hides the params field for the rest of the method.
				Map<String, String> params = new HashMap<String, String>();
				params.put("MerchantId", MerchantId);
				params.put("TransAmt", TransAmt);
				requester.queryInstallment(params, new InstallmentCallback(GLPay_KM_Activity.this));
			}

			// 供回调类构建分期信息
			static JSONArray installmentPlansOf(GLPay_KM_Activity activity, double amount, JSONArray plans) {
				// Static bridge so that callback classes can run the private builder against a
				// given activity.
				return activity.buildInstallmentPlans(amount, plans);
			}
			
			/**
			 * 构建JSONArray
			 * 
			 * @param amount
			 * @param plans
			 * @return
			 */
			private JSONArray buildInstallmentPlans(double amount, JSONArray plans) {
				// A null plan list yields null, not an empty array.
				if (plans != null) {
					JSONArray plansNew = new JSONArray();
					for (int i = 0; i < plans.size(); i++) {
						JSONObject plan = plans.getJSONObject(i);
						// num and rate are parsed from strings, so a missing or non-numeric value
						// throws and aborts the whole build.
						int num = Integer.parseInt(plan.getString("num"));
						double rate = Double.parseDouble(plan.getString("rate"));

						// rate is a percentage of the principal: an amount of 1000 at rate 6 gives
						// payAmount 1060 and allRate 60.
						double payAmount = amount * (1 + rate / 100);
						double allRate = amount * (rate / 100);

						double mouthRate = 0d;
						double mouthPay = payAmount;

						// With num 12, the same plan gives mouthRate 0.5 and mouthPay 1000/12,
						// about 83.33, because mouthPay divides the principal, not payAmount. A
						// num of 0 skips the division, leaving mouthRate 0 and mouthPay equal to
						// payAmount.
						if (num != 0) {
							mouthRate = rate / num;
							mouthPay = amount / num;
						}

						JSONObject planNew = new JSONObject();
						planNew.put("num", num +"");
						// Rates pass through formatAmountPlain and amounts through formatAmount;
						// num is stored as a string.
						planNew.put("allRate", PayUtils.formatAmountPlain(allRate));
						planNew.put("mouthRate", PayUtils.formatAmountPlain(mouthRate));
						planNew.put("payAmount", PayUtils.formatAmount(payAmount));
						planNew.put("mouthPay", PayUtils.formatAmount(mouthPay));
						plansNew.add(planNew);
					}

					return plansNew;
				}

				return null;
			}

		
	
	
	
	
}
