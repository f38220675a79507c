/*
 * Shows the user's unfinished ticket order, lets them pay for it or cancel it, and counts down the
 * time left to pay. When no order is bound, onCreateFinish hides the detail views and AutoLoad
 * asks OrderServer for one. getDetailOrderInfo then fills the views, stores the order in
 * unfinishedOrder and starts the downTime countdown. Paying first refreshes the order through
 * PayServer and fetches the payment methods, then hands the order to PayActivity. Cancelling goes
 * through a confirmation TipDialog to myViewListener. currentHost picks the server for every
 * request, and downTime is shared by binding, paying, cancelling and onDestroy.
 */
package cn.ralledor.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.bean.PayUnfinishOrder;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.dataoperate.PayHandler;
import cn.ralledor.phone.coach.order.view.TipDialog;
import cn.ralledor.phone.coach.ticket.bean.Ticket;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * onCreateFinish and getDetailOrderInfo use the view fields below without assigning them here, so
 * they must already be populated when onCreateFinish runs.
 */
public class UnfinishedOrderActivity extends BaseActivity {

    /**
     * The order being shown. It is set only by getDetailOrderInfo and read by the pay, cancel and
     * timeout paths, so those paths need an order bound first.
     */
    private Orders unfinishedOrder;

    @TAInject
     private Button continuepaymoney ;  //立即付款
    @TAInject
     private Button noorderpaymoney ;
    @TAInject
     private TextView tv_timeleft ;
    @TAInject
     private TextView timeordernonew;
    @TAInject
    private TextView ordercc;
    @TAInject
    private TextView ordertotal;
    @TAInject
    private  TextView ordernonew;
    @TAInject
    private TextView departtime;
    @TAInject
    private TextView departstation;
    @TAInject
    private TextView rechstation;
    @TAInject
    private  TextView homepageorder_letgo_tv;
    @TAInject
    private  TextView tv_unfinished_tishi;

    /**
     * Holds one inflated detail row per ticket; getDetailOrderInfo clears it before adding rows,
     * so binding again does not duplicate rows.
     */
    private LinearLayout linearlayout001;
    private View item ;
    private ArrayList<Ticket> tickets;
    private ScrollView sl_orderdetails;
    private LinearLayout ll_daojishi,btn_twobutton;
    /**
     * Empty-state panel, shown when there is no unfinished order, when the lookup fails, or after
     * a successful cancel.
     */
    private RelativeLayout rv_noresult;
    /**
     * Read from the stored VipUser in onCreateFinish and sent with the pay-refresh and cancel
     * requests.
     */
    private String userid;
    private VipUser user;
    
    private OrderServer orderServer;
    private PayServer payServer;
    private ProgressDialog progressDialog;
    private TipDialog tipDialog ;
    /**
     * Payment countdown, created anew on each bind; stays null until getDetailOrderInfo runs.
     */
    private CountDownTimer downTime;

