/*
 * Posts feedback content and a phone number to subAdvice through its own NetDataInteraction and
 * reports to the caller's Handler. A dialog opens before the request and closes after it. The
 * Handler gets code 3 with the raw JSON when "success" is true, and any other outcome goes through
 * failMessageHanle with code 4.
 */
package cn.ralledor.phone.user.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;
import cn.ralledor.phone.user.dataoperate.Suggest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈接口实现.
 */
public class SuggestServer extends Suggest {

    private NetDataInteraction ndi;
    public SuggestServer() {
        ndi = new NetDataInteraction();
    }

    /**
     * Wraps the two values as form pairs for the protected overload, which sends them.
     */
    public void subAdvice(String content,String phone, Handler handler) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("content", content));
        list.add(new BasicNameValuePair("phone", phone));
        subAdvice(list, handler);
    }

    @Override
    protected void subAdvice(List<NameValuePair> list,final Handler handler) {
            ndi.sendRequestRunnable(1, UrlConfig.subAdvice, list,new NetDataHandle() {
                // The same text is passed to dialogShow and dialogDismiss, so both calls refer to
                // one dialog.
                String dialogMsg = "意见反馈中...";
                @Override
                public void noDataHanle() {
                    toastNetError();
                    dialogDismiss(handler, dialogMsg);
                }

                @Override
                public void netSuccessHanle(String json) {
                    // Dismissing before parsing closes the dialog whatever the response contains.
                    dialogDismiss(handler, dialogMsg);
                    try {
                        final JSONObject jo =new JSONObject(json);
                        boolean success = jo.getBoolean("success");
                        if(success){
                            Message msg = Message.obtain();
                            msg.obj=json;
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }else{
                            Logger.d("SuggestServer", "subAdvice:"+json);
                            failMessageHanle(handler, json, 4);

                        }
                    } catch (JSONException e) {
                        // Unparsable JSON, or JSON without "success", is reported like a false
                        // success, with code 4.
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


}
