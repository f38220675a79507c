/*
 * Base for the SDK's pages. Each page registers with AppManager in onCreate and unregisters in
 * onDestroy, so the whole flow can be finished together. Pages share a title-bar setup with a back
 * action they can replace, a secure-keyboard hook and a family of result methods. Every result
 * method ends in sendPayResult, which packs code, message, plain text and signature into JSON and
 * broadcasts it to this app's package only.
 */
package com.melvitix.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melvitix.Utils.AppManager;
import com.melvitix.Utils.sipEditText.SSipEditText;
import com.melvitix.glbankpaysdk.ResourceHelper;

/**
 * 支付SDK页面的基类：标题栏、安全键盘、页面栈，以及把支付结果广播给调用方（action_result / pay_result）
 */
public class BaseActivity extends Activity {
	/** 支付结果广播 */
	public static final String ACTION_RESULT = "action_result";
	/** 支付成功的结果码 */
	public static final String CODE_SUCCESS = "200";
	public static int TITLE_TYPE_DEFAULT = 0;
	public static int titleMode = TITLE_TYPE_DEFAULT;

	/**
	 * Four aliases of the activity itself, kept as fields so helpers such as the callbacks can
	 * reach it as activity.context.
	 */
	public Context context = this;
	public Context mContext = this;
	public Context activityContext = this;
	public Context resContext = this;
	/** 使用积分时标题栏显示积分支付 */
	public boolean integralMode = false;
	/** startActivityForResult的请求码 */
	public int SELECT = 1;

	/**
	 * Set through setOnBackClickListener; while it is null, the title back button falls back to
	 * onBackPressed.
	 */
	private View.OnClickListener backClickListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets AppManager.finishAll close every open SDK page, as the home page's
		// back listener does.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy, so AppManager drops its reference when the page goes
		// away.
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	/** 设置标题栏（布局中的 gl_head），mode为标题栏样式，showBack为是否显示返回 */
	public void initTitle(String title, int mode, boolean showBack) {
		setTitle(integralMode ? title + "(积分)" : title);
		// Views are looked up by resource name at run time, so a layout without these ids skips
		// the title text or back-button setup without failing.
		TextView titleView = (TextView) findViewById(ResourceHelper.getResId(this, "id", "gl_head_title"));
		if (titleView != null) {
			titleView.setText(getTitle());
		}
		View back = findViewById(ResourceHelper.getResId(this, "id", "gl_head_back"));
		if (back != null) {
			back.setVisibility(showBack ? View.VISIBLE : View.GONE);
			// The listener reads backClickListener at click time, so setOnBackClickListener works
			// whether it is called before or after initTitle.
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (backClickListener != null) {
						backClickListener.onClick(v);
					} else {
						onBackPressed();
					}
				}
			});
		}
	}

	public void initTitleBar(String title, int mode, boolean showBack) {
		initTitle(title, mode, showBack);
	}

	public void setOnBackClickListener(View.OnClickListener listener) {
		this.backClickListener = listener;
	}

	/** 安全键盘输入框：把控件生成的服务端随机数交给键盘（加密时使用） */
	public void registerSipEditText(SSipEditText editText) {
		if (editText != null) {
			editText.setServerRandom(editText.getSERVER_RANDOM());
		}
	}

	public void initSipKeyboard(SSipEditText editText) {
		registerSipEditText(editText);
	}

	/** 把支付结果广播给调用方 */
	public void notifyPayResult(int code, String msg, String plain, String signature) {
		// The int code is sent as its decimal string; for example 200 becomes "200", the same as
		// CODE_SUCCESS.
		sendPayResult(String.valueOf(code), msg, plain, signature);
	}

	public void notifyPayError(int code, String msg) {
		sendPayResult(String.valueOf(code), msg, null, null);
	}

	public void notifyPayFailure(int code, String msg) {
		sendPayResult(String.valueOf(code), msg, null, null);
	}

	public void notifyPaySuccess(String plain, String signature) {
		sendPayResult(CODE_SUCCESS, "支付成功", plain, signature);
	}

	public void returnError(int code, String msg) {
		notifyPayError(code, msg);
	}

	public void returnResult(String plain, String signature) {
		notifyPaySuccess(plain, signature);
	}

	/**
	 * Null plain, signature or message values are put as well. fastjson's toJSONString leaves out
	 * null values by default, so an error result typically serializes to only Code and ResMsg.
	 */
	private void sendPayResult(String code, String msg, String plain, String signature) {
		JSONObject result = new JSONObject();
		result.put("Code", code);
		result.put("ResMsg", msg);
		result.put("Plain", plain);
		result.put("Signature", signature);
		Intent intent = new Intent(ACTION_RESULT);
		// An explicit package sends the broadcast only to receivers inside this app.
		intent.setPackage(getPackageName());
		intent.putExtra("pay_result", result.toJSONString());
		sendBroadcast(intent);
	}
}
