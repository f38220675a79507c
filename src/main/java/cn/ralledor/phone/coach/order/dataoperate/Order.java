/*
 * Declares the order operations that a concrete data class must supply. These cover finding
 * orders, creating them, ticket status, refunds, reviews and order queries. Each operation takes a
 * list of name/value parameters and a Handler, and findUnfinishOrder also takes a header string.
 * cancel is the only public member, so callers outside the package can stop work without reaching
 * the operations themselves.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Order extends EndHanle {
	
	// 查找订单
	protected abstract void findOrder(List<NameValuePair> params, Handler handler);
	
	// 查询未完成的订单
	protected abstract void findUnfinishOrder(String header, List<NameValuePair> params, Handler handler);
	
	// 创建订单
	protected abstract void createOrder(List<NameValuePair> params, Handler handler);
	
	protected abstract void checkTicketStatus(List<NameValuePair> params, Handler handler);
	
	// 是否有未完成的订单
	protected abstract void isUnfinishedOrder(List<NameValuePair> params, Handler handler);
	
	// 退票
	protected abstract void refundTicket(List<NameValuePair> params, Handler handler);
	
	// 取消
	public abstract void cancel(boolean mayInterruptIfRunning);
	
	protected abstract void getNoReviewOrder(List<NameValuePair> params,
			Handler handler);
	
	protected abstract void commitOrderReview(List<NameValuePair> params,
			Handler handler);
	
	//查询未登录已申请的加速订单
	protected abstract void findNoVipOrders(List<NameValuePair> params,
			Handler handler);

	
	
}
