/*
 * Lists the available payment methods, each item being a MenuList. It binds the name and icon, an
 * extra label for the "快捷支付" and "银联在线支付" entries, and optional coupon text keyed by channel id.
 * Each bound row gets a new PayWayClickListener, which reads the payment handlers set on this
 * adapter and, for quick pay, calls back into startQuickPay. A handler must be set before a row
 * for its method is tapped.
 */
package com.melvitix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.base.ApiClient;
import com.melvitix.base.alipay.AlipayHandler;
import com.melvitix.base.unionpay.UppPayService;
import com.melvitix.base.bankpay.BankPayHandler;
import com.melvitix.data.MenuList;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.glbankpaysdk.GLPay_KJ_One_Activity;
import com.melvitix.glbankpaysdk.GlobalConfig;
import com.melvitix.glbankpaysdk.ResourceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayWayAdapter<T> extends BaseAdapter {
	/**
	 * Declared generic, but getView and the click listener cast every item to MenuList, so any
	 * other element type fails with ClassCastException.
	 */
	private List<T> items = new ArrayList<T>();
	Context context;
	/**
	 * Package-private so PayWayClickListener can read them directly; tapping the matching method
	 * throws NullPointerException while its handler is still null.
	 */
	BankPayHandler wxPay;
	AlipayHandler alipay;
	UppPayService uppPay;

	/**
	 * 保存优惠的信息
	 */
	private Map<String, String> couponInfoMap;

	public PayWayAdapter(Context context, List list) {
		this.context = context;
		this.items = list;
	}

	public Map<String, String> getCouponInfoMap() {
		return couponInfoMap;
	}

	/**
	 * Takes effect on the next getView. Entries are matched against MenuList.getChannelId(), and a
	 * null map hides all coupon text.
	 */
	public void setCouponInfoMap(Map<String, String> couponInfoMap) {
		this.couponInfoMap = couponInfoMap;
	}

	public UppPayService getUppPay() {
		return uppPay;
	}

	public void setUppPay(UppPayService uppPay) {
		this.uppPay = uppPay;
	}

	public AlipayHandler getAlipay() {
		return alipay;
	}

	public void setAlipay(AlipayHandler alipay) {
		this.alipay = alipay;
	}

	public BankPayHandler getWxPay() {
		return wxPay;
	}

	public void setWxPay(BankPayHandler wxPay) {
		this.wxPay = wxPay;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view = v;
		final PayWayHolder holder;
		// The layout and its views are looked up by resource name through ResourceHelper once per
		// recycled row and cached in a PayWayHolder tag.
		if (view == null) {
			holder = new PayWayHolder();
			view = LayoutInflater.from(context).inflate(
					ResourceHelper.getResId(context, "layout", "gl_ls_payway_item"),
					null);

			holder.iconView = (ImageView) view.findViewById(ResourceHelper.getResId(
					context, "id", "payway_item_icon"));
			holder.nameView = (TextView) view.findViewById(ResourceHelper.getResId(
					context, "id", "payway_item_name"));
			holder.smallPayView = (TextView) view.findViewById(ResourceHelper.getResId(
					context, "id", "tv_small_pay"));
			holder.contentView = (TextView) view
					.findViewById(ResourceHelper.getResId(context, "id",
							"tv_pay_centent"));
			/**
			 * 显示优惠信息
			 */
			holder.couponInfoView = (TextView) view.findViewById(ResourceHelper.getResId(context, "id", "tv_pay_couponInfo"));
			view.setTag(holder);
		} else {
			holder = (PayWayHolder) view.getTag();
		}

		T entity = items.get(position);

		holder.nameView.setText(((MenuList) entity).getMenuName());// 设置支付方式名称

		holder.iconView.setImageResource(ResourceHelper.getResId(context, "drawable",
				((MenuList) entity).getDisplayImage()));// 设置支付方式图标

		// Every branch sets both views' visibility because a recycled row keeps the previous
		// item's state.
		if (((MenuList) entity).getMenuName().equals("快捷支付")) {
			holder.smallPayView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.VISIBLE);
		} else if (((MenuList) entity).getMenuName().equals("银联在线支付")) {
			holder.smallPayView.setVisibility(View.VISIBLE);
			holder.smallPayView.setText("[支持所有银行卡]");
			holder.contentView.setVisibility(View.GONE);
		} else {
			holder.smallPayView.setVisibility(View.GONE);
			holder.contentView.setVisibility(View.GONE);
		}
		/**
		 * 显示优惠信息
		 */
		if (couponInfoMap != null && couponInfoMap.containsKey(((MenuList)entity).getChannelId())) {
			holder.couponInfoView.setVisibility(View.VISIBLE);
			holder.couponInfoView.setText(couponInfoMap.get(((MenuList)entity).getChannelId()));
		} else {
			holder.couponInfoView.setVisibility(View.GONE);
		}
		// A new listener is made on each bind, so a recycled row always dispatches for the item it
		// currently shows.
		view.setOnClickListener(new PayWayClickListener(this, entity));

		return view;
	}

	/**
	 * 启动快捷支付
	 */
	final void startQuickPay() {
		final ApiClient apiClient = ApiClient.getInstance(context);
		// GlobalConfig.merchantInfo is the Order stored by PayUtils.parseOrderInfo; while it is
		// null the tap does nothing.
		if (GlobalConfig.merchantInfo != null) {
			// If the user id, merchant id or token is missing, the user is sent to
			// GLPay_KJ_One_Activity with the home screen's payParams. Otherwise those three values
			// go to queryUserInfo behind a loading indicator, and QuickPayCallback handles the
			// reply.
			if (TextUtils.isEmpty(GlobalConfig.merchantInfo.userId)
					|| TextUtils.isEmpty(GlobalConfig.merchantInfo.merchantId)
					|| TextUtils.isEmpty(GlobalConfig.merchantInfo.tokenNo)) {
				Intent intent = new Intent();
				intent.setClass(context, GLPay_KJ_One_Activity.class);
				intent.putExtra("parameter", GLPay_Home_Activity.payParams);
				context.startActivity(intent);
			} else {
				Map<String, String> user = new HashMap<String, String>();
				user.put("UserId", GlobalConfig.merchantInfo.userId);
				user.put("TokenNo", GlobalConfig.merchantInfo.tokenNo);
				user.put("MerchantId", GlobalConfig.merchantInfo.merchantId);

				apiClient.showLoading();
				apiClient.queryUserInfo(user,
						new QuickPayCallback(this,
								apiClient));
			}
		}
	}
}
