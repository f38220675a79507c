/*
 * Declares the station-data operations a subclass must implement (provinces, cities, bus searches
 * and bus detail), each taking NameValuePair parameters and a Handler. cancel is declared abstract
 * again, so concrete subclasses must provide it.
 */
package cn.ralledor.phone.coach.ticket.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class StationData extends EndHanle {
	protected abstract void getProvinces(List<NameValuePair> params, Handler handler);

	protected abstract void getCities(List<NameValuePair> params, Handler handler);

	protected abstract void searchBusInfos(List<NameValuePair> params, Handler handler);

	protected abstract void searchBusInfoDetail(List<NameValuePair> params, Handler handler);

	@Override
	public abstract void cancel(boolean checkTime);
}
