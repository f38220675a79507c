/*
 * Lets the user pick a payment card for a quick payment, see how much of the amount points cover,
 * and choose an instalment plan. initData reads the amount and points from
 * GlobalConfig.merchantInfo and the card list from the Intent; when the merchant's BillNum is set,
 * only credit cards (type "D") are kept and instalments are enabled. initViews binds the card
 * numbers to a spinner whose selection drives refreshAccountView, which redraws the card type, the
 * instalment section and the cash-after-points amount. Cards added through the add-card screen
 * come back through onActivityResult and are filtered the same way. acctList and acctNoList stay
 * index-aligned because one spinner position indexes both.
 */
package com.melvitix.glbankpaysdk;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.DialogHelper;
import com.melvitix.Utils.PayUtils;
import com.melvitix.Utils.ToastUtils;
import com.melvitix.adapter.CardTypeAdapter;
import com.melvitix.adapter.InstallmentAdapter;
import com.melvitix.base.ApiClient;
import com.melvitix.base.BaseActivity;
import com.melvitix.customview.MyGridview;
import com.melvitix.enity.AcctNo;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GLPay_KJ_Two_Activity extends BaseActivity implements AdapterView.OnItemClickListener {

	/**
	 * Request code shared by both add-card launches; onActivityResult only handles results that
	 * carry it.
	 */
	private final static int REQUEST_CODE_ACCT = 11;
	private LinearLayout decardOptionLayout; //使用积分布局
	private ImageView addCardView;//添加卡
	private TextView cardTypeView;//卡类型
	private TextView cardMoneyView;
	private TextView cardIntegralView;//卡积分
	TextView integralView;//积分
	private TextView errorInfoView;//错误提示信息
	private Spinner accountSpinner;

	private CardTypeAdapter acctAdapter;//支付卡信息adapter
	LinearLayout installmentLayout; //分期付款布局
	private MyGridview installmentGrid; //分期期数列表
	
	InstallmentAdapter installmentAdapter; //分期期数Adapter
	/**
	 * Set when BillNum is non-empty and not "0"; it drives credit-card-only filtering and the
	 * instalment section's visibility.
	 */
	private boolean installmentEnabled = false;//是否可分期付款

	JSONObject parameterJson;

	/**
	 * Card entities in the same order as acctNoList; the spinner position is used as an index into
	 * this list.
	 */
	List<AcctNo> acctList = new ArrayList<AcctNo>();// 支付卡list

	AcctNo selectedAcct;//选中的支付卡
	List<String> acctNoList = new ArrayList<String>();//支付卡号list

	String acctNo;
	//参与分期的卡卡号
	private List<String> creditCardNos = new ArrayList<String>();

	private String payAmountStr;//支付金额
	/**
	 * Points to spend, as a string from merchantInfo; it is parsed as a double, so a non-empty
	 * value must be numeric.
	 */
	String payIntegral;//支付积分
	private String displayAmount; //实际金额
	private String formattedAmount;//格式化积分
	String inputAmount="";

	/**
	 * Order amount parsed from merchantInfo.transAmt at the end of initData; refreshAccountView
	 * subtracts the points value from it.
	 */
	private Double transAmountValue;
	String installmentNum;//分期期数
	
	private TextView installmentText;//分期付款信息显示框
	
	TextView installmentInfoView; //分期付款说明信息
	String installmentInfo;
	LinearLayout installmentContainer; //分期付款布局
	
	String pendingNote; //缓存备注
	
	/**
	 * True only when payIntegral is non-empty and greater than zero.
	 */
	boolean hasIntegral;
	
	/**
	 * next() only goes ahead in points mode while this is true; otherwise errorMessage is shown as
	 * a toast.
	 */
	boolean canProceed = true;
	String errorMessage;
	
	ApiClient requestClient = ApiClient.getInstance(GLPay_KJ_Two_Activity.this);
	String remark = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(ResourceHelper.getResId(getApplication(), "layout", "gl_activity_kj_two"));
		// initData must run before initViews, because initViews reads hasIntegral,
		// installmentEnabled and the card lists that initData fills.
		initData();
		initViews();

	}

	private void initViews() {
		if(hasIntegral) {
			this.integralMode = true;
		}
		
		this.initTitleBar("快捷支付录入", 0, true);
		
		addCardView = (ImageView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_addCard_iv"));//添加支付卡image
		
		decardOptionLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_decardOption_ll"));
		cardTypeView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_cardType_tv"));//支付卡类型
		cardMoneyView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_cardMoney_tv"));
		
		cardIntegralView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_cardIntegral_tv"));

		installmentLayout = (LinearLayout) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_installment_ll"));
		installmentText = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_installment_tv"));
		
		installmentGrid = (MyGridview) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_installment_gv"));
		
		installmentAdapter = new InstallmentAdapter(context);
		installmentGrid.setAdapter(installmentAdapter);
		
		installmentGrid.setOnItemClickListener(this);
		
		integralView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_JF_tv"));//积分显示controls
		
		//错误提示
		errorInfoView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "tv_error_info"));
		accountSpinner = (Spinner) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_cardAccount_sp"));

	
		// When instalments apply, the spinner lists only the credit card numbers that initData
		// collected.
		if (installmentEnabled && creditCardNos.size() > 0) {
			acctNoList.clear();
			acctNoList.addAll(creditCardNos);
		}
		
		//Spinner绑定adapter
		acctAdapter = new CardTypeAdapter(context, acctNoList);
		accountSpinner.setAdapter(acctAdapter);
		// Selecting position 0 lets the listener below load the first card through
		// refreshAccountView.
		accountSpinner.setSelection(0);
		accountSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The spinner position is used directly on acctList, so acctList must hold the
				// card for each number in acctNoList at the same index.
				selectedAcct = acctList.get(position);
				refreshAccountView();
	
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});


		addCardView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, GLPay_AddCard_One_Activity.class);
				intent.putExtra("parameter", parameterJson.toString());
				intent.putExtra("TrsPwdFlag", parameterJson.getString("TrsPwdFlag"));
				// Started for a result under REQUEST_CODE_ACCT, so the new card list comes back
				// through onActivityResult.
				startActivityForResult(intent, REQUEST_CODE_ACCT);
			}
		});

		installmentInfoView = (TextView) findViewById(ResourceHelper.getResId(context, "id", "gl_kj_installment_info"));
		installmentContainer = (LinearLayout) findViewById(ResourceHelper.getResId(context, "id", "ll_installment"));
		// A BillNum that is empty, null or "0" leaves instalments off; any other value enables
		// them and shows their section.
		if(!("".equals(GlobalConfig.merchantInfo.BillNum)) && GlobalConfig.merchantInfo.BillNum != null && !GlobalConfig.merchantInfo.BillNum.equals("0")){
			installmentEnabled = true;
			installmentContainer.setVisibility(View.VISIBLE);
		}
		
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	//请求商户信息
	private void queryMerchantConfig(){
		Map<String,String> param = new HashMap<String,String>();
		param.put("MerchantId", GlobalConfig.merchantInfo.merchantId);
		requestClient.showProgress();
		requestClient.queryMerchantInfo(param, new MerchantConfigCallback(this));
	}
	
	final void queryInstallmentRate(){
		Map<String,String> param = new HashMap<String,String>();
		param.put("AcctNo", acctNo);
		param.put("JpType", GlobalConfig.merchantInfo.JpType);
		requestClient.showProgress();
		requestClient.queryInstallmentRate(param, new InstallmentRateCallback(this));
	}
	
	/**
	 * Runs on each spinner selection and reads selectedAcct, so a card must already be selected.
	 */
	final void refreshAccountView(){
		if("D".equals(selectedAcct.getPayAcctType())){
			cardTypeView.setText("信用卡");
			if(installmentEnabled){
				installmentContainer.setVisibility(View.VISIBLE);
			}
		}
		else{
			cardTypeView.setText("借记卡");
			installmentLayout.setVisibility(View.GONE);
			installmentContainer.setVisibility(View.GONE);
		}
		
		// With points, the points option is shown and the instalment list is hidden, even for
		// credit cards; without points, a credit card shows the full amount and requests pay
		// rates.
		if(hasIntegral){
			decardOptionLayout.setVisibility(View.VISIBLE);
			
			installmentLayout.setVisibility(View.GONE);
		}else{
			decardOptionLayout.setVisibility(View.GONE);
			if("D".equals(selectedAcct.getPayAcctType())){
				installmentText.setText("实际支付为" + PayUtils.formatAmount(transAmountValue.doubleValue()) + "元");
				queryPayRate(GlobalConfig.merchantInfo.merchantId, GlobalConfig.merchantInfo.transAmt);
			}
		}
		
		// The cash part is the order amount minus the money value of the points; e.g. with amount
		// 100, 500 points and a rate of 100, 500/100 gives 5.00 and displayAmount becomes "95.0".
		Double temp = 0.0;
		if(!TextUtils.isEmpty(payIntegral)){
			temp = convertPointsToAmount(Double.parseDouble(payIntegral));
		}
		temp = subtractAmount(temp);
		displayAmount = temp.toString();
		
		cardMoneyView.setText(displayAmount +"元");
		cardIntegralView.setText(payIntegral);		
	}
	
	
	/**
	 * Sends the merchant ID and the raw transAmt string; unlike most requests here, no progress
	 * indicator is shown first.
	 */
	private void queryPayRate(String merchantId, String transAmount){
		Map<String,String> param = new HashMap<String,String>();
		param.put("MerchantId", merchantId);
		param.put("TransAmt", transAmount);

		requestClient.queryPayRate(param, new PayRateCallback(this));
	}
	
	/**
	 * Turns each raw plan (num, rate as a percent) into display values; e.g. amount 1200, num 12,
	 * rate 6 gives a total of 1272, a monthly payment of 106 and a monthly rate of 0.5. A null
	 * bill returns null, and non-numeric num or rate throws NumberFormatException.
	 */
	JSONArray buildInstallmentPlans(double amount, JSONArray bill){
		if(bill != null){
			JSONArray result = new JSONArray();
			
			for(int i=0; i < bill.size(); i++){
				JSONObject json = bill.getJSONObject(i);
				int num = Integer.parseInt(json.getString("num"));
				double rate = Double.parseDouble(json.getString("rate"));
				double totalAmount = amount * (1 + rate/100);
				double monthPay = 0;
				double monthRate = 0;
				
				// A count of zero is treated as one payment of the full total, so the division
				// never yields an infinite monthly figure.
				if(num != 0){
					monthRate = rate/num;
					monthPay = totalAmount/num;
				}else{
					monthPay = totalAmount;
				}
				
				JSONObject element = new JSONObject();
				element.put("num", ""+num);
				element.put("rate", PayUtils.formatAmountPlain(rate));
				element.put("mouthRate", PayUtils.formatAmountPlain(monthRate));
				element.put("payAmount", PayUtils.formatAmount(totalAmount));
				element.put("mouthPay", PayUtils.formatAmount(monthPay));
				
				result.add(element);
				
			}
			return result;
		}else{
			return null;
		}
	}
	
	/**
	 * Like buildInstallmentPlans, but it reports the whole fee as allRate; e.g. amount 1200, num
	 * 12, rate 6 gives allRate 72, a total of 1272 and a monthly payment of 100.
	 */
	private JSONArray buildInstallmentPlansAllRate(double amount, JSONArray bill){
		if(bill != null){
			JSONArray result = new JSONArray();
			
			for(int i=0; i < bill.size(); i++){
				JSONObject json = bill.getJSONObject(i);
				int num = Integer.parseInt(json.getString("num"));
				double rate = Double.parseDouble(json.getString("rate"));
				double totalAmount = amount * (1 + rate/100);
				double allRate = amount * (rate/100);
				double monthPay = 0;
				double monthRate = 0;
				
				if(num != 0){
					monthRate = rate/num;
					// Here the monthly payment spreads only the principal; the fee is reported
					// separately in allRate.
					monthPay = amount/num;
				}else{
					monthPay = totalAmount;
				}
				
				JSONObject element = new JSONObject();
				element.put("num", ""+num);
				element.put("allRate", PayUtils.formatAmountPlain(allRate));
				element.put("mouthRate", PayUtils.formatAmountPlain(monthRate));
				element.put("payAmount", PayUtils.formatAmount(totalAmount));
				element.put("mouthPay", PayUtils.formatAmount(monthPay));
				
				result.add(element);
				
			}
			return result;
		}else{
			return null;
		}
	}
	
	//错误提示
	private void showError(String msg){
		// An empty message hides the error view; any other message makes it visible. The text is
		// set in both cases.
		if(TextUtils.isEmpty(msg)){
			errorInfoView.setVisibility(View.GONE);
		}else{
			errorInfoView.setVisibility(View.VISIBLE);
		}
		errorInfoView.setText(msg);
	} 
	
	private Double subtractAmount(Double value){
		// Also stores the difference in displayAmount as a raw Double string, so callers get it
		// both ways.
		displayAmount = "" + (transAmountValue - value);
		return transAmountValue - value;
	}
	
	private Double convertAmountToPoints(Double amount){
		// Multiplies by the JpType exchange rate and caches the text in payIntegral; e.g. 5.0 at a
		// rate of 100 gives "500.0".
		payIntegral = "" + (amount * com.melvitix.Utils.IntegralUtils.getExchangeRate(GlobalConfig.merchantInfo.JpType));
		return amount * com.melvitix.Utils.IntegralUtils.getExchangeRate(GlobalConfig.merchantInfo.JpType);
	}
	 private double convertPointsToAmount(Double amount){
	 	// Divides points by the rate and rounds to two decimals using DecimalFormat's default
	 	// half-even mode, caching the text in formattedAmount; e.g. 1234 points at a rate of 100
	 	// gives 12.34.
	 	DecimalFormat decimalFormat=new DecimalFormat("##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
	 	formattedAmount = decimalFormat.format(amount/com.melvitix.Utils.IntegralUtils.getExchangeRate(GlobalConfig.merchantInfo.JpType)); 
			return Double.parseDouble(formattedAmount);
	 }
	
	 final void computeAmountFromInput(){
		// Empty input is treated as 0 points, so an empty field shows 0.00 instead of failing to
		// parse.
		if(TextUtils.isEmpty(inputAmount)){
			inputAmount = "0";
		}
		
	
		Double inValue = Double.parseDouble(inputAmount);

		//格式化金额
		DecimalFormat decimalFormat=new DecimalFormat("##0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		// Rounds down, so with a rate of 100 an input of "1999" gives "19.99" and "1" gives
		// "0.01"; the money figure never exceeds what the points cover.
		decimalFormat.setRoundingMode(RoundingMode.FLOOR);
		String outValue = decimalFormat.format(inValue/com.melvitix.Utils.IntegralUtils.getExchangeRate(GlobalConfig.merchantInfo.JpType)); 

			payAmountStr = outValue;
			DecimalFormat decimalFormat2=new DecimalFormat("##0");
			// The points themselves are shown with no decimals.
			integralView.setText(decimalFormat2.format(inValue));
	}
	
	
	//点击下一步功能实现
	public void next(View v){
		// In points mode the request only goes out while canProceed is true, clearing any earlier
		// error first; without points the merchant config is always requested.
		if(hasIntegral){
			if(canProceed){
				showError("");
				queryMerchantConfig();
			}else{
				ToastUtils.show(context, errorMessage);
			}
		}else{
			queryMerchantConfig();
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent comes first so that initData reads the new extras and not the ones this
		// activity started with.
		setIntent(intent);
		initData();
	}
	
	final void queryCardList(){
		// Asks for the user's card list for this merchant, sending OperType "1", with a progress
		// indicator.
		Map<String,String> param = new HashMap<String,String>();
		param.put("MerchantId", GlobalConfig.merchantInfo.merchantId);
		param.put("UserId", GlobalConfig.userId);
		param.put("OperType", "1");
		requestClient.showProgress();
		requestClient.queryCardList(param, new CardListCallback(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the add-card screen replaces the card list.
		if (requestCode == REQUEST_CODE_ACCT && resultCode == RESULT_OK) {
			acctList.clear();
			acctList.addAll((List<AcctNo>) data.getSerializableExtra("PayAcctNoList"));//添加银行卡返回的卡号list
			// With instalments, non-credit cards are removed from acctList while credit card
			// numbers go to acctNoList, so both lists stay aligned.
			if (this.installmentEnabled) {
				acctNoList.clear();
				for (int i = 0; i < acctList.size(); i++) {
					if (acctList.get(i).getPayAcctType().equals("D")) {
						acctNoList.add(acctList.get(i).getPayAcctNo());
					}else{
						// E.g. for types [D, C, D]: at i=1 the C card is removed and i goes back
						// to 0, so the next pass checks the D card that moved to index 1.
						acctList.remove(i);
						//删除后下一张卡移到当前位置
						i--;
					}
				}
				// The toast warns that no credit card remains, but the empty list is still pushed
				// to the spinner.
				if(acctNoList.size()==0){
					Toast.makeText(getApplicationContext(), "只有信用卡才支持分期", Toast.LENGTH_LONG).show();
				}
			} else {
				acctNoList.clear();
				for (int i = 0; i < acctList.size(); i++) {
					acctNoList.add(acctList.get(i).getPayAcctNo());
				}
			}
			refreshAdapter();
		}
	}

	private void refreshAdapter(){
		// acctNoList is always refilled in place rather than replaced, so the list passed to
		// CardTypeAdapter in initViews is the one that changed.
		acctAdapter.notifyDataSetChanged();
	}
	@SuppressWarnings("unchecked")
	private void initData() {
		displayAmount = GlobalConfig.merchantInfo.transAmt;
		payIntegral = GlobalConfig.merchantInfo.payIntegral;
		// "0" or "-5" gives false and "150" gives true; a non-numeric value throws
		// NumberFormatException.
		hasIntegral = !(TextUtils.isEmpty(payIntegral)) && !(Double.parseDouble(payIntegral) <= 0 );
		
		parameterJson = JSONObject.parseObject(getIntent().getStringExtra("parameter"));
		acctList.clear();
		acctList.addAll((List<AcctNo>) getIntent().getSerializableExtra("PayAcctNoList"));
		
		int listsize = acctList.size();
		//分期付款时只保留信用卡
		if(null != GlobalConfig.merchantInfo.BillNum && !"".equals(GlobalConfig.merchantInfo.BillNum) && !GlobalConfig.merchantInfo.BillNum.toString().equals("0")){
				installmentEnabled = true;
				acctNoList.clear();
				creditCardNos.clear();
	 			List<AcctNo> tempList = new ArrayList<AcctNo>();

				for (int i = 0; i < listsize; i++) {
					//摘出信用卡
					if(null != acctList.get(i).getPayAcctNo()	&& acctList.get(i).getPayAcctType().equals("D")){
						creditCardNos.add(acctList.get(i).getPayAcctNo());
						tempList.add(acctList.get(i));
					}
				}
				//将过滤后的放入Acctlist中
				acctList.clear();
				acctList.addAll(tempList);
				if (creditCardNos.size() == 0) {
				
					// With no credit card, both dialog buttons only close the dialog; the add-card
					// icon remains the way to add one.
					DialogHelper.showConfirmDialog(this,"该账户没有信用卡号，请添加信用卡号","取消", "确定",               //提示框
							new DialogInterface.OnClickListener(){	
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
							DialogHelper.dismissDialog();
						}},
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								DialogHelper.dismissDialog();
							}
						});

				}
		}
		else{
			acctNoList.clear();
			// With no cards, the dialog's confirm button opens GLPay_AddCard_One_Activity, and its result
			// comes back through onActivityResult.
			if(listsize != 0){
				// Every card is kept in its original order, so each number in acctNoList matches
				// the card at the same index in acctList.
				for (int i = 0; i < listsize; i++) {
					acctNoList.add(acctList.get(i).getPayAcctNo());
				}
			}
			else{
				DialogHelper.showConfirmDialog(this,"该账户没有卡号，请添加卡号","取消", "确定",               //提示框
						new DialogInterface.OnClickListener(){	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						DialogHelper.dismissDialog();
					}},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							DialogHelper.dismissDialog();
							Intent intent = new Intent(context, GLPay_AddCard_One_Activity.class);
							intent.putExtra("parameter", parameterJson.toString());
							intent.putExtra("TrsPwdFlag", parameterJson.getString("TrsPwdFlag"));
							startActivityForResult(intent,
									REQUEST_CODE_ACCT);
						}
					});
			}
		}

		// Parsed last; refreshAccountView and subtractAmount depend on this value.
		transAmountValue = Double.parseDouble(GlobalConfig.merchantInfo.transAmt);
	}

	@Override	
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		installmentAdapter.setSelectedPosition(position);
		JSONObject plan = installmentAdapter.getPlan(position);
		
		installmentNum = plan.getString("num");
		String amount = plan.getString("payAmount");
		
		installmentText.setText("实际支付为" + amount + "元");
	}

}
