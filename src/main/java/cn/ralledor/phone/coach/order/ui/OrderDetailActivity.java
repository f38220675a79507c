/*
 * Shows one bus ticket order and refreshes it from the server. onCreateFinish takes the Orders
 * passed as the "orders" extra and binds the ticket adapter to it at once. When the passenger
 * phone and order number are both present, it asks OrderServer.findNoVipOrders for a fresh copy.
 * On success the handler replaces the order with the server copy, rebinds the adapter, clears each
 * ticket's free flag and fills the header views through setContent11. The lottery button opens
 * ShakeLotteryActivity with the current order. Leaving by the title back button or system back
 * sets result -1 unless AppLiveData.isBuySuccess is set.
 */
package cn.ralledor.phone.coach.order.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.festicity.ui.ShakeLotteryActivity;
import cn.ralledor.phone.coach.order.adapter.GridViewAdapter;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.ticket.bean.Ticket;

import com.ta.annotation.TAInject;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailActivity extends BaseActivity {
    /*订单号*/
    @TAInject
    private TextView od_ordernonew;
    /*乘车时间*/
    @TAInject
    private TextView od_departtime;
    /*始发站*/
    @TAInject
    private TextView od_departstation;
    /*到达站*/
    @TAInject
    private TextView od_rechstation;
    /*车次*/
    @TAInject
    private TextView od_ordercc;
    /*创建时间*/
    @TAInject
    private TextView od_timeordernonew;
    /*订单总额*/
    @TAInject
    private TextView od_ordertotal;
    /*订单状态*/
    @TAInject
    private TextView od_timeordernostate;
    @TAInject
    private TextView od_ordercount;
    /**
     * Ticket list of the current order; mySecondMethod walks this field, so it has to be
     * reassigned whenever order changes.
     */
    private ArrayList<Ticket> tickets;
    @TAInject
    private LinearLayout grivd_main;
    private ListView ls_orderdetails;
    private GridViewAdapter viewAdapter;
    @TAInject
    private TextView tv_choujiang;
    private ScrollView orderdetial_scroll;
    /*乘客保险数量*/
    @TAInject
    private TextView od_baoxiancount;
    private Orders order;
    private OrderServer orderServer;
    private ProgressDialog progressDialog;
    private TextView tv_addschedule;
    private View xuxian;

    @Override
    public void onCreateFinish() {
        setTitle(getString(R.string.title_order_detail), R.drawable.back, 0);
        // setLayerType exists only from API 11, hence the version check before switching xuxian to
        // a software layer.
        if (Build.VERSION.SDK_INT >= 11) {
            xuxian.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        Serializable serializableExtra = getIntent().getSerializableExtra("orders");
        // Without the extra, nothing is bound or requested. setContent11 is reached only through
        // the server reply, so the header views keep their layout defaults.
        if (serializableExtra != null) {
            order = (Orders) serializableExtra;
            tickets = order.getTicket();
            viewAdapter = new GridViewAdapter(OrderDetailActivity.this, order);
            ls_orderdetails.setAdapter(viewAdapter);

            orderServer = new OrderServer();
            progressDialog = new ProgressDialog(this, orderServer);
            String phone = order.getPassengerphone();
            String orderNo = order.orderno;

            updateOrderInfor(phone, orderNo);
        }

    }

    private void updateOrderInfor(String phone, String orderNo) {
        // Both values must be non-empty, otherwise no request is sent and the header is never
        // filled.
        if (!StringUtil.isNullOrEmpty(phone)
                && !StringUtil.isNullOrEmpty(orderNo)) {

            // The reply arrives on baseHandler, whose dialogShow and dialogDissmiss drive the
            // progressDialog created with orderServer just before this call.
            orderServer.findNoVipOrders(baseHandler, phone, orderNo);
        }
    }

    /**
     * Receives the server copy of the order. Only the success path updates the screen; a failure
     * leaves the intent's copy on display with no message.
     */
    private BaseHandler<Orders> baseHandler = new BaseHandler<Orders>() {

        @Override
        protected void mHandleMessage(Message msg) {

        }

        @Override
        protected void handleSuccessMessage(Orders t) {
            // order and tickets are replaced by the server copy before mySecondMethod runs, so the
            // clearing applies to the new ticket list. The adapter reads its order once, so a new
            // one is made on the server copy.
            order = t;
            tickets = order.getTicket();
            viewAdapter = new GridViewAdapter(OrderDetailActivity.this, order);
            ls_orderdetails.setAdapter(viewAdapter);
            mySecondMethod();
            setContent11();
        }

        @Override
        protected void handleFailMessage(String msg) {

        }

        @Override
        protected void dialogDissmiss(String msg) {
            try {
                progressDialog.dismiss(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void dialogShow(String msg) {
            progressDialog.show(msg);
        }
    };

    @Override
    public void setListenerAction(View v) {
        // Only the lottery view is handled here; it forwards the order currently held, which is
        // the server copy once the reply has arrived.
        switch (v.getId()) {
            case R.id.tv_choujiang: // 去抽奖
                Intent intent = new Intent(this, ShakeLotteryActivity.class);
                intent.putExtra("orders", order);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:

                // -1 equals Activity.RESULT_OK. After a successful purchase no result is set, so
                // the caller gets whatever result was set earlier, RESULT_CANCELED by default.
                if (AppLiveData.isBuySuccess) {
                    finish();
                } else {
                    setResult(-1, null);
                    finish();
                }
                break;

            default:
                break;
        }
        // super.onClick still runs for every view, including btn_left after finish has been
        // called.
        super.onClick(v);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages so that a reply arriving after destroy does not update the
        // released views.
        baseHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Same result rule as the btn_left branch in onClick.
        if (AppLiveData.isBuySuccess) {
            finish();
        } else {
            setResult(-1, null);
            finish();
        }
    }

    /**
     * Sets the free flag of each ticket to an empty string in place; it is called only after the
     * tickets field points at the server copy's list.
     */
    public void mySecondMethod() {

        for (int i = 0; i < tickets.size(); i++) {
            tickets.get(i).setFreeflag("");

        }

    }
    /**
     * 填充ui控件
     */
    public void setContent11() {
        if (order != null) {
            od_ordernonew.setText(order.getOrderno());
            od_departtime.setText(order.getDepartdate() + " " + order.getDeparttime());
            od_departstation.setText(order.getDepartname());
            od_rechstation.setText(order.getReachname());
            od_departstation.getPaint().setFakeBoldText(true);
            od_rechstation.getPaint().setFakeBoldText(true);
            od_ordercc.setText(order.getSchedulecode() + "次");
            String createTime = order.getCreatetimenew();
            od_timeordernonew.setText(createTime);
            od_ordertotal.setText(order.getTotalprice());
            MyApplication.initOrderState(order.getOrderStatus(), od_timeordernostate);
            // 游客不是vip，不能显示抽奖
            // 抽奖标记：0表示可以抽奖
            String lotteryflag = StringUtil.getString(order.getIslotter());
            // The lottery entry shows only for a logged-in user whose order has lottery flag "0";
            // in all other cases it is hidden.
            if (AppLiveData.isLogin && "0".equals(lotteryflag)) {
                tv_choujiang.setVisibility(View.VISIBLE);
            } else {
                tv_choujiang.setVisibility(View.GONE);
            }

            // This local list shadows the field and is read fresh from order; only the first
            // ticket decides the add-schedule label.
            ArrayList<Ticket> tickets = order.getTicket();
            if (tickets != null && tickets.size() > 0) {
                Ticket ticket = tickets.get(0);
                // Nothing here hides tv_addschedule again, so once shown it stays visible for the
                // life of the screen.
                if (ticket.getIsaddschedule() == 1) {
                    tv_addschedule.setVisibility(View.VISIBLE);
                }
            }
            // Scrolls back to the top because the filled content can change the layout height.
            orderdetial_scroll.smoothScrollTo(0, 0);
        } else {
            MyApplication.toast("没有详细信息");
        }
    }
}
