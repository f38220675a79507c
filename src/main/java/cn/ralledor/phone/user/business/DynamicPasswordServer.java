/*
 * Asks the server to send a dynamic password to a phone number and reports the outcome to a
 * Handler. A reply with data produces message 11. No data produces a "网络异常" toast and an empty
 * message 22.
 */
package cn.ralledor.phone.user.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.EndHanle;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DynamicPasswordServer extends EndHanle {


    private NetDataInteraction ndi = new NetDataInteraction();

    public void getDynamicPassword(String phoneNum, Handler handler) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The phone number is sent under the username key.
        list.add(new BasicNameValuePair("username", phoneNum));

        getDynamicPassword(list, handler);
    }

    protected void getDynamicPassword(List<NameValuePair> list, final Handler handler) {
        // Request type 0 is used here, where the account forms use 1.
        ndi.sendRequestRunnable(0, UrlConfig.MAIN_HOST + "user/senddynamicpassword", list, new NetDataHandle() {
            @Override
            public void netSuccessHanle(String json) {
                // The reply body is never read, so any data the server returns counts as success.
                Message msg = Message.obtain();
                msg.what = 11;
                handler.sendMessage(msg);
            }

            @Override
            public void noDataHanle() {
                MyApplication.toast("网络异常");
                handler.sendEmptyMessage(22);
            }

            @Override
            public void netBefore() {

            }
        });
    }

}
