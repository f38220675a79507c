/*
 * Runs one HTTP request per call on the shared thread pool and passes the reply to a
 * NetDataHandle: netBefore runs on the calling thread, then netSuccessHanle or noDataHanle runs on
 * the worker. Each Future goes into the instance field future and into a static list of weak
 * references, so callers can cancel one instance's latest request or all tracked requests.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.text.TextUtils;

import cn.ralledor.phone.app.util.HttpRequestUntil;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.app.util.ThreadPoolUntil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.NameValuePair;

public class NetDataInteraction extends EndHanle {
	/**
	 * Shared by all instances; entries are removed only by cancelAll.
	 */
	public static  ArrayList<WeakReference<Future<?>>> list = new ArrayList<WeakReference<Future<?>>>();
	
	// requestMethod: 1 = POST, 2 = PUT, anything else = GET
	public Future<?> sendRequestRunnable(final int requestMethod,final String url,final List<NameValuePair> params,final NetDataHandle netDataHandler) {
		
		netDataHandler.netBefore();
		// Lets the task see its own Future, which is set only after submit returns; a task that
		// finishes earlier sees null and counts as not cancelled.
		final AtomicReference<Future<?>> self = new AtomicReference<Future<?>>();
		Future<?> submitted = ThreadPoolUntil.getInstance().run(new Runnable() {
			
			@Override
			public void run() {
				String sendRequest;
				try {
					switch (requestMethod) {
					case 1:
						sendRequest = HttpRequestUntil.postRequest(url, params);
						break;
					case 2:
						sendRequest = HttpRequestUntil.putRequest(url, params);
						break;
					default:
						sendRequest = HttpRequestUntil.getRequest(url, params);
						break;
					}
					Logger.i(getClass().getName(), sendRequest);
					// A cancelled request drops its reply without calling either callback.
					if(isCancelled(self.get())){
						return;
					}
					// An empty or null reply is turned into an exception so that it reaches
					// noDataHanle.
					if(TextUtils.isEmpty(sendRequest)){
						throw new Exception("从服务器读取到了空消息！");
					}else{
						// An exception thrown inside netSuccessHanle also lands in the catch below
						// and triggers noDataHanle.
						netDataHandler.netSuccessHanle(sendRequest);
					}
				} catch (Exception e) {
					e.printStackTrace();
					if(isCancelled(self.get())){
						return;}
					netDataHandler.noDataHanle();
				}
			}
		});
		self.set(submitted);
		// Overwritten on every call, so isCancelled() and cancel refer only to the latest request.
		future = submitted;
		list.add(new WeakReference<Future<?>>(submitted));
		return submitted;
	}
	


	public static void cancelAll(boolean mayInterruptIfRunning) {
		Iterator<WeakReference<Future<?>>> iterator = list.iterator();
		while (iterator.hasNext()) {
			WeakReference<Future<?>> weakReference = iterator.next();
			Future<?> future =  weakReference.get();
			if(future!=null)
				future.cancel(mayInterruptIfRunning);
			iterator.remove();
		}
	}
	
	public boolean isCancelled(){
		return future!=null&&future.isCancelled();
	}

	private static boolean isCancelled(Future<?> f){
		return f!=null&&f.isCancelled();
	}






}
