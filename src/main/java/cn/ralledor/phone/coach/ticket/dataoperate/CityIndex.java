/*
 * Declares the city and station lookups that a concrete subclass must implement; each one receives
 * NameValuePair request parameters and an Android Handler, except the traffic-info check, which
 * takes only the Handler. cancel is declared abstract again, so every concrete subclass must
 * provide its own.
 */
package cn.ralledor.phone.coach.ticket.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class CityIndex extends EndHanle {

	protected abstract void checkStartCity(List<NameValuePair> params, Handler handler);
	protected abstract void checkReachStation(List<NameValuePair> params, Handler handler);
	protected abstract void checkReachStation2(List<NameValuePair> params, Handler handler);
	protected abstract void checkHotCityStart(List<NameValuePair> params, Handler handler);
	protected abstract void checkHotCityEnd(List<NameValuePair> params, Handler handler);

	protected abstract void checkOpenTrafficInfo(Handler handler);

	@Override
	public abstract void cancel(boolean checkTime);
}
