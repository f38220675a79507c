/*
 * Sends account changes (password, phone number and member profile) to the server and reports each
 * result to an Android Handler. Each public method builds a list of name-value form pairs and
 * passes it to a protected override. That override sends the request through the shared ndi with a
 * NetDataHandle callback. The callback's netBefore shows a progress dialog, and both the success
 * and no-data paths dismiss it with the same text. A successful response produces message code 3
 * and a failed one code 4, while cancel forwards to the same ndi.
 */
package cn.ralledor.phone.user.business;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.dataoperate.AccountSafe;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户安全逻辑处理
 *
 */

public class AccountSafeServer extends AccountSafe {

    /**
     * Every request this object sends goes through this one instance, and getPhoneVerify passes it
     * on to PhoneVerifyServer, so cancel reaches both through it.
     */
    NetDataInteraction ndi = new NetDataInteraction();

    /**
     * 修改密码
     *
     * @param Userid      用户id
     * @param vipnname    用户名
     * @param oldpassword 旧密码
     * @param newpassword 新密码
     * @param handler     修改密码的结果
     */
    public void changePassword(String Userid, String vipnname, String oldpassword,
                               String newpassword, BaseHandler<String> handler) {
        // The server expects keys with a "user." prefix for this form.
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new BasicNameValuePair("user.id", Userid));
        list.add(new BasicNameValuePair("user.username", vipnname));
        list.add(new BasicNameValuePair("user.password", oldpassword));
        list.add(new BasicNameValuePair("user.newpassword", newpassword));
        // The confirm field gets the same newpassword argument, so it always matches the new
        // password and the caller is not asked to type it twice.
        list.add(new BasicNameValuePair("user.confirmpassword", newpassword));

        changePassword(list, handler);
    }

    /**
     * Unlike changePhone and changeVipInfo, this override does not store the value returned by
     * sendRequestRunnable in future.
     */
    @Override
    protected void changePassword(final List<NameValuePair> list, final Handler handler) {

        // The dialog text "修改中" passed to dialogShow in netBefore must match the text passed to
        // dialogDismiss in both completion paths.
        ndi.sendRequestRunnable(1, UrlConfig.eidtPasswordtoo,
                list, new NetDataHandle() {

                    @Override
                    public void noDataHanle() {
                        dialogDismiss(handler, "修改中");
                        toastNetError();
                    }

                    @Override
                    public void netSuccessHanle(String json) {
                        dialogDismiss(handler, "修改中");
                        try {
                            // If the message, clienttoken or success key is missing, JSONException
                            // sends this to failure code 4. A success value of false also
                            // ends in failure code 4.
                            JSONObject jO = new JSONObject(json);
                            String message = jO.getString("message");
                            String clienttoken = jO.getString("clienttoken");
                            // The message and clienttoken keys are read before success, so a
                            // failure reply without those keys still reaches code 4 through the
                            // catch.
                            if (!jO.getBoolean("success")) {
                                failMessageHanle(handler, json, 4);
                                return;
                            }
                            Message msg = Message.obtain();
                            // The handler receives only the clienttoken string in msg.obj, not the
                            // whole JSON, unlike changePhone.
                            msg.obj = clienttoken;
                            msg.what = 3;
                            handler.sendMessage(msg);
                            // The server's message is shown as a toast only after the success
                            // message has been queued to the handler.
                            MyApplication.toast(message);
                        } catch (JSONException e) {
                            failMessageHanle(handler, json, 4);
                        }
                    }

                    @Override
                    public void netBefore() {
                        dialogShow(handler, "修改中");
                    }
                });

    }

    public void getPhoneVerify(String phone, Handler handler) {
        // A new PhoneVerifyServer is made for each call, but it works with this object's ndi
        // rather than its own.
        new PhoneVerifyServer().getPhoneVerify(ndi, phone, handler);
    }

    public void getMyPhoneVerify(String phone, LoginHandler handler) {
        // Unlike getPhoneVerify, this delegate is not given this object's ndi.
        new LoginServer().getMyPhoneVerify(phone, handler);
    }

    /**
     * 修改手机
     *
     * @param toverifycode 验证码
     * @param mobile       新的手机号
     * @param vipid        会员id
     * @param handler      修改手机的结果
     */
    public void changePhone(String toverifycode, String mobile, String vipid, BaseHandler<String> handler) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // The keys here have no "user." prefix, unlike the password and profile forms.
        list.add(new BasicNameValuePair("verifycode", toverifycode));
        list.add(new BasicNameValuePair("phonenum", mobile));
        list.add(new BasicNameValuePair("userid", vipid));

        changePhone(list, handler);
    }

    @Override
    protected void changePhone(final List<NameValuePair> list, final Handler handler) {
        // The value returned by the request is kept in future, a field inherited from AccountSafe.
        future = ndi.sendRequestRunnable(1, UrlConfig.updateMoible, list, new NetDataHandle() {
            @Override
            public void netSuccessHanle(String json) {
                dialogDismiss(handler, "提交中");
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String message = jsonObject.getString("message");
                    // If success is missing or not a boolean, getBoolean throws and the catch
                    // sends failure code 4.
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        Message obtain = Message.obtain();
                        // On success the handler gets the full JSON string as msg.obj, so the
                        // caller must parse any fields it needs.
                        obtain.obj = json;
                        obtain.what = 3;
                        handler.sendMessage(obtain);
                        MyApplication.toast(message);
                    } else {
                        failMessageHanle(handler, json, 4);
                    }
                } catch (JSONException e) {
                    failMessageHanle(handler, json, 4);
                }
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, "提交中");
                toastNetError();
            }

            @Override
            public void netBefore() {
                dialogShow(handler, "提交中");
            }
        });
    }

    @Override
    public void updateMail(List<NameValuePair> list, Handler handler) {

    }

    @Override
    public void getMailVerify(List<NameValuePair> list, Handler handler) {

    }

    @Override
    public void cancel(boolean mayInterruptIfRuning) {
        // The interrupt flag is passed on unchanged to the shared ndi.
        this.ndi.cancel(mayInterruptIfRuning);
    }

    /**
     * 修改会员信息
     *
     * @param user    会员信息
     * @param handler 提交结果
     */
    public void changeVipInfo(VipUser user, BaseHandler<String> handler) {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Each VipUser getter is copied under a "user." key. The server receives exactly these six
        // fields.
        list.add(new BasicNameValuePair("user.id", user.getUserid()));
        list.add(new BasicNameValuePair("user.realname", user.getRealname()));
        list.add(new BasicNameValuePair("user.idnum", user.getIdnum()));
        list.add(new BasicNameValuePair("user.sex", user.getSex()));
        list.add(new BasicNameValuePair("user.username", user.getUsername()));
        list.add(new BasicNameValuePair("user.usernickname", user.getUsernickname()));

        changeVipInfo(list, handler);
    }

    @Override
    protected void changeVipInfo(List<NameValuePair> list, final Handler handler) {
        future = ndi.sendRequestRunnable(1, UrlConfig.vipsaveinfo, list, new NetDataHandle() {
            @Override
            public void netSuccessHanle(String json) {
                dialogDismiss(handler, "保存中");
                // Parsing of the reply is handed to commitMessageHanler, with 3 as the success
                // code and 4 as the failure code, matching the other forms.
                commitMessageHanler(handler, json, 3, 4);
            }

            @Override
            public void noDataHanle() {
                dialogDismiss(handler, "保存中");
                toastNetError();
            }

            @Override
            public void netBefore() {
                dialogShow(handler, "保存中");
            }
        });
    }

}
