/*
 * Card entry step of a card-and-password payment. The user enters a card number, plus phone, CVC2
 * and validity date for credit types, and must pass an image captcha before the card details are
 * sent for a card query. Each onResume refreshes the captcha, clears its input and restores the
 * last saved card number and type from the private "open" preferences, showing the number masked.
 * Because the field may then hold masked text, both AcctNo requests resolve it through
 * cardNumberFor, and saveCardInfo stores the value resolved the same way. Static
 * queryMerchantInfoFor lets callback classes start the merchant query.
 */
package com.melvitix.glbankpaysdk;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.imagetoken.ImageToken;

import java.util.HashMap;
import java.util.Map;

/**
 * 卡密-卡信息录入
 */
public class GLPay_KM_One_Activity extends BaseActivity implements View.OnFocusChangeListener {
	
	// 1、缓存卡信息
	private SharedPreferences prefs;
	//卡号和卡类型
	String savedCardNo;
	String cardType;
	
	private JSONObject params;//参数
	
	//手机号/CVC2/有效日期
	EditText phoneEdit;
	EditText cvc2Edit;
	EditText validDateEdit;
	EditText cardNumEdit;
	
	private EditText verifyCodeEdit;
	private TextView otherPayWayView;
	TextView cardTypeView;
	LinearLayout creditHintLayout;//信用卡提示布局
	
