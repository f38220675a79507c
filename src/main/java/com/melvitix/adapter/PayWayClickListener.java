/*
 * Handles a tap on one payment-method row by comparing the item's menu name with fixed labels.
 * Three labels hand off to the adapter's payment handlers, quick pay goes through
 * PayWayAdapter.startQuickPay, "桂林银行卡密支付" opens GLPay_KM_Activity, and every other label shows a
 * toast.
 */
package com.melvitix.adapter;

import android.content.Intent;
import android.view.View;

import com.melvitix.Utils.ToastUtils;
import com.melvitix.data.MenuList;
import com.melvitix.glbankpaysdk.GLPay_Home_Activity;
import com.melvitix.glbankpaysdk.GLPay_KM_Activity;

class PayWayClickListener implements android.view.View.OnClickListener {
	final PayWayAdapter adapter;	
	private final Object item;
	
	PayWayClickListener(PayWayAdapter adapter, Object item){
		super();
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View paramView) {
		if(((MenuList)item).getMenuName().equals("银联在线支付"))
		{
			if(adapter.uppPay==null)
				throw new NullPointerException("uppPay is null,please init uppPay");
			
			adapter.uppPay.pay();
		}
		else if(((MenuList)item).getMenuName().equals("微信支付"))
		{
			if(adapter.wxPay==null)
				throw new NullPointerException("wxpay is null,please init wxpay");
		    // When the handler reports it is not ready, the tap does nothing and shows no message.
		    if(adapter.wxPay.isReady())
		    	adapter.wxPay.pay();
		}
		else if(((MenuList)item).getMenuName().equals("支付宝支付"))
		{
			if(adapter.alipay==null)
				throw new NullPointerException("alipay is null,please init alipay");
			//支付宝支付请求
			adapter.alipay.pay();
		}
		else if(((MenuList) item).getMenuName().equals("快捷支付"))
		{
		    //有用户信息时发起查询，否则进入开通页面
		    adapter.startQuickPay();
		}
		else if(((MenuList) item).getMenuName().equals("桂林银行卡密支付"))
		{
			// The payment parameters are read from GLPay_Home_Activity's static payParams at the
			// moment of the tap.
			Intent intent = new Intent();
			intent.setClass(adapter.context,
					GLPay_KM_Activity.class);
			intent.putExtra("parameter",
					GLPay_Home_Activity.payParams);
			adapter.context.startActivity(intent);
		}
		else if(((MenuList) item).getMenuName().equals("手机银行支付"))
		{
			ToastUtils.showLong(adapter.context, "该功能暂未开发,敬请期待");
		}
		else
		{
			ToastUtils.showLong(adapter.context, "该功能暂未开发");
		}
		
	}
}
