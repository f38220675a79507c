/*
 * Sends the campaign's network requests (lottery result, share link, winners list, coupon query
 * and share reward) and turns each reply into an Android Message. Each public overload packs its
 * arguments into named form pairs and hands them to the matching protected override, which posts
 * through one shared NetDataInteraction with a callback object. Each callback shows a progress
 * dialog in netBefore and dismisses it with the same text on a reply or on no data. A parsed
 * success reaches the caller's handler as what 3, and a parse or status failure as what 4.
 */
package cn.ralledor.phone.coach.festicity.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.Laureates;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;
import cn.ralledor.phone.coach.festicity.dataoperate.Lottery;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <b>类描述： 抽奖的业务操作类，获取抽奖链接，获取中奖名单等</b><br/>
 */

public class LotteryServer extends Lottery{
	/**
	 * One instance serves all five requests, so the isCancelled checks below read shared state:
	 * when it is true, the lottery, share-link and winners callbacks send no message at all.
	 */
	private NetDataInteraction ndi = new NetDataInteraction();

	/**
	 * 获取抽奖结果
	 */
	public void getLotteryResult (String orderNumber,String userId,String deviceid ,BaseHandler<String> handler)	{
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("orderno",orderNumber));
		list.add(new BasicNameValuePair("userid",userId));
		list.add(new BasicNameValuePair("deviceid",deviceid));
		// The BaseHandler is passed on as a plain Handler; the caller must read what 3 as success
		// and what 4 as failure.
		getLotteryResult(list, handler);
	}
	@Override
	protected void getLotteryResult(List<NameValuePair> list,
			final Handler handler) {
		ndi.sendRequestRunnable(1, UrlConfig.MAIN_HOST+UrlConfig.getLottery, list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "更新数据中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				System.out.println("抽奖结果"+result);
				dialogDismiss(handler, "更新数据中");
				// A cancelled request still dismisses its dialog above, but its result is dropped
				// here.
				if (!ndi.isCancelled()) {
					
					try {
						// Success sends what 3 with the strategylottery string. A parse failure
						// reports with 4, like the other requests.
						String s=netIsOkHandleGetLotteryResult(result);
						Message msg = Message.obtain();
						msg.obj = s;
						msg.what = 3;
						handler.sendMessage(msg);

					} catch (Exception e) {
						e.printStackTrace();
						failMessageHanle(handler, result,
								4);
					}
				}
			}	
			@Override
			public void netBefore() {
				dialogShow(handler, "更新数据中");
			}
		});
		
	}

	/**
	 * 获取砍一砍分享按钮点击抽奖链接
	 * @param userId
	 * @param ordernum
	 * @param handler
	 */
	public void getShareURL(String userId,String ordernum,	BaseHandler<ShareBean> handler){
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userid",userId));
		list.add(new BasicNameValuePair("orderno",ordernum));
		getShareURL(list, handler);
	}
	
	@Override
	protected void getShareURL(List<NameValuePair> list, final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+UrlConfig.findShare, list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "获取分享链接中...");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler, "获取分享链接中...");
				if (!ndi.isCancelled()) {
					try {
						JSONObject mJSONObject=new JSONObject(result);
						// Only a status of exactly "0000" counts as success; any other status
						// sends the server's message text as what 4, and a missing status key
						// throws into the catch.
						if ("0000".equals(mJSONObject.getString("status"))) {
							ShareBean bean=new ShareBean();
							bean.setActivename(mJSONObject.getString("activename"));
							bean.setShareurl(mJSONObject.getString("shareurl"));
							// activedescription holds JSON inside a string, so it is parsed a
							// second time: "{\"title\":\"A\",\"content\":\"B\"}" gives title A and
							// content B, while invalid text ends in the catch.
							String description=mJSONObject.getString("activedescription");
							JSONObject mJsonObject=new JSONObject(description);
							bean.setTitle(mJsonObject.getString("title"));
							bean.setContent(mJsonObject.getString("content"));
							
							Message msg=Message.obtain();
							msg.what=3;
							msg.obj=bean;
							handler.sendMessage(msg);
						}else {
							Message msg=Message.obtain();
							msg.what=4;
							msg.obj=mJSONObject.getString("message");
							handler.sendMessage(msg);
						}
						
					} catch (Exception e) {
						e.getMessage();
						// As in every catch here, the payload is the whole raw reply, not the
						// exception text.
						failMessageHanle(handler, result, 4);
					}
				}
			}	
			@Override
			public void netBefore() {
				dialogShow(handler, "获取分享链接中...");
			}
		});
	}
	/**
	 * 检查中奖名单
	 * @param handler
	 */
	public void checkLottery(String userId,final BaseHandler<List<Laureates>> handler) {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userid",userId));
		checkLottery(list, handler);
	}

	@Override
	protected void checkLottery(List<NameValuePair> list,
			final Handler handler) {
		// This request alone uses UrlConfig.HOST instead of UrlConfig.MAIN_HOST.
		ndi.sendRequestRunnable(0, UrlConfig.HOST+UrlConfig.lotteryDynamic, list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler,"获取中奖名单中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler,"获取中奖名单中");
				if (!ndi.isCancelled()) {
					
					try {
					// The reply must be a bare JSON array of winners; an object or other text
					// makes Gson throw and ends in what 4.
					List<Laureates> lotteryNewList=netIsOKHandleCheckLottery(result);
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj=lotteryNewList;
					handler.sendMessage(msg);
					} catch (Exception e) {
						e.getMessage();
						failMessageHanle(handler, result,
								4);
					}
				}
			}	
			@Override
			public void netBefore() {
				dialogShow(handler, "获取中奖名单中");
			}
		});
		
	}
	/**
	 * The TypeToken keeps the generic List<Laureates> type that erasure would lose, so Gson builds
	 * Laureates objects rather than maps.
	 */
	private List<Laureates> netIsOKHandleCheckLottery(String str){
		Gson gson = new Gson();
		List<Laureates> lotteryNewList = gson.fromJson(str,
				new TypeToken<List<Laureates>>() {
				}.getType());
		return lotteryNewList;
	}
	/**
	 * A reply without the strategylottery key makes getString throw JSONException, which the
	 * caller turns into what 4.
	 */
	private String netIsOkHandleGetLotteryResult(String response) throws JSONException {
		JSONObject mJSONObject=new JSONObject(response);
		String s=mJSONObject.getString("strategylottery");
		return s;
	}

	@Override
	protected void getMyCoupon(List<NameValuePair> list,
			final Handler handler)  {
		ndi.sendRequestRunnable(1, UrlConfig.MAIN_HOST+SpringConfig.QUERYCOUPON_URL, list, new NetDataHandle() {
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "获取优惠券中");
				toastNetError();
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler, "获取优惠券中");
				// This callback and shareSuccess's deliver their message without consulting
				// ndi.isCancelled.
				try {
					// The coupon list (a JSON array, maybe empty) goes on as its text; an array of
					// {key,message} is the failure reply.
					JSONArray array = new JSONArray(result);
					// Only the first element is checked: [] and [{"couponid":…}] pass as what 3,
					// while [{"key":"x","message":"y"}] throws and sends what 4.
					if (array.length() > 0 && !array.getJSONObject(0).has("couponid")) {
						throw new JSONException(result);
					}
					Message msg = Message.obtain();
					msg.what = 3;
					msg.obj = result;
					handler.sendMessage(msg);
				} catch (Exception e) {
					failMessageHanle(handler, result, 4);
				}
			}
			
			@Override
			public void netBefore() {
				dialogShow(handler, "获取优惠券中");
			}
		});
	}
	
	@Override
	protected void shareSuccess(final List<NameValuePair> list,
			final Handler handler) {
		ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST+UrlConfig.shareuccess, list, new NetDataHandle() {
			
			@Override
			public void netBefore() {
				dialogShow(handler, "获取红包中...");
			}
			
			@Override
			public void netSuccessHanle(String result) {
				dialogDismiss(handler, "获取红包中...");
				Logger.i("shareSuccess", "shareSuccess:"+result);
				try {
					JSONObject mJSONObject=new JSONObject(result);
					if ("0000".equals(mJSONObject.getString("status"))) {
						// The amount is truncated toward zero: 5.8 becomes 5 and is sent as the
						// string "5"; a non-numeric value throws and sends what 4.
						Double coupon=mJSONObject.getDouble("couponamount");
						int cou= coupon.intValue();
						Message msg=Message.obtain();
						msg.what=3;
						msg.obj=cou+"";
						handler.sendMessage(msg);
					}else {
						Message msg=Message.obtain();
						msg.what=4;
						msg.obj=mJSONObject.getString("message");
						handler.sendMessage(msg);
					}
					
				} catch (Exception e) {
					failMessageHanle(handler, result,
							4);
				}
			}
			
			@Override
			public void noDataHanle() {
				dialogDismiss(handler, "获取红包中...");
				toastNetError();
			}
		});
	}
	/**
	 * The type argument goes out unchanged as the form field of the same name.
	 */
	public void getMyCoupon(String deviceid, String userid ,String type, BaseHandler<String> handler) {
		List<NameValuePair> list=new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("deviceid", deviceid));
		list.add(new BasicNameValuePair("userid", userid));
		list.add(new BasicNameValuePair("type", type));
		getMyCoupon(list, handler);
	}
	/**
	 * Only the share URL is sent; the reward amount comes back as a string on what 3.
	 */
	public void shareSuccess(String shareurl, BaseHandler<String> handler) {
		ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("shareurl", shareurl));
		shareSuccess(list, handler);
	}
}
