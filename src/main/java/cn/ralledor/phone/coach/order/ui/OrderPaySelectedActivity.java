/*
 * Lets the user pick a payment channel for an order, gets channel-specific payment data through
 * the presenter, starts the matching payment SDK, and turns SDK results into messages for one
 * shared result handler. onCreateFinish reads the order and the channel list from the intent and
 * binds the list. A click stores the channel code and id, then calls the presenter with the
 * handler. The handler's startPay dispatches on that stored code. Results come back through
 * onActivityResult, onResume (a WeChat flag in CoachConfig) or SDK callbacks. Each of the
 * handler's routing callbacks opens PayResultActivity with a "Return" code and finishes this
 * screen.
 */
package cn.ralledor.phone.coach.order.ui;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.alipay.AlipayHelper;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.util.LogUtil;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.bean.CcbPayInfo;
import cn.ralledor.phone.ccbpay.CcbPayHelper;
import cn.ralledor.phone.coach.config.CoachConfig;
import cn.ralledor.phone.coach.order.presenter.OrderPayPresenter;
import cn.ralledor.phone.coach.order.adapter.PayTypeAdapter;
import cn.ralledor.phone.coach.order.handler.PayResultHandler;
import cn.ralledor.phone.coach.order.bean.Orders;

import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.wangyin.wepay.TradeInfo;
import com.wangyin.wepay.TradeResultInfo;
import com.wangyin.wepay.WePay;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPaySelectedActivity extends BaseActivity {
    private OrderPayPresenter ps;
    private ProgressDialog pd;
    private Orders orders;
    private PayTypeAdapter adapter;

    private ListView listview_paytype;
    private ArrayList<WayOfPay> wayOfPay_list;
    private int payTypeId;
    /**
     * Created with a null app id during construction; payByWeChat registers the app id taken from
     * each PayReq before sending it.
     */
    final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);
    PayReq payReq;

    /**
     * Used only by the PAYWAY_YZF branch; its result is read in onActivityResult from the "result"
     * extra.
     */
    private PaymentTask yzfTask = new PaymentTask(this);

    /** 支付结果处理 */
    private PayResultHandler handler = new PayResultHandler() {
        @Override
        protected void dialogShow(String msg) {
            pd.show(msg);
        }

        @Override
        protected void dialogDissmiss(String msg) {
            // Exceptions from dismissing are printed and swallowed, so the result handling that
            // follows still runs.
            try {
                pd.dismiss(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPayInfoReceived(String token) {
            // Reports the SDK token to the presenter with the selected channel id as text and the
            // order number, passing the handler again for the reply.
            ps.notifyPayResult(String.valueOf(payTypeId), orders.getOrderno(), token, handler);
        }

        @Override
        public void showToastIfNotEmpty(String token) {
            if (!StringUtil.isEmpty(token)) {
                MyApplication.showToast(token);
            }
        }

        @Override
        public void startPay(final String jsonString) {
            System.out.println();
            // PAYTYPESELECTED was set from getPaytradename on click; a code matching no case, such
            // as 2 or 7, falls through and does nothing.
            switch (PAYTYPESELECTED) {
                case PAYWAY_ZFB://支付宝支付
                    AlipayHelper alisay = new AlipayHelper();
                    try {
                        // The Alipay payload is URL-decoded as UTF-8 first; this handler and the
                        // fixed argument 11 are passed on to the helper.
                        alisay.pay(OrderPaySelectedActivity.this, URLDecoder.decode(jsonString, "UTF-8"), this, 11);
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessageWhat(PayResultHandler.PAYFAIL);
                    }

                    break;
                case PAYWAY_YL://银联支付
                case PAYWAY_YLQ:
                    // If startPay throws, ret stays 0, so after the PAYFAIL message the plugin
                    // check below is skipped.
                    int ret = 0;
                    try {
                        ret = UPPayAssistEx.startPay(OrderPaySelectedActivity.this, null, null, jsonString, "00");
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessageWhat(PayResultHandler.PAYFAIL);
                    }
                    // A return of 2 or -1 from startPay launches the UnionPay plugin installer
                    // instead of reporting a result.
                    if (ret == 2 || ret == -1) {
                        UPPayAssistEx.installUPPayPlugin(OrderPaySelectedActivity.this);
                    }
                    break;
                case PAYWAY_WX://微信支付
                    // Without WeChat installed only a toast is shown; no PAYFAIL message is sent
                    // to the handler.
                    if (wxApi.isWXAppInstalled()) {
                        try {
                            payByWeChat(jsonString);
                        } catch (Exception e) {
                            e.printStackTrace();
                            sendMessageWhat(PayResultHandler.PAYFAIL);
                        }
                    } else {
                        MyApplication.showToast("该手机没有安装微信客户端");
                    }
                    break;
                case PAYWAY_JD://京东支付
                    try {
                        // The payload is mapped to TradeInfo by Gson; the returned string is only
                        // printed, and the outcome arrives in onActivityResult, whose JD branch
                        // checks requestCode 1, the value passed here.
                        TradeInfo tradeInfo = parseTradeInfo(jsonString);
                        String msg = WePay.pay(OrderPaySelectedActivity.this, tradeInfo, 1);
                        System.out.println("msg:" + msg + ">>>>");
                    } catch (Exception e) {
                        e.printStackTrace();
                        sendMessageWhat(PayResultHandler.PAYFAIL);
                    }
                    break;
                case PAYWAY_YZF://翼支付
                    if (yzfTask != null) {
                        yzfTask.pay(jsonString);
                    }
                    break;
                case PAYWAY_JH://建行
                    try {
                        // The JSON must hold string fields param, remark and extra; getString
                        // throws JSONException if any is missing, which is turned into PAYFAIL.
                        JSONObject jsons = new JSONObject(jsonString);
                        String param = jsons.getString("param");
                        String remark = jsons.getString("remark");
                        String extra = jsons.getString("extra");
                        CcbPayInfo payinfo = new CcbPayInfo(param, remark, extra);
                        CcbPayHelper.pay(OrderPaySelectedActivity.this, payinfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        sendMessageWhat(PayResultHandler.PAYFAIL);
                    }
                    break;
            }
        }

        // Unlike sendResult, the message carries no obj, only the what code.
        private void sendMessageWhat(int what) {
            Message msg = Message.obtain();
            msg.what = what;
            handler.sendMessage(msg);
        }

        /**
         * 显示提示信息
         */
        @Override
        public void showToast(String str) {
            MyApplication.showToast(str);
        }

        /**
         * 跳转到支付结果界面
         */
        @Override
        protected void onPaySuccess() {
            // Return codes sent to PayResultActivity: 2 success, 0 presenter result, 3 cancel, 1
            // network error. finish() removes this screen, so Back does not return to it.
            Intent intent = new Intent(OrderPaySelectedActivity.this, PayResultActivity.class);
            intent.putExtra("Orders", orders);
            intent.putExtra("Return", 2);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            finish();

        }

        /**
         * 跳转到支付结果界面
         *
         * @param returnorders 返回的订单
         */
        @Override
        protected void showPayResult(Object returnorders) {
            Intent intent = new Intent(OrderPaySelectedActivity.this, PayResultActivity.class);
            // Uses the order object supplied by the caller, not the field; a non-Orders argument
            // makes this cast throw ClassCastException.
            intent.putExtra("Orders", (Orders) returnorders);
            intent.putExtra("Return", 0);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            finish();
        }

        /**
         * 跳转到支付取消界面
         */
        @Override
        protected void onPayCancel() {
            Intent intent = new Intent(OrderPaySelectedActivity.this, PayResultActivity.class);
            intent.putExtra("Orders", orders);
            intent.putExtra("Return", 3);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            finish();

        }

        /**
         * 跳转到网络异常界面
         */
        @Override
        protected void onNetworkError() {
            Intent intent = new Intent(OrderPaySelectedActivity.this, PayResultActivity.class);
            intent.putExtra("Orders", orders);
            intent.putExtra("Return", 1);
            intent.putExtra("strRet", "网络堵塞");
            startActivity(intent);
            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            finish();
        }

        /**
         * 京东支付成功后回调
         */
        @Override
        public void onJdPaySuccess() {
            // The fixed success text stands in the token parameter of notifyPayResult.
            ps.notifyPayResult(String.valueOf(payTypeId), orders.getOrderno(), "京东支付成功", handler);
        }


    };


    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int position, long id) {
            // position indexes wayOfPay_list directly, the same list the adapter was built from.
            WayOfPay pay = wayOfPay_list.get(position);
            PAYTYPESELECTED = pay.getPaytradename();
            payTypeId = pay.getId();
            // If either extraAmount or extraId is 0 the plain request is made; e.g. extraAmount 5
            // with extraId 0 still goes to requestPay. Otherwise extraId, as text, is sent in the
            // phone-number argument.
            if (CoachConfig.extraAmount == 0 || CoachConfig.extraId == 0) {
                LogUtil.d("dev", "支付列表  订单号:" + orders.getOrderno()
                        + " 手机号" + orders.getPassengerphone());
                ps.requestPay(orders.getOrderno(), String.valueOf(payTypeId), handler);
            } else {
                String phoneNum = String.valueOf(CoachConfig.extraId);
                ps.requestPayWithExtra(orders.getOrderno(), phoneNum,
                        String.valueOf(payTypeId),
                        handler);
            }
        }

    };
    /**
     * Starts at 0, which matches no PAYWAY case, so startPay does nothing until a channel is
     * clicked.
     */
    private int PAYTYPESELECTED = 0;
    private final int PAYWAY_ZFB = 1;//支付宝
    private final int PAYWAY_YL = 4;//银联
    private final int PAYWAY_YLQ = 5;//银联全渠道
    private final int PAYWAY_WX = 6;//微信
    private final int PAYWAY_JD = 9;//京东
    private final int PAYWAY_YZF = 10;//翼支付
    private final int PAYWAY_JH = 11;//建行

    @Override
    public void onCreateFinish() {
        setTitle("订单支付", R.drawable.back, 0);
        ps = new OrderPayPresenter();
        pd = new ProgressDialog(this, ps);
        Intent intent = getIntent();
        orders = (Orders) intent.getSerializableExtra("Orders");
        wayOfPay_list = (ArrayList<WayOfPay>) intent.getSerializableExtra("WayOfPaylist");
        // With a missing or empty list only a toast is shown and no adapter or click listener is
        // set, so there is nothing to pick.
        if (wayOfPay_list != null && wayOfPay_list.size() > 0) {
            adapter = new PayTypeAdapter(this, R.layout.cutom_paytype_item, wayOfPay_list, ViewHolder.class, this);
            listview_paytype.setAdapter(adapter);
            listview_paytype.setOnItemClickListener(itemClickListener);
        } else {
            MyApplication.showToast("获取支付工具异常");
        }
    }

    @Override
    public void setListenerAction(View view) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WeChat result is handed over through a static field; it is cleared before sending so
        // a later resume does not report success twice.
        if (CoachConfig.wxPayResult != null && CoachConfig.wxPayResult.equalsIgnoreCase("success")) {
            CoachConfig.wxPayResult = null;
            sendResult(PayResultHandler.PAYSUCCESS, "微信支付成功");
        }
    }

    private void payByWeChat(final String jsonString) {
        // Single quotes become double quotes so Gson reads valid JSON; {'appId':'x'} becomes
        // {"appId":"x"}.
        String s = jsonString.replace("\'", "\"");
        payReq = new PayReq();
        payReq = new Gson().fromJson(s, PayReq.class);
        // The app id must be registered before sendReq.
        wxApi.registerApp(payReq.appId);
        wxApi.sendReq(payReq);
    }

    private TradeInfo parseTradeInfo(String jsonString) {
        TradeInfo t = new Gson().fromJson(jsonString, TradeInfo.class);
        return t;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No intent data or no extras is treated as failure before any format is checked.
        if (data == null || data.getExtras() == null) {
            sendResult(PayResultHandler.PAYFAIL, "支付失败");
            return;
        }
        // Three result formats are told apart by extras: a "pay_result" string, else a "result"
        // string read with resultCode, else a JD TradeResultInfo under "payResult".
        String result = data.getExtras().getString("pay_result");
        if (StringUtil.isNotEmpty(result)) {
            if (result.equalsIgnoreCase("success")) {
                // On success the result string itself becomes the message obj; any unknown
                // pay_result value is reported as 支付异常.
                sendResult(PayResultHandler.PAYSUCCESS, result);
            } else if (result.equalsIgnoreCase("fail")) {
                sendResult(PayResultHandler.PAYFAIL, "支付失败");
            } else if (result.equalsIgnoreCase("cancel")) {
                sendResult(PayResultHandler.PAYFAIL, "你取消了支付");
            } else {
                sendResult(PayResultHandler.PAYFAIL, "支付异常");
            }
        } else if (data.getExtras().getString("result") != null) {
            String str = data.getExtras().getString("result");
            LogUtil.d("OrderPaySelectedActivity", "支付结果：翼支付-" + resultCode + ":" + str);
            // resultCode -1 is success and 0, 1 and 512 are failures with the SDK text; any other
            // code sends no message.
            switch (resultCode) {
                case -1: // 支付成功
                    sendResult(PayResultHandler.PAYSUCCESS, str);
                    break;
                case 0:
                    sendResult(PayResultHandler.PAYFAIL, str);
                    break;
                case 1:
                    sendResult(PayResultHandler.PAYFAIL, str);
                    break;
                case 512:

                    sendResult(PayResultHandler.PAYFAIL, str);
                    break;
                default:
                    break;
            }

        } else {
            // Only requestCode 1 with resultCode 0 is handled here; any other pair sends no
            // message.
            if (requestCode == 1 && resultCode == 0) {
                if (data != null && data.getExtras() != null) {
                    TradeResultInfo resultInfo = (TradeResultInfo) data.getExtras().getSerializable("payResult");
                    if (resultInfo != null) {
                        // Status 1 sends the JD token to the server, 0 reports cancel, any other
                        // status reports failure.
                        if (resultInfo.resultStatus == 1) {
                            callbackJdPay(resultInfo);
                        } else if (resultInfo.resultStatus == 0) {
                            sendResult(PayResultHandler.PAYFAIL, "支付取消");
                        } else {
                            sendResult(PayResultHandler.PAYFAIL, "支付失败");
                        }
                    } else {
                        sendResult(PayResultHandler.PAYFAIL, "支付失败");
                    }
                }
            }
        }
    }

    /**
     * Builds a pooled Message with the what code and obj and posts it to the shared handler; also
     * used by onResume and onActivityResult.
     */
    public void sendResult(int what, Object str) {
        Message msg = Message.obtain();
        msg.what = what;
        msg.obj = str;
        handler.sendMessage(msg);
    }

    private void callbackJdPay(TradeResultInfo resultInfo) {
        Gson gson = new Gson();
        String orderno = orders.getOrderno();
        // The serialized result is used only in the log line below.
        String msg = gson.toJson(resultInfo, TradeResultInfo.class);
        String callbackJDPayToken = resultInfo.token;
        LogUtil.d("OrderPaySelectedActivity", "callbackJDpayToken：" + msg + "orderno" + orderno);
        // The JD token goes to the presenter with the order number; the reply comes back through
        // the handler.
        ps.notifyJdPayToken(callbackJDPayToken, orderno, handler);
    }

    /**
     * Passed by class to PayTypeAdapter; its public fields hold the views of one channel row.
     */
    public static class ViewHolder {
        public ImageView iv_left_paytype;//支付方式图标
        public TextView tv_head_paytype;
        public TextView tv_activite_tip;
        public TextView tv_bottom_paytype;
    }
}
