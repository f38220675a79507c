/*
 * Sends create, delete, update and paged-list requests for saved passengers through one
 * NetDataInteraction, and reports each result to an Android Handler. Each public method packs bean
 * fields into form name-value pairs and passes them to its protected override. The override starts
 * the request, stores the result in future and attaches a callback. That callback shows a progress
 * dialog first and dismisses it once a reply or a no-data result arrives. It then posts what 3
 * with the parsed bean or routes failures with code 4, and a no-data result shows the
 * network-error toast.
 */
package cn.ralledor.phone.coach.order.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.dataoperate.Passenger;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述 :联系人数据处理
 */
public class PassengerServer extends Passenger {

    /**
     * All four operations start their requests on this one object, so cancel and the isCancelled
     * check in findPassenger act on it rather than on a single call.
     */
    NetDataInteraction netDataInteraction = new NetDataInteraction();


    /**
     * Copies OftenUse fields onto the passengerInfo.* form names; the card type is sent as it is,
     * whereas updatePassenger substitutes a default for an empty one.
     */
    public void addPassenger(OftenUse newOftenUse, final BaseHandler<OftenUse> handler){
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("passengerInfo.idnum", newOftenUse.getCardid()));
        list.add(new BasicNameValuePair("passengerInfo.cardtype", newOftenUse.getCardtype()));
        list.add(new BasicNameValuePair("passengerInfo.phonenum", newOftenUse.getMobile()));
        list.add(new BasicNameValuePair("passengerInfo.name", newOftenUse.getName()));
        list.add(new BasicNameValuePair("passengerInfo.userid", newOftenUse.getVipid()));
        addPassenger(list, handler);
    }

    @Override
    protected void addPassenger(List<NameValuePair> list, final Handler handler) {
        // The first argument is 1 here, while findPassenger passes 0.
        future = netDataInteraction.sendRequestRunnable(1, UrlConfig.createOftenuse, list, new NetDataHandle() {

            // The same text goes to dialogShow and both dialogDismiss calls, so they all refer to
            // one progress message.
            private final String msg = "保存中";

            @Override
            public void noDataHanle() {
                dialogDismiss(handler,msg);
                toastNetError();
            }

            @Override
            public void netSuccessHanle(String jsonObject) {
                dialogDismiss(handler,msg);

                // Any exception from parsing or posting, not just JSONException, sends
                // failMessageHanle with code 4 and the raw response.
                try {
                    OftenUse bookPassengerInfo = netIsOkHandleAddPassenger(jsonObject, handler);
                    Message message = Message.obtain();
                    message.obj = bookPassengerInfo;
                    message.what = 3;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    failMessageHanle(handler,jsonObject,4);
                }
            }

            @Override
            public void netBefore() {
                dialogShow(handler,msg);

            }
        });
    }

    /**
     * The id is sent under piIds and vip under userId.
     */
    public void deletePassenger(String vip,String id,final BaseHandler<String> handler){
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("piIds", id));
        list.add(new BasicNameValuePair("userId", vip));
        deletePassenger(list,handler);
    }

    @Override
    protected void deletePassenger(List<NameValuePair> list, final Handler handler) {
        // Uses MyNetDataHandle, so the delete reply goes to commitMessageHanler with codes 3 and 4
        // instead of being parsed into a bean.
        future = netDataInteraction.sendRequestRunnable(1, UrlConfig.deleteoften, list, new MyNetDataHandle("删除中",handler));

    }

    public void updatePassenger(OftenUse newOftenUse ,final BaseHandler<String> handler){
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("passengerInfo.idnum", newOftenUse.getCardid()));
        // When StringUtil.isNullOrEmpty holds for the card type, "1" is sent instead; for example,
        // a bean with cardtype "" is posted as passengerInfo.cardtype=1.
        list.add(new BasicNameValuePair("passengerInfo.cardtype", StringUtil.isNullOrEmpty(newOftenUse.getCardtype())?"1":newOftenUse.getCardtype()));
        list.add(new BasicNameValuePair("passengerInfo.phonenum", newOftenUse.getMobile()));
        list.add(new BasicNameValuePair("passengerInfo.name", newOftenUse.getName()));
        list.add(new BasicNameValuePair("passengerInfo.userid", newOftenUse.getVipid()));
        // Unlike add, the update request also carries the record id.
        list.add(new BasicNameValuePair("passengerInfo.id", newOftenUse.getId()));
        updatePassenger(list,handler);
    }

    @Override
    protected void updatePassenger(List<NameValuePair> list, final Handler handler) {
        future = netDataInteraction.sendRequestRunnable(1, UrlConfig.updateOftenUse, list, new NetDataHandle() {
            @Override
            public void noDataHanle() {
                dialogDismiss(handler,"保存中");
                toastNetError();
            }

            @Override
            public void netSuccessHanle(String jsonObject) {
                dialogDismiss(handler, "保存中");
                // The raw reply goes to commitMessageHanler with success code 3 and failure code
                // 4; no bean is parsed for an update.
                commitMessageHanler(handler, jsonObject, 3, 4);
            }

            @Override
            public void netBefore() {
                dialogShow(handler, "保存中");
            }
        });
    }

    /**
     * The page, size and user id strings are passed on unchanged.
     */
    public void findPassenger(String vipid,String pageid,String size,final BaseHandler<OftenUseChange> handler){
        List<NameValuePair> list=new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("page", pageid));
        list.add(new BasicNameValuePair("size", size));
        list.add(new BasicNameValuePair("userId",vipid));
        findPassenger(list,handler);
    }

    @Override
    protected void findPassenger(List<NameValuePair> list, final Handler handler) {
        future = netDataInteraction.sendRequestRunnable(0, UrlConfig.findOftenUse, list, new NetDataHandle() {
            final String msg = "刷新数据中";
            @Override
            public void noDataHanle() {
                dialogDismiss(handler,msg);
                toastNetError();
            }

            @Override
            public void netSuccessHanle(String jsonObject) {
                dialogDismiss(handler,msg);

                // After a cancel the dialog is still dismissed, but nothing is posted to the
                // handler.
                if(netDataInteraction.isCancelled()){
                    return;
                }
                try {
                    OftenUseChange oftenUseChange = netIsOkHandleFindPassenger(jsonObject, handler);
                    Message message=Message.obtain();
                    message.obj=oftenUseChange;
                    message.what=3;
                    handler.sendMessage(message);
                } catch (JSONException e) {
                    failMessageHanle(handler,jsonObject,4);
                }
            }

            @Override
            public void netBefore() {
                dialogShow(handler,msg);
            }
        });
    }


    /**
     * 解析新增乘车人的返回数据
     *
     * @param jsonString 网络数据返回值
     * @param handler    Handler对象
     *
     * @return OftenUse 实体
     *
     * @throws JSONException 返回数据无法解析时
     */
    private OftenUse netIsOkHandleAddPassenger(String jsonString, Handler handler) throws JSONException {
        // getString throws JSONException when a key is absent, so a reply lacking any one of the
        // seven keys, email for instance, becomes a code 4 failure.
        OftenUse  oftenUse = new OftenUse();
        JSONObject jsonObject = new JSONObject(jsonString);
        oftenUse.setCardid(jsonObject.getString("idnum"));
        oftenUse.setCardtype(jsonObject.getString("cardtype"));
        oftenUse.setEmail(jsonObject.getString("email"));
        oftenUse.setId(jsonObject.getString("id"));
        oftenUse.setMobile(jsonObject.getString("phonenum"));
        oftenUse.setName(jsonObject.getString("name"));
        oftenUse.setVipid(jsonObject.getString("userid"));
        return oftenUse;
    }


    /**
     * 解析查询乘车人列表的返回数据
     *
     * @param jsonString 网络数据返回值
     * @param handler    Handler对象
     *
     * @return OftenUseChange 实体
     *
     * @throws JSONException 返回数据无法解析时
     */
    private OftenUseChange netIsOkHandleFindPassenger(String jsonString, Handler handler) throws JSONException {
        OftenUseChange oftenUsechange=new OftenUseChange();
        JSONObject jsonObject = new JSONObject(jsonString);
        OftenUse oftenUse;

        // pagecount is read before the array is checked, so a reply without it fails even when the
        // list is empty.
        int count = jsonObject.getInt("pagecount");
        JSONArray jsonArrays=jsonObject.getJSONArray("pis");
        List<OftenUse> list=new ArrayList<OftenUse>();
        // With an empty pis array neither the list nor the count is set; only the message "暂无乘车人"
        // is filled in.
        if (jsonArrays.length()!=0){
            JSONObject object;
            for (int i = 0; i < jsonArrays.length(); i++) {
                object=jsonArrays.getJSONObject(i);
                oftenUse=new OftenUse();
                // If idnum holds the text "null", the card id is left unset instead of storing
                // that literal string.
                if (!"null".equals(object.getString("idnum"))){
                    oftenUse.setCardid(object.getString("idnum"));
                }
                oftenUse.setId(object.getString("id"));
                oftenUse.setName(object.getString("name"));
                oftenUse.setCardtype(object.getString("cardtype"));
                oftenUse.setEmail(object.getString("email"));
                oftenUse.setMobile(object.getString("phonenum"));
                // Every listed passenger is given a premium count of "1".
                oftenUse.setPremiumcount("1");
                list.add(oftenUse);
            }
            oftenUsechange.setOftenUses(list);
            oftenUsechange.setCount(count);
        }else {
            oftenUsechange.setMessage("暂无乘车人");
        }

        return oftenUsechange;
    }



    @Override
    public void cancel(boolean mayInterruptIfRunning) {
        // Cancels through the shared interaction; the future field is not used here.
        netDataInteraction.cancel(mayInterruptIfRunning);
    }
    /**
     * Callback used by deletePassenger. Each step checks for a null handler, so with a null
     * handler the error toast still appears but no dialog is shown and no message is posted.
     */
    class MyNetDataHandle implements NetDataHandle {

        private Handler handler;
        private String msg;

        public MyNetDataHandle(String msg,Handler handler) {

            this.handler=handler;
            this.msg=msg;
        }

        @Override
        public void noDataHanle() {
            if (handler!=null){
                dialogDismiss(handler,msg);
            }
            toastNetError();
        }

        @Override
        public void netSuccessHanle(String jsonString) {
            if (handler!=null){
                dialogDismiss(handler,msg);
                commitMessageHanler(handler, jsonString, 3, 4);
            }

        }

        @Override
        public void netBefore() {
            if (handler!=null){
                dialogShow(handler,msg);
            }

        }

    }
}
