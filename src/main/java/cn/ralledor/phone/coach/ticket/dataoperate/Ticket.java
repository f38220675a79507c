/*
 * Declares the ticket operations a subclass must implement: schedule checks and searches, schedule
 * info, continuing an order and insurance info, each taking NameValuePair parameters and a
 * Handler. cancel is declared abstract again, so every concrete subclass has to define it.
 */
package cn.ralledor.phone.coach.ticket.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Ticket extends EndHanle {

	protected abstract void checksChedule(List<NameValuePair> params, Handler handler);

	protected abstract void searchScheduler(List<NameValuePair> params, Handler handler);
	protected abstract void schedulerinfo(List<NameValuePair> params, Handler handler);
	protected abstract void continueOrder(List<NameValuePair> params, Handler handler);
	/**
	 * 获取保险信息
	 */
	protected abstract void getBaoxianInfo(List<NameValuePair> params, Handler handler);
	@Override
	public abstract void cancel(boolean checkTime);
}
