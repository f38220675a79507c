/*
 * Declares the payment operations a concrete subclass supplies, from paying and fees to order
 * cancellation and the post-payment callback. Most take name/value parameters and a Handler.
 * unfinishOrde, schechCancelOrder and cancelOrder also take a header string, and getWayId takes
 * only a Handler. getWayId and cancel are public; the rest stay package- or subclass-visible.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Pay extends EndHanle{
	
	public abstract void getWayId( Handler handler);
	
	protected abstract void pay(List<NameValuePair> params, Handler handler);
	
	protected abstract void checkTicketResult(List<NameValuePair> params,
			Handler handler);
	
	protected abstract void callbackJDtoken(List<NameValuePair> params,
			Handler handler);
	
	protected abstract void unfinishOrde(String header,List<NameValuePair> params, Handler handler);
	
	protected abstract void schechCancelOrder(String header,List<NameValuePair> params, Handler handler);
	
	public abstract void cancel(boolean mayInterruptIfRunning);
	
	//取消订单
	protected abstract void cancelOrder(String header,List<NameValuePair> params, Handler handler);
	
	//获取支付手续费
	protected abstract void getOrderServiceFee(List<NameValuePair> params, Handler handler);
	
	//支付完成业务处理回调
	protected abstract void notifyReturn(List<NameValuePair> params, Handler handler);

}