	private ImageToken imageToken;
	
	
	/**
	 * Obtained at construction time with this activity and used by all three requests.
	 */
	ApiClient requester = ApiClient.getInstance(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceHelper.getResId(getApplication(), "layout", "gl_activity_km_one_main"));
		readParams();//读取传递过来的参数
		initViews();
	}
	
	@Override
	protected void onResume() {
		
		super.onResume();
		// Runs on every resume, including the first, so imageToken must already be bound by
		// initViews during onCreate.
		imageToken.refresh();// 刷新验证码
		//将验证码输入框设置为空
		verifyCodeEdit.setText("");
		// Runs after initViews because it writes to the card field, the type label and the hint
		// layout. It also replaces the cardType read in readParams.
		restoreCardInfo(); // 恢复卡信息
		
	}
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
	}

	private void initViews() {
		initTitle("卡密支付录入", 0, true);
		
		prefs = getSharedPreferences("open", MODE_PRIVATE);//缓存卡信息
		cardNumEdit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_cardNum_et"));//卡号输入框
		phoneEdit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_phoneNum_et"));// 手机号
		cvc2Edit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_CVC2_et"));// CVC2
		validDateEdit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_validitDate_et"));//有效期
		verifyCodeEdit = (EditText) findViewById(ResourceHelper.getResId(context, "id", "gl_km_verify_et"));//验证码
		otherPayWayView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_km_otherPayWay_tv"));//其他支付方式
		cardTypeView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "tv_km_cardType"));//卡类型
		creditHintLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context, "id", "gl_km_creditHint_ll"));//信用卡提示信息布局

		imageToken = (ImageToken) findViewById(ResourceHelper.getResId(context, "id", "gl_km_imageToken"));

		//设置监听器
		cardNumEdit.setOnFocusChangeListener(this);//焦点监听
		cardNumEdit.setOnKeyListener(new KMOneCardNumKeyListener(this));
		cardNumEdit.setOnTouchListener(new KMOneCardNumTouchListener(this));
		otherPayWayView.setOnClickListener(new KMOneOtherPayWayClickListener(this));
	}
	

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// 查询电子账号
		if (v.getId() == ResourceHelper.getResId(context, "id", "gl_km_cardNum_et") && !cardNumEdit.hasFocus()) {
			// Fires whenever the card field ends up unfocused, so each time the user leaves the
			// field a new account query is sent.
			queryAcctInfo();
		}
	}
	/**
	 * 查询电子卡号
	 */
	private void queryAcctInfo() {
		Map<String, String> para = new HashMap<String, String>();
		para.put("AcctNo", cardNumberFor(cardNumEdit.getText().toString().trim()));
		requester.showProgress();
		requester.queryAcctInfo(para, new AcctQueryCallback(GLPay_KM_One_Activity.this));
	}
	
	
	// 保存卡信息
	final void saveCardInfo() {
		SharedPreferences.Editor editor = prefs.edit();
		// Stores the field text untrimmed, or savedCardNo while the field shows the masked form.
		// restoreCardInfo masks it for display and keeps the stored value in savedCardNo.
		editor.putString("cardnumber", cardNumberFor(cardNumEdit.getText().toString()));
		editor.putString("cardtype", cardType);
		editor.commit();
	}

	/** The card number that text in the card field stands for: savedCardNo while it shows the masked form. */
	final String cardNumberFor(String text) {
		// Example: if the field shows the masked form produced by restoreCardInfo, the number sent
		// is savedCardNo; any other text is used as typed.
		return PayUtils.isMasked(text) ? savedCardNo : text;
	}

	// 恢复卡信息
	private void restoreCardInfo() {
		// On a first run with nothing saved, "" goes to maskCardNumber and cardType becomes "",
		// which replaces the CardTypeList value. endsWith("D") is then false, so only the
		// non-credit checks run.
		savedCardNo = prefs.getString("cardnumber", "");
		cardNumEdit.setText(PayUtils.maskCardNumber(savedCardNo));
	
		cardType = prefs.getString("cardtype", "");
		// "D" shows the credit label and hint, and "1" shows the debit label with the hint hidden.
		// Any other value, including "", leaves both views as they were.
		if (cardType.equals("D")) {
			cardTypeView.setText("信用卡");
			creditHintLayout.setVisibility(View.VISIBLE);

		} else if (cardType.equals("1")) {
			cardTypeView.setText("借记卡");
			creditHintLayout.setVisibility(View.GONE);
		}
	}

	// 查询卡信息请求
	private void submitCardInfo() {
		
		Map<String, String> para = new HashMap<String, String>();
		para.put("AcctNo", cardNumberFor(cardNumEdit.getText().toString().trim()));
		para.put("AcctType", cardType);
		// Credit types, those ending in "D", also send validity date, CVV and phone; other types
		// send only number and type.
		if (cardType.endsWith("D")) {
			para.put("ValDate", validDateEdit.getText().toString().trim());
			para.put("CVV", cvc2Edit.getText().toString().trim());
			para.put("TelPhone", phoneEdit.getText().toString().trim());

		}
		requester.showProgress();
		requester.queryCardInfo(para, new NextCallback(GLPay_KM_One_Activity.this));
	}

	// 供回调类查询商户信息
	static void queryMerchantInfoFor(GLPay_KM_One_Activity activity, Object object) {
		activity.queryMerchantInfo(object);
	}

	private void queryMerchantInfo(Object object) {
		Map<String, String> para = new HashMap<String, String>();
		para.put("MerchantId", GlobalConfig.merchantInfo.merchantId);
		requester.queryMerchant(para, new MerchantInfoCallback(GLPay_KM_One_Activity.this,object));
	}

	// 检查支付输入是否合法
	
	private boolean validateInputs() {
		boolean result = false;
		// The checks read the displayed text, so a restored masked number is measured as shown,
		// not as savedCardNo.
		if (TextUtils.isEmpty(cardNumEdit.getText().toString().trim())) {
			ToastUtils.show(context,"支付卡号不能为空");
		} else if (cardNumEdit.getText().toString().trim().length() > 21 || cardNumEdit.getText().toString().trim().length() < 16) {
			ToastUtils.show(context,"支付卡号长度在16-21位之间");
		} else {
			if (cardType.endsWith("D")) {
				if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
					ToastUtils.show(context,"手机号码不能为空");
					return result;
				} else if (TextUtils.isEmpty(cvc2Edit.getText().toString().trim())) {
					ToastUtils.show(context,"信用卡CVC2码不能为空");
					return result;
				} else if (TextUtils.isEmpty(validDateEdit.getText().toString().trim())) {
					ToastUtils.show(context,"信用卡有效日期不能为空");
					return result;
				}
			}
			if (TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())) {
				ToastUtils.show(context,"验证码不能为空");
			} else if (verifyCodeEdit.getText().toString().trim().equalsIgnoreCase(imageToken.getTokenCode())) {
				result = true;
			} else {
				ToastUtils.show(context,"验证码错误");
				verifyCodeEdit.setText("");
				imageToken.refresh();
			}
		}
		return result;
	}
	
	
	public void next(View view) {
		if (validateInputs()) {
			submitCardInfo();
		}
	}
	
	// 读取传递过来的参数
	 private void readParams() {
		Intent intent = getIntent();
		params = JSONObject.parseObject(intent.getStringExtra("parameter"));
		// Only an initial value: restoreCardInfo in onResume replaces cardType with the saved
		// type.
		cardType = (params.getString("CardTypeList"));
	}
	
}
