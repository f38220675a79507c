/*
 * Queries the phone parameter endpoint (MAIN_HOST plus phoneparam) by code through one shared
 * NetDataInteraction and turns the JSON array reply into Handler messages, mostly what 3 for
 * success and 4 for failure. Depending on the method, it returns the first entry's paramvalue or
 * description, builds a title and link pair, or, for codes 104 and 102, fills the static share
 * data and description list in AppLiveData. Parse failures usually go through failMessageHanle,
 * while network failures either show a toast, send an empty 4 or report nothing.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.bean.Dynamichtml;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.Description;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneparaminfoServer extends Phoneparaminfo {
	/**
	 * Every request here shares this object, so ndi.isCancelled() reflects the latest request this
	 * instance started, which is not necessarily the one calling back.
	 */
	NetDataInteraction ndi = new NetDataInteraction();
	
	public void getPhoneFlashURL(final String code, final BaseHandler<String> handler) {
    	List<NameValuePair> paras = new ArrayList<NameValuePair>();
    	paras.add(new BasicNameValuePair("code", code));
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+UrlConfig.phoneparam, paras, new NetDataHandle() {
			@Override
			public void noDataHanle() {
				toastNetError();
			}
			@Override
			public void netSuccessHanle(String json) {
				if(!ndi.isCancelled()){
					try {
						String paramvalue = "";
						JSONArray array = new JSONArray(json);
						// An empty array still counts as success and sends an empty string as
						// message 3.
						if(array.length() > 0){
							paramvalue = array.getJSONObject(0).getString("paramvalue");
						}
						Message msg = Message.obtain();
						msg.obj = paramvalue;
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (Exception e) {
						System.out.println(e.getMessage());
						// A reply shaped as error entries yields their messages; anything else
						// yields the fixed server-error text; both go out as message 4.
						failMessageHanle(handler, json, 4);
					}
				}
			}

			@Override
			public void netBefore() {
				
			}
		});
	}
	public void getPhoneparaminfo(final String str,final BaseHandler<String> handler) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("code", str));
		getPhoneparaminfo(list,handler);
	}
	
	/**
	 * Entries are dispatched by code: 104 fills the share data, 102 rebuilds the description list
	 * and sends 222 then 3, and other codes are skipped; with no 102 entry the handler gets no
	 * success message.
	 */
	@Override
	protected void getPhoneparaminfo(List<NameValuePair> mList, final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+UrlConfig.phoneparam, mList, new NetDataHandle() {
			@Override
			public void noDataHanle() {
				toastNetError();
			}
			@Override
			public void netSuccessHanle(String json) {
				if(!ndi.isCancelled()){
					try {
						String updatetime = null;
						JSONArray array = new JSONArray(json);
						for(int i = 0;i< array.length();i++){
							JSONObject jo = array.getJSONObject(i);
							String code = jo.getString("code");
							if("104".equals(code)){
								String description = jo.getString("description");
								JSONObject jsonObject = new JSONObject(description);
								AppLiveData.shareBean.setTitle(jsonObject.getString("title"));
								// Content is des and href joined with nothing between, e.g. des
								// Book now and href /a give Book now/a.
								AppLiveData.shareBean.setContent(jsonObject.getString("des")+ jsonObject.getString("href"));
								AppLiveData.shareBean.setShareurl(jsonObject.getString("href"));
							}else if("102".equals(code)){
								// The whole entry is passed back as text and parsed again by the
								// helper.
								updatetime = netIsOkPhoneparaminfo(jo.toString(),handler);
								Message msg = Message.obtain();
								msg.obj = updatetime;
								msg.what = 3;
								handler.sendMessage(msg);
							}
						}
					} catch (Exception e) {
						System.out.println(e.getMessage());
						failMessageHanle(handler, json, 4);
					}
				}
			}
			@Override
			public void netBefore() {
			}
		});
	}

	/**
	 * Clears dpList before parsing, so an exception midway leaves it partly filled, and message
	 * 222 is sent only after a full parse.
	 */
	private String netIsOkPhoneparaminfo(String json,Handler handler) throws JSONException {
		AppLiveData.dpList.clear();
		JSONObject obj = new JSONObject(json);
		String value = obj.getString("description");
		// Single quotes become double quotes so that a description like [{'title':'A','url':'u'}]
		// parses as JSON; quotes inside values change too.
		value = value.replace("'", "\"");
		JSONArray json1 = new JSONArray(value);
		String img = null;
		for(int j =  0;j<json1.length();j++){
			JSONObject obj2 = json1.getJSONObject(j);
			Description dp = new Description();
			img = obj2.optString("img");
			if(!"".equals(img)&&img!=null){
				// Example: img bus becomes IMAGEURLHOST plus bus.png; a missing or empty img
				// leaves the image null.
				dp.setImage(UrlConfig.IMAGEURLHOST+img+".png");
			}else{dp.setImage(null);}
			// title and url are required and throw when absent; the four fields below are
			// optional.
			dp.setTitle(obj2.getString("title"));
			dp.setUrl(obj2.getString("url"));
			if(obj2.has("des")){dp.setDes(obj2.getString("des"));}
			if(obj2.has("show")){dp.setShow(obj2.getString("show"));}
			if(obj2.has("sharetitle")){dp.setSharetitle(obj2.getString("sharetitle"));}
			if(obj2.has("shareshow")){dp.setShareShow(obj2.getString("shareshow"));}
			AppLiveData.dpList.add(dp);
		}
		String updatetime = obj.getString("updatetime");
		AppLiveData.paramvalue = obj.getString("paramvalue");
		handler.sendEmptyMessage(222);
		return updatetime;
	}

	public void getDynamicHtml(String code, BaseHandler<List<Dynamichtml>> handler) {
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("code", code));
	}
	
	/**
	 * Expects an object with a dynamichtmls array; every element needs all five string fields, and
	 * an empty array yields an empty list.
	 */
	private List<Dynamichtml> netIsOkToDynamichtml(String json) throws JSONException {
		List<Dynamichtml> dynamichtmlList = new ArrayList<Dynamichtml>();
		JSONObject obj = new JSONObject(json);
		JSONArray json1 = obj.getJSONArray("dynamichtmls");
		if(json1!=null&&json1.length()>0){
			for(int j =  0;j<json1.length();j++){
				Dynamichtml dynamichtml = new Dynamichtml();
				JSONObject obj2 = (JSONObject) json1.get(j);
				dynamichtml.setCode(obj2.getString("code"));
				dynamichtml.setDescription(obj2.getString("description"));
				dynamichtml.setFuncname(obj2.getString("funcname"));
				dynamichtml.setHtmldata(obj2.getString("htmldata"));
				dynamichtml.setUpdatetime(obj2.getString("updatetime"));
				dynamichtmlList.add(dynamichtml);
			}
			return dynamichtmlList;
		}else{
			return dynamichtmlList;
		}
	}

	public void getBusAgreement(String string, final BaseHandler<String[]> handler) {
		List<NameValuePair> paras = new ArrayList<NameValuePair>();
		paras.add(new BasicNameValuePair("code", string));
		// 结果：{标题, 页面路径}，取自该参数 description 中的 title 与 href
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+ UrlConfig.phoneparam, paras, new NetDataHandle() {
			@Override
			public void noDataHanle() {
				toastNetError();
			}
			@Override
			public void netSuccessHanle(String json) {
				try {
					// Needs at least one entry whose description is itself a JSON object text;
					// anything else goes to failMessageHanle as message 4.
					JSONObject description = new JSONObject(new JSONArray(json).getJSONObject(0).getString("description"));
					Message msg = Message.obtain();
					msg.obj = new String[]{description.getString("title"), description.getString("href")};
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (Exception e) {
					failMessageHanle(handler, json, 4);
				}
			}
			@Override
			public void netBefore() {
			}
		});
	}
	
	public void getUpdateparams(String str,BaseHandler<String> handler) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("code", str));
		getUpdateparams(list,handler);
	}
	
	/**
	 * Network and parse failures both send an empty string as message 4, so the handler cannot
	 * tell them apart.
	 */
	@Override
	protected void getUpdateparams(List<NameValuePair> mList, final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+ UrlConfig.phoneparam, mList, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				Message msg = Message.obtain();
				msg.obj = "";
				msg.what = 4;
				handler.sendMessage(msg);
			}

			@Override
			public void netSuccessHanle(String json) {
				try {
					JSONArray array = new JSONArray(json);
					// Only the first entry's raw description text is sent; an empty array throws
					// and ends in the failure message.
					JSONObject obj = (JSONObject) array.get(0);
					String description = obj.getString("description");
					Message msg = Message.obtain();
					msg.obj = description;
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Message msg = Message.obtain();
					msg.obj = "";
					msg.what = 4;
					handler.sendMessage(msg);
				}
			}

			@Override
			public void netBefore() {
			}
		});
	}
	/**
	 * Matches getUpdateparams on success, but a network failure sends nothing and a parse failure
	 * goes through failMessageHanle.
	 */
	public void getOneParams(String code,final BaseHandler<String> handler){
		List<NameValuePair> mList = new ArrayList<NameValuePair>();
		mList.add(new BasicNameValuePair("code", code));
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+ UrlConfig.phoneparam, mList, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
			}

			@Override
			public void netSuccessHanle(String json) {
				try {
					JSONArray array = new JSONArray(json);
					JSONObject obj = (JSONObject) array.get(0);
					String description = obj.getString("description");
					Message msg = Message.obtain();
					msg.obj = description;
					msg.what = 3;
					handler.sendMessage(msg);
				} catch (Exception e) {
					Logger.e("getOneParams", e.getMessage());
					failMessageHanle(handler, json, 4);
				}
			}

			@Override
			public void netBefore() {
			}
		});
	}

}
