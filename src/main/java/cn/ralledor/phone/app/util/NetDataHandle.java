/*
 * Callback set passed to a network request; WeatherUtil implements it inline and only logs each
 * event.
 */
package cn.ralledor.phone.app.util;

public interface NetDataHandle {
	public void noDataHanle();
	
	public void netSuccessHanle(String s);
	
	public void netBefore();
}
