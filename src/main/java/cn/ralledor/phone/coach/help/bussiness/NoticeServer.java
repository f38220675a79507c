package cn.ralledor.phone.coach.help.bussiness;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.help.bean.NoticeBean;
import cn.ralledor.phone.coach.help.dataoperate.NoticeEndHanle;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 帮助中心逻辑处理
 */
public class NoticeServer extends NoticeEndHanle {

	private NetDataInteraction ndi = new NetDataInteraction();

	/**
	 * Sends the request with no parameters.
	 */
	public void getNotice(final BaseHandler<List<NoticeBean>> handler) {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		getNotice(params, handler);
	}

	@Override
	protected void getNotice(List<NameValuePair> params,final Handler handler) {
		// Success posts what=3 with the parsed List<NoticeBean>; a parse failure posts through
		// failMessageHanle with 4.
		ndi.sendRequestRunnable(0, UrlConfig.getNotice, params, new NetDataHandle() {
		    final static String dialogMsg="获取公告信息...";
			@Override
			public void noDataHanle() {
				toastNetError();
				dialogDismiss(handler, dialogMsg);
			}

			@Override
			public void netSuccessHanle(String json) {
				// The dialog is closed before parsing so it also closes when parsing throws.
				dialogDismiss(handler, dialogMsg);
				List<NoticeBean> noticeBeans;
				try {
					Gson gson = new Gson();
					noticeBeans=gson.fromJson(json, new TypeToken<List<NoticeBean>>() {}.getType());
					Message msg = Message.obtain();
					msg.obj = noticeBeans;
					msg.what = 3;
					handler.sendMessage(msg);

				} catch (Exception e) {
					failMessageHanle(handler, json, 4);
					e.printStackTrace();
				}
				
			}

			@Override
			public void netBefore() {
				dialogShow(handler, dialogMsg);
			}

		});
		
	}

	/**
	 * pagenum and pagesize go out as decimal strings, e.g. 2 and 10 become "2" and "10".
	 */
	public void getNoticePage(int pagenum,int pagesize,final BaseHandler<String> handler) {
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pagenum", pagenum+""));
		params.add(new BasicNameValuePair("pagesize", pagesize+""));
		getNoticePage(params, handler);
	}

	@Override
	protected void getNoticePage(List<NameValuePair> params,final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.getNoticePage, params, new NetDataHandle() {
		    final static String dialogMsg="获取公告信息...";
			@Override
			public void noDataHanle() {
				toastNetError();
				dialogDismiss(handler, dialogMsg);
			}

			@Override
			public void netSuccessHanle(String json) {
				dialogDismiss(handler, dialogMsg);
				List<NoticeBean> noticeBeans;
				try {
					// The response must be a JSON object holding a "notice" array. The list is
					// parsed only to check it, and the handler receives the raw json string, also
					// for an empty page (the handler then reports that there are no more notices).
					String listStr=new JSONObject(json).getString("notice");
					Gson gson = new Gson();
					noticeBeans=gson.fromJson(listStr, new TypeToken<List<NoticeBean>>() {}.getType());
					Message msg = Message.obtain();
					msg.obj = json;
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (Exception e) {
					failMessageHanle(handler, json, 4);
					e.printStackTrace();
				}
				
			}

			@Override
			public void netBefore() {
				dialogShow(handler, dialogMsg);
			}

		});
		
	}

	public void cancelTask(){
		ndi.cancel(false);
	}
}
