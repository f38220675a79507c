/*
 * Declares find, add, update and delete operations on passengers for a concrete subclass, each
 * taking name/value parameters and a Handler, plus a public cancel that takes a
 * mayInterruptIfRunning flag.
 */
package cn.ralledor.phone.coach.order.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class Passenger extends EndHanle{
	
	protected abstract void findPassenger(List<NameValuePair> params, Handler handler);
	
	protected abstract void addPassenger(List<NameValuePair> params, Handler handler);
	
	protected abstract void updatePassenger(List<NameValuePair> params, Handler handler);
	
	protected abstract void deletePassenger(List<NameValuePair> params, Handler handler);
	
	public abstract void cancel(boolean mayInterruptIfRunning);
	
	
}