    Handler handler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {

        }
    };
    private TAIConfig config;

    @Override
    public void onCreateFinish() {
        // The title has no right-button text at first; the "取消" button text is added only once
        // AutoLoad finds an order.
        setTitle(getString(R.string.title_unfinished_order), "", "", R.drawable.back, 0);

        /**
         * 如果传入了currentHost，则使用传入的值
         */
        String intentHost = getIntent().getStringExtra("currentHost");
        // A non-empty "currentHost" extra replaces the MAIN_HOST default for all later requests
        // from this screen.
        if(!StringUtil.isNullOrEmpty(intentHost))
        {
            currentHost=intentHost;
        }

        config = MyApplication.getConfig();
        user = config.getConfig(VipUser.class);
        orderServer=new OrderServer();
        payServer = new PayServer();
        progressDialog = new ProgressDialog(UnfinishedOrderActivity.this, orderServer);
        userid = MyApplication.getConfig().getConfig(VipUser.class).getUserid();

        // With no bound order, the detail views stay invisible until AutoLoad's success handler
        // shows them; otherwise the bound order is rendered at once.
        if (unfinishedOrder==null){
            btn_twobutton.setVisibility(View.INVISIBLE);
            sl_orderdetails.setVisibility(View.INVISIBLE);
            ll_daojishi.setVisibility(View.INVISIBLE);
            tv_unfinished_tishi.setVisibility(View.INVISIBLE);
            AutoLoad();
           }else{
        getDetailOrderInfo(unfinishedOrder);}
       
    }
    /*
     * 重写基类中的方法
     */
    @Override
    public void setListenerAction(View v){
        switch (v.getId()) {
        case R.id.noorderpaymoney:
            // A CancelOrderLimited value of 0 falls back to 3, so the warning then reads "一天内3次…".
            int mcanceltimes = AppLiveData.CancelOrderLimited ;
            if(TextUtils.isEmpty(mcanceltimes+"")||mcanceltimes==0){
                mcanceltimes = 3 ;
            }
            String  mytipStr = "一天内"+ mcanceltimes+ "次申请车票成功后取消订单，当日将不能再在网站购票！";
            // The first button only closes the dialog; the second closes it and then sends the
            // cancel request through myViewListener.
            tipDialog = new TipDialog(UnfinishedOrderActivity.this,"",mytipStr,new String[] {"取消","确认"},new View.OnClickListener[] {
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();

                                }
                            },
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    myViewListener();
                                }

                            }});
            tipDialog.show();
            break;
    
        case R.id.homepageorder_letgo_tv:   //homepageorder_letgo_tv 去逛逛
            Intent intent = new Intent(UnfinishedOrderActivity.this, HomeGroupActivity.class);
            startActivity(intent);
            finish();
            break;
  case R.id.continuepaymoney:   //立即付款
            // Pay flow, step one: refresh the order's remaining time, validity and amount from the
            // server before going to payment.
            payServer.unfinishOrde(currentHost, unfinishedOrder.getOrderno(), userid,new BaseHandler<PayUnfinishOrder>() {
                @Override
                protected void dialogDissmiss(String dialogMsg) {
                    try {
                        progressDialog.dismiss(dialogMsg);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                protected void dialogShow(String dialogMsg) {
                    progressDialog.show(dialogMsg);
                }

                @Override
                protected void mHandleMessage(Message msg) {
                }

                @Override
                protected void handleSuccessMessage(final
                        PayUnfinishOrder result) {
                   // A remaining time of "-1" means the order has expired: a toast is shown and
                   // the user stays on this screen.
                   if("-1".equals(result.getRemainTime())){
                       MyApplication.toast("该未完成订单已经过期");
                   }else{
                    // An empty or null net name stops the flow here without any message; only a
                    // non-empty one goes on to fetch the payment methods.
                    if(result.getNetName()==null||"".equals(result.getNetName())){
                    }else{

                        payServer.getWayId(new BaseHandler<ArrayList<WayOfPay>>() {
                            @Override
                            protected void mHandleMessage(Message msg) {

                            }

                            @Override
                            protected void handleSuccessMessage(final ArrayList<WayOfPay> WayOfPaylist) {
                                // Stops the countdown so its onFinish, which cancels the order,
                                // cannot fire after the order has been handed to the pay screen.
                                downTime.cancel();
                            	Intent intent = new Intent(UnfinishedOrderActivity.this, PayActivity.class);
                                    // The fresh server values overwrite the order before it is put
                                    // in the "Orders" extra, so PayActivity gets the current
                                    // remaining time and amount, not those from the first load.
                                    unfinishedOrder.setExpiretime(result.getRemainTime());
                                    unfinishedOrder.setIsEffective(result.getIsEffective());
                                    unfinishedOrder.setAmount(result.getAmount());
								intent.putExtra("Orders", unfinishedOrder);
                                    intent.putExtra("WayOfPaylist", WayOfPaylist);
                							startActivity(intent);
                							overridePendingTransition(R.anim.slide_left_in,R.anim.slide_left_out);
                                    // Finishing removes this screen, so going back from
                                    // PayActivity does not return to a stale countdown.
                                    finish();
                            }

                            @Override
                            protected void handleFailMessage(String failMsg) {
                            }

                            @Override
                            protected void dialogDissmiss(String dialogMsg) {
                            }

                            @Override
                            protected void dialogShow(String dialogMsg) {
                            }
                        });
                      }
                   }
                }

                @Override
                protected void handleFailMessage(String failMsg) {
                }
            });
            break;
        default:
            break;
            }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_left:     //左边的返回
            titleLeftonClick(btn_left);
            Logger.f("左面的按钮");
            break;
        // Same confirmation as the noorderpaymoney button; any id not handled here is passed to
        // setListenerAction.
        case R.id.btn_right:      //右边取消订单
            int mcanceltimes = AppLiveData.CancelOrderLimited ;
            if(TextUtils.isEmpty(mcanceltimes+"")||mcanceltimes==0){
                mcanceltimes = 3 ;
            }
            String  mytipStr = "一天内"+ mcanceltimes+ "次申请车票成功后取消订单，当日将不能再在网站购票！";
            tipDialog = new TipDialog(UnfinishedOrderActivity.this,"",mytipStr,new String[] {"取消","确认"},new View.OnClickListener[] {
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();

                                }
                            },
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    tipDialog.dismiss();
                                    myViewListener();

                                }

                            }});
            tipDialog.show();
            break;
        default:
            setListenerAction(view);
            break;
        }
    }

    private void AutoLoad() {
        // Looks up the user's unfinished order on currentHost; the progress dialog shows and hides
        // through dialogShow and dialogDissmiss.
        orderServer.findUnfinishOrder(this.currentHost,user.getUserid(),new BaseHandler<Orders>() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void dialogShow(String dialogMsg) {
                progressDialog.show(dialogMsg);
            }

            @Override
            protected void dialogDissmiss(String dialogMsg) {
                try {
                    progressDialog.dismiss(dialogMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void handleSuccessMessage(Orders order) {
                // A successful response with no order counts as "nothing to pay" and shows the
                // empty state.
                if(order==null){
                    btn_twobutton.setVisibility(View.INVISIBLE);
                    sl_orderdetails.setVisibility(View.INVISIBLE);
                    ll_daojishi.setVisibility(View.INVISIBLE);
                    rv_noresult.setVisibility(View.VISIBLE);
                    return;
                }
                rv_noresult.setVisibility(View.GONE);
                btn_twobutton.setVisibility(View.VISIBLE);
                sl_orderdetails.setVisibility(View.VISIBLE);
                ll_daojishi.setVisibility(View.VISIBLE);
                tv_unfinished_tishi.setVisibility(View.VISIBLE);
                // Adds the "取消" right title button only now, so the cancel button exists only when
                // there is an order to cancel.
                setTitle(getString(R.string.title_unfinished_order), "", "取消", R.drawable.back, 0);
                getDetailOrderInfo(order);
            }

            @Override
            protected void handleFailMessage(String failMsg) {
                // Only the empty state is shown; the detail views stay invisible from
                // onCreateFinish.
                rv_noresult.setVisibility(View.VISIBLE);
            }
        });
    }


    //取消订单
    private void myViewListener() {
            // Sends the cancel request for unfinishedOrder, so it must only run after an order is
            // bound.
            payServer.schechCancelOrder(currentHost,unfinishedOrder.getOrderno(),userid, new BaseHandler<String>() {
                @Override
                protected void mHandleMessage(Message msg) {

                }

                @Override
                protected void handleSuccessMessage(String result) {
                    // On success the shared hasresult flag is cleared, the dialog is closed, and
                    // the countdown is stopped so its timeout cannot send a second cancel.
                    AppLiveData.hasresult=false;
                    try {
                        progressDialog.dismiss("");
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    downTime.cancel();
                    btn_twobutton.setVisibility(View.INVISIBLE);
                    sl_orderdetails.setVisibility(View.INVISIBLE);
                    ll_daojishi.setVisibility(View.INVISIBLE);
                    rv_noresult.setVisibility(View.VISIBLE);
                    // The screen closes right after the empty state is shown, so that panel is
                    // seen only briefly.
                    finish();

                }

                @Override
                protected void handleFailMessage(String failMsg) {
                    // On failure the server message is shown as a toast and the screen stays open
                    // with the countdown still running.
                    MyApplication.toast(failMsg);

                    try {
                        progressDialog.dismiss(failMsg);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                protected void dialogDissmiss(String dialogMsg) {
                    try {
                        progressDialog.dismiss(dialogMsg);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @Override
                protected void dialogShow(String dialogMsg) {
                    progressDialog.show(dialogMsg);
                }
            });
        }

    @SuppressLint("SimpleDateFormat")
    public void getDetailOrderInfo(Orders order) {
        DecimalFormat priceFormat = new DecimalFormat("0.00");
        // Storing the order first lets the pay, cancel and timeout handlers read it later.
        unfinishedOrder = order;
        ordernonew.setText("订单号:"+order.getOrderno());   //orderno订单号 //设置主题及对于数据显示
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setLenient(false);
        departtime.setText(order.getDepartdate()+" "+ order.getDeparttime());
        timeordernonew.setText("订单时间:"+order.getCreatetimenew());
        departstation.setText(order.getDepartname());
        rechstation.setText(order.getReachname());
        departstation.getPaint().setFakeBoldText(true);
        rechstation.getPaint().setFakeBoldText(true);
        ordercc.setText("班次:"+ order.getSchedulecode()+""); 
		// paytimeleft is read as milliseconds; a non-numeric or null value throws here. For
		// example, "900000" gives a 15-minute countdown that first shows "15:00".
		long parseLong = Long.parseLong(order.getPaytimeleft());
        downTime = new CountDownTimer(parseLong, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds remaining; integer division drops the part of a second, so 59999
                // ms shows as 59 s.
                long time = millisUntilFinished/1000;
                initTimeDown(time);
            }

            @Override
            public void onFinish() {

                // On timeout the screen requests cancellation by order id through payHandler and
                // closes at once; payHandler's callbacks are empty, so the cancel result is not
                // shown.
                MyApplication.toast("该未完成订单已过时");
                downTime.cancel();

                payServer.cancelOrder(currentHost, unfinishedOrder.getId()
                        + "", payHandler);
                finish();
            }
        };
        downTime.start();
        String phone= order.getPassengerphone();
        String email=order.getPassengeremail();
        // With no email, the one-argument template is filled with the phone only; otherwise the
        // template takes both phone and email.
        if(StringUtil.isNullOrEmpty(email)){
        	tv_unfinished_tishi.setText(String.format(getString(R.string.tv_unfinished_1),phone));
        }else{	
        	tv_unfinished_tishi.setText(String.format(getString(R.string.tv_unfinished_),phone,email));
        }
        ordertotal.setText(order.getTotalprice());  // 订单总额
        tickets = order.getTicket();
        linearlayout001.removeAllViews();
        // One row per ticket. AppLiveData.scheduleType is overwritten on each pass, so it ends up
        // holding the last ticket's schedule type.
        for (int i = 0; i < tickets.size(); i++) {  // 循环的条数设置
            AppLiveData.scheduleType = tickets.get(i).getScheduletype();
            item =  LayoutInflater.from(UnfinishedOrderActivity.this).inflate(R.layout.detailordersmessitem, null);
            TextView vipchengchereninfo = (TextView) item.findViewById(R.id.vipchengchereninfo);
            vipchengchereninfo.setText(tickets.get(i).getUsername());
            TextView vipzuoweihaoinfo = (TextView) item.findViewById(R.id.vipzuoweihaoinfo1);
            // The seat text is the order-wide seat type followed by this ticket's seat number.
            vipzuoweihaoinfo.setText(order.getSeattype()+tickets.get(i).getSeatno());
            TextView vipbaoxianfeiinfo = (TextView) item.findViewById(R.id.vipbaoxianfeiinfo);
            // The premium is formatted to two decimals and zero is shown as "无"; for example, 0
            // gives "0.00", which becomes "无", and 5 gives "5.00".
            String preminum = priceFormat.format(tickets.get(i).getPremium());
            if ("0.00".equals(preminum)) {
                preminum = "无";
            }
            vipbaoxianfeiinfo.setText(preminum+"");
            TextView vippiaojiafo = (TextView) item.findViewById(R.id.vippiaojiafo);
            String stationPrice = priceFormat.format(tickets.get(i).getPrice());
            vippiaojiafo.setText(stationPrice+"");
            Drawable img = getResources().getDrawable(R.drawable.ticket_quan);
            // Bounds must be set before setCompoundDrawables, which draws the icon at its minimum
            // size to the left of the price.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight()); 
            vippiaojiafo.setCompoundDrawables(img, null, null, null);
            // Each row is tagged with its ticket id, and every ticket in the order's list is
            // marked "NoRefund".
            item.setTag(tickets.get(i).getId());
            tickets.get(i).setFreeflag("NoRefund");
            linearlayout001.addView(item);
        }
    }


    /**
     * Turns seconds into "MM:SS" with at least two digits per part: 125 gives 2 and 5, shown as
     * "02:05". Minutes are not capped, so 6000 gives "100:00".
     */
    private void initTimeDown(long time) {
        long fen = time/60;
        long miao = time%60;
        DecimalFormat df = new DecimalFormat("00");
        String miniter  = df.format(fen);
        String second = df.format(miao);
        String payTime = new StringBuilder(miniter)
                .append(":").append(second).toString();
        tv_timeleft.setText(payTime);

    }
    /**
     * downTime stays null until an order is bound, so it is cancelled only once set.
     */
    @Override
    protected void onDestroy() {
        try {
            if (downTime != null) {
                downTime.cancel();
            }
            // The dismissal is inside the try, so a failure here is only printed and
            // super.onDestroy still runs.
            progressDialog.dismiss("");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Initialised when the activity is constructed, before onCreateFinish can replace it with the
     * intent's host.
     */
    private String currentHost = UrlConfig.MAIN_HOST;
    /**
     * Used only by the countdown's timeout cancel request; every callback is empty, so that
     * request's outcome never changes the UI.
     */
    private PayHandler payHandler = new PayHandler() {

        @Override
        protected void dialogShow(String dialogMsg) {
        }

        @Override
        protected void dialogDissmiss(String dialogMsg) {
        }

        @Override
        protected void notifyReturnNetError() {
        }

        @Override
        protected void notifyReturnFail() {
        }

        @Override
        protected void mHandleMessage(Message msg) {
        }

        @Override
        public void backJDtoken() {
        }

        @Override
        public void getPayParamsSuccess(String payParams) {
        }

        @Override
        public void getPayParamsFail(String failMsg) {
        }

        @Override
        public void paySuccess(String strRet) {
        }

        @Override
        public void payFail(String strRet) {
        }

        @Override
        protected void notifyReturnSuccess(Object result) {

        }

        @Override
        protected void notifyReturnWebFail() {
        }

    };



}
