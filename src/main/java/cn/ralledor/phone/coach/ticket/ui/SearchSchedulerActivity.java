/*
 * Shows the coach schedules found for one travel date between a start city and a reach station,
 * and lets the user filter, sort, change the date and start a purchase. The full result is kept in
 * dataList. ticksFilter copies the entries that pass the TicksFilter bit masks into UIList, which
 * is the list the adapter draws, and every sort is applied to both lists so refiltering keeps the
 * chosen order. Date changes and pull-to-refresh call getSchedulerHttpconnect, whose callback
 * replaces dataList and AppLiveData.selltimerList, refilters, re-sorts by sortPostion and redraws
 * through schedulerHandler. Tapping a row moves one shared detail view into that row, and tapping
 * buy runs checksChedule and then getBaoxianHttpContect, which stores order settings and opens
 * OrderActivity.
 */
package cn.ralledor.phone.coach.ticket.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.ActivityStackControlUtil;
import cn.ralledor.phone.app.util.AnimationUtil;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.CalendarUtil;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.OrderUtils;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.app.view.xlistview.XListView;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.KeyValue;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity2;
import cn.ralledor.phone.coach.order.ui.OrderActivity;
import cn.ralledor.phone.coach.order.ui.UnfinishedOrderActivity;
import cn.ralledor.phone.coach.order.view.TipDialog;
import cn.ralledor.phone.coach.ticket.adapter.ScheduleListAdapter;
import cn.ralledor.phone.coach.ticket.bean.BusLine;
import cn.ralledor.phone.coach.ticket.bean.RouteStation;
import cn.ralledor.phone.coach.ticket.bean.SellTimer;
import cn.ralledor.phone.coach.ticket.bean.TicksFilter;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.business.TicketServer;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.user.bean.VipUser;
import cn.ralledor.phone.user.business.LoginServer;

import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * The activity registers itself with setOnClickListener(this) on its views and on the station
 * dialog's buttons, and setListenerAction switches on exactly those view ids. XListView pull
 * events arrive through onRefresh and onLoadMore.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class SearchSchedulerActivity extends BaseActivity implements
        XListView.IXListViewListener {
    // Query date as yyyy-MM-dd. caculatetools splits it on "-" and reads three integers, and
    // beforeday and afterday parse it with that pattern, so any other format makes them fail.
    private String con_startDate;//这个是绑定日历控件使用时候的startday
    // Holds the weekday text that caculatetools computes from con_startDate, or the lunarday extra
    // sent back to onNewIntent.
    private String con_lunarday;

    private XListView xlistView;
    // Complete result of the latest search and the only source ticksFilter reads. Each successful
    // search replaces it as a whole.
    private ArrayList<WebScheduleVo> dataList;
    // Passed to the adapter at construction. ticksFilter clears and refills this same instance
    // rather than assigning a new list, and the positions stored in button tags index into it.
    private ArrayList<WebScheduleVo> UIList = new ArrayList<WebScheduleVo>();
    ListView list_chocie_station;

    private ScheduleListAdapter adapter;
    // Holds the on-sale flag, a four-bit departure-time mask in which bit n covers hours 6n to
    // 6n+5, and a station mask in which bit i stands for AppLiveData.selltimerList entry i.
    private TicksFilter filter = new TicksFilter();
    private TicketServer ticketServer;
    private TextView failmessage, afterday, beforeday;
    private TextView tvzongjilu, tv_dataday, tv_luner_dataday;
    private TextView tab_scheduler_time, tab_scheduler_cansell, tab_scheduler_price, tab_scheduler_station;
    private int mYear, mMonth, mDay;
    private View v_cancel;
    private String startStation, reachStation, reachCity;
    private String id = "";//vip 用户
    private Date date = null;
    private LinearLayout ll_over, ll_dataday, ll_recommend;
    private String mysellstarttime, mysellendtime, passedStationShow;
    private View nomoreschdule;
    // cansell is 0 for all schedules and 1 for sellable ones only. timepaixu and pricepaixu are 0
    // for no order, 1 for the descending label and 2 for the ascending label. Each sort tab resets
    // the other to 0.
    private int cansell, pricepaixu, timepaixu;//排序类型标识符
    private Button btn_sort, btn_filter, btn_sale;
    private RadioGroup rg_sort;
    // Last case passed to sortByTabs, 1 to 4, or 0 before any tab sort. Each search reapplies it,
    // so a refreshed list keeps the tab order.
    private int sortPostion = 0;
    private PreferenceHandle config;
    private VipUser vipUser;
    private String userid;
    private SellTimer sellTime_01;
    private ProgressDialog myDialog;
    private RadioButton rb_time_low, rb_time_high, rb_price_low, rb_price_high;
    private TextView tv_recommend_departcity, tv_recommend_reachcity, tv_recommend_price;

    private View inflate;
    private TextView tv_banci, tv_bus_type, tv_bus_state, tv_licheng, tv_station;
    private Dialog dialogChoiceStation;

    // Returns false so the touch is not consumed and the buttons' normal click handling still
    // runs.
    private View.OnTouchListener sortFilterTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            event.getAction();
            return false;
        }
    };
    // Acts only when a radio turns on. It sorts by that radio's id and then unchecks all four,
    // including the one just chosen, so the same choice can fire again next time. The unchecks
    // call back with isChecked false and are ignored. Finally the overlay closes.
    private CompoundButton.OnCheckedChangeListener occl = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                sort(buttonView.getId());
                rb_time_low.setChecked(false);
                rb_time_high.setChecked(false);
                rb_price_low.setChecked(false);
                rb_price_high.setChecked(false);
                dismissOverUI();
            }
        }
    };

    // Stays false until filer has added at least one station box. It decides whether filer clears
    // the time boxes or restores them from the filter's time mask.
    private boolean first = false;
    //加载对话框
    private String searchString = "班次查询中";
    // UPDATEUI closes the loading dialog only when both flags are true. getSchedulerHttpconnect
    // clears hasFinishedB while its search is running.
    private boolean hasFinishedR = true;
    private boolean hasFinishedB = true;

    private final int SEARCHING = 99;//加载提示对话框
    private final int UPDATEUI = 100;
    private final int DISMISSDIALOG = 101;//关闭加载提示对话框
    private ViewHolder mViewHolder;


    // Created on the main thread together with the activity, so its messages run there and may
    // touch views even when they are sent from request callbacks.
    private Handler schedulerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SEARCHING://显示加载提示对话框
                    if (myDialog != null) {
                        myDialog.show(searchString);
                    }
                    break;
                case UPDATEUI://更新数据
                    ll_recommend.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                    if (hasFinishedR && hasFinishedB) {
                        // The dismissal is posted 300 ms later. onDestroy removes this message if
                        // it is still pending.
                        schedulerHandler.sendEmptyMessageDelayed(DISMISSDIALOG, 300);
                    }
                    break;
                case DISMISSDIALOG://关闭加载提示对话框
                    try {
                        if (myDialog != null) {
                            myDialog.dismiss(searchString);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreateFinish() {
        setTitle(getString(R.string.title_schdule_list), R.drawable.back, 0);
        ticketServer = new TicketServer();
        myDialog = new ProgressDialog(this, ticketServer);
        btn_sale.setSelected(filter.isOnSale());
        rg_sort.clearCheck();
        setClickListener();
    }


    @Override
    protected void findViewById() {
        // The footer row is added to the list once and stays below every result.
        nomoreschdule = View.inflate(getBaseContext(), R.layout.nomoreschdule_list_item, null);
        ll_over = (LinearLayout) findViewById(R.id.ll_over);
        ll_dataday = (LinearLayout) findViewById(R.id.ll_dataday);
        v_cancel = findViewById(R.id.v_cancel);
        failmessage = (TextView) findViewById(R.id.failmessage);
        Intent intent = getIntent();
        tvzongjilu = (TextView) findViewById(R.id.tvzongjilu);
        xlistView = (XListView) findViewById(R.id.scheduleList);
        xlistView.setPullLoadEnable(false);
        xlistView.setPullRefreshEnable(true);
        xlistView.setXListViewListener(this);

        tv_dataday = (TextView) findViewById(R.id.tv_dataday);
        tv_luner_dataday = (TextView) findViewById(R.id.tv_luner_dataday);

        // Reads the extras sent by the search screen. The "schedule" list must be present, because
        // UIList.addAll throws NullPointerException on a null list.
        con_startDate = intent.getStringExtra("startDate");
        startStation = intent.getStringExtra("startStation");
        reachStation = intent.getStringExtra("reachStation");
        reachCity = intent.getStringExtra("reachCity");

        dataList = intent.getParcelableArrayListExtra("schedule");
        // At start the incoming list is shown unfiltered. ticksFilter first runs on the first
        // filter change or search.
        UIList.addAll(dataList);
        adapter = new ScheduleListAdapter(this, R.layout.schedule_list_item_new, UIList, ViewHolder.class, this);
        // The footer is added before setAdapter.
        xlistView.addFooterView(nomoreschdule);
        xlistView.setAdapter(adapter);
        xlistView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        beforeday = (TextView) findViewById(R.id.beforeday);
        afterday = (TextView) findViewById(R.id.afterday);
        btn_sort = (Button) findViewById(R.id.btn_sort);
        btn_filter = (Button) findViewById(R.id.btn_filter);
        btn_sale = (Button) findViewById(R.id.btn_sale);
        rg_sort = (RadioGroup) findViewById(R.id.rg_sort);
        tab_scheduler_time = (TextView) findViewById(R.id.tab_scheduler_time);
        tab_scheduler_price = (TextView) findViewById(R.id.tab_scheduler_price);
        tab_scheduler_cansell = (TextView) findViewById(R.id.tab_scheduler_cansell);
        tab_scheduler_station = (TextView) findViewById(R.id.tab_scheduler_station);

        rb_time_low = (RadioButton) findViewById(R.id.rb_time_low);
        rb_time_high = (RadioButton) findViewById(R.id.rb_time_high);
        rb_price_low = (RadioButton) findViewById(R.id.rb_price_low);
        rb_price_high = (RadioButton) findViewById(R.id.rb_price_high);

        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
        tv_recommend_departcity = (TextView) ll_recommend.findViewById(R.id.tv_recommend_departcity);
        tv_recommend_reachcity = (TextView) ll_recommend.findViewById(R.id.tv_recommend_reachcity);
        tv_recommend_price = (TextView) ll_recommend.findViewById(R.id.tv_recommend_price);


        findInflateView();
        btn_sort.setOnTouchListener(sortFilterTouchListener);
        btn_filter.setOnTouchListener(sortFilterTouchListener);
        // Fills the date header, the enabled state of the previous-day and next-day buttons, and
        // the result count from con_startDate.
        caculatetools();
    }

    // Builds one detail view for the whole list. getItemClicks moves it into the tapped row. A
    // view can have only one parent, and Android throws IllegalStateException when a view that
    // still has a parent is added, so removeItemBottom must detach it before it moves.
    public void findInflateView() {
        inflate = View.inflate(getBaseContext(), R.layout.scheduledetail_new, null);
        tv_banci = (TextView) inflate.findViewById(R.id.tv_banci);
        tv_bus_type = (TextView) inflate.findViewById(R.id.tv_bus_type);
        tv_bus_state = (TextView) inflate.findViewById(R.id.tv_bus_state);
        tv_licheng = (TextView) inflate.findViewById(R.id.tv_licheng);
        tv_station = (TextView) inflate.findViewById(R.id.tv_station);
    }


    private void setClickListener() {
        v_cancel.setOnClickListener(this);
        btn_sale.setOnClickListener(this);
        btn_filter.setOnClickListener(this);
        btn_sort.setOnClickListener(this);
        beforeday.setOnClickListener(this);
        afterday.setOnClickListener(this);
        ll_dataday.setOnClickListener(this);
        failmessage.setOnClickListener(this);
        tab_scheduler_time.setOnClickListener(this);
        tab_scheduler_price.setOnClickListener(this);
        tab_scheduler_cansell.setOnClickListener(this);
        tab_scheduler_station.setOnClickListener(this);

        ll_recommend.setOnClickListener(this);
        // Any change of scroll state collapses the open detail. ListView reuses row views while
        // scrolling, so the saved holder could soon belong to another schedule.
        xlistView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                removeItemBottom();
                mViewHolder = null;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    // Toggles the detail for the row at myPosition. Callers may leave mViewHolder set to the
    // previously expanded holder. If that is the tapped row, the method stops after collapsing it,
    // so a second tap on the same row closes the detail.
    public void getItemClicks(View view, final int myPosition) {
        removeItemBottom();

        final ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder.equals(mViewHolder)) {
            mViewHolder = null;
            return;
        }
        mViewHolder = viewHolder;
        detailShow();
        // Everything written below goes into the shared detail view now attached to this row.
        mViewHolder.ll_schedule_detail.addView(inflate);
        final WebScheduleVo schedule = UIList.get(myPosition);
        String departdate = schedule.getDepartdate();
        long mstationorgid = schedule.getStationorgid();
        String schduleid = schedule.getCode();//班次号

        // passedstationshow acts as a per-schedule cache of the route text. The first successful
        // route request fills it.
        String passedstation2bean = schedule.getPassedstationshow();//判断缓存的显示的数据如果为null就去加载数据


        if (TextUtils.isEmpty(passedstation2bean)) {
            // "--" is shown until the route answer arrives.
            setRouteInfoMethod("--");

            ticketServer.getRouteInfo("" + mstationorgid, departdate, schduleid, new BaseHandler<ArrayList<RouteStation>>() {
                private String subStr;

                @Override
                protected void mHandleMessage(Message msg) {

                }

                @Override
                protected void handleSuccessMessage(ArrayList<RouteStation> t) {
                    StringBuilder builder = new StringBuilder();

                    if (t.size() > 0 && t != null) {
                        for (int i = 0; i < t.size(); i++) {
                            // Each station name is appended followed by an arrow. Stations A, B, C
                            // build "A→B→C→", and dropping the last character gives "A→B→C".
                            passedStationShow = builder.append(t.get(i).getStationname()).append("→").toString();
                            subStr = passedStationShow.substring(0, passedStationShow.length() - 1);
                        }

                        // The text is cached on the schedule even when the user has moved on, so
                        // reopening this row needs no request.
                        schedule.setPassedstationshow(subStr);
                        // The answer may arrive after the detail has moved to another row or been
                        // closed. Comparing holders stops a late answer from overwriting another
                        // schedule's detail.
                        if (viewHolder != mViewHolder) {
                            return;
                        }
                        setRouteInfoMethod(subStr);

                    } else if (viewHolder != mViewHolder) {
                        return;
                    } else {
                        setRouteInfoMethod("--");
                    }
                    if ("3".equals(schedule.getScheduletype())) {
                        tv_station.setText("出发站详细地址：" + schedule.getAddress());
                    }
                }

                @Override
                protected void handleFailMessage(String msg) {
                    // A failure also writes "--" only while the same row is still open.
                    if (viewHolder == mViewHolder) {
                        setRouteInfoMethod("--");
                    }
                }

                @Override
                protected void dialogDissmiss(String msg) {
                }

                @Override
                protected void dialogShow(String msg) {
                }
            });
        } else {
            setRouteInfoMethod(passedstation2bean);
        }

        // Copies the departure address from the sell timer with the same stationorgid. A later
        // match overwrites an earlier one, and with no match the address stays as it was.
        for (int j = 0; j < AppLiveData.selltimerList.size(); j++) {
            if (schedule.stationorgid == AppLiveData.selltimerList.get(j).getStationorgid()) {
                schedule.setAddress(AppLiveData.selltimerList.get(j).getAddress());
            }
        }

        // For type "3" this replaces the route text just written to the same tv_station, so these
        // schedules show the departure address instead.
        if ("3".equals(schedule.getScheduletype())) {
            tv_station.setText("出发站详细地址：" + schedule.getAddress());
        }

        tv_banci.setText(String.format(getString(R.string.tv_banci_), schedule.getCode()));

        String myseattype = schedule.getSeattype();
        // An empty seat type or "0" is shown as "--".
        if (TextUtils.isEmpty(myseattype) || "0".equals(myseattype)) {
            myseattype = "--";
        }
        tv_bus_type.setText(String.format(getString(R.string.tv_bus_type_), schedule.getBustype(), myseattype));


        String rundistance = schedule.getRundistance();
        // The literal string "null" is treated as a missing distance.
        if (TextUtils.isEmpty(rundistance) || "null".equals(rundistance)) {
            rundistance = "--";
        }
        tv_licheng.setText(String.format(getString(R.string.tv_licheng_detial), rundistance));

        // iscansell codes 0 to 5 each choose a state text. Any other value leaves tv_bus_state
        // with the text from the row shown before.
        if ("2".equals(schedule.getIscansell())) {
            getScheduleState(getString(R.string.schdule_detail_weikaitong));
        } else if ("1".equals(schedule.getIscansell())) {
            getScheduleState(getString(R.string.schdule_detail_cansell));

        } else if ("0".equals(schedule.getIscansell())) {
            getScheduleState(getString(R.string.schdule_detail_zanting));

        } else if ("3".equals(schedule.getIscansell())) {
            getScheduleState(getString(R.string.schdule_detail_outtime));

        } else if ("4".equals(schedule.getIscansell())) {
            // The sale window of the schedule's own departure station is shown. If either end of
            // the window is empty, both fall back to 5:30 and 17:30.
            sellTime_01 = null;
            // If several timers share the station id, the last one wins. If none matches, the
            // "5:30" to "17:30" fallback below applies.
            for (SellTimer sellTimer : AppLiveData.selltimerList) {
                if (sellTimer.getStationorgid() == schedule.getStationorgid()) {
                    sellTime_01 = sellTimer;
                }
            }
            mysellstarttime = sellTime_01 == null ? null : sellTime_01.getSellstarttime();
            mysellendtime = sellTime_01 == null ? null : sellTime_01.getSellendtime();

            if (TextUtils.isEmpty(mysellstarttime) || TextUtils.isEmpty(mysellendtime)) {
                mysellstarttime = "5:30";
                mysellendtime = "17:30";
            }

            String ss4 = "该班次可售时间范围:\n" + mysellstarttime + "--" + mysellendtime;
            getScheduleState(ss4);
        } else if ("5".equals(schedule.getIscansell())) {
            getScheduleState(getString(R.string.schdule_detail_noticket));
        }
    }

    // Detaches the shared detail and flips the arrow back, but leaves mViewHolder as it is.
    // Callers then clear it or reuse it.
    private void removeItemBottom() {
        if (mViewHolder != null) {
            detailDismiss();
            mViewHolder.ll_schedule_detail.removeAllViews();
        }
    }

    /**
     * 处理点击事件
     */
    @Override
    public void setListenerAction(View v) {
        // The open holder is saved before the collapse. The row and detail branches put it back so
        // getItemClicks can recognise a second tap on the open row.
        ViewHolder expandedHolder = mViewHolder;
        removeItemBottom();
        mViewHolder = null;
        switch (v.getId()) {
            case R.id.rl_item:
                // The row's position is read from the tag on its buy button.
                int p = (Integer) v.findViewById(R.id.btnBuy).getTag();
                mViewHolder = expandedHolder;
                getItemClicks(v, p);
                break;
            case R.id.dialog_cancel:
                // dialog_cancel and dialog_ok belong to the dialog built in showChoiceDialog,
                // which is the only place dialogChoiceStation is assigned.
                if (dialogChoiceStation.isShowing()) {
                    dialogChoiceStation.dismiss();
                }
                break;

            case R.id.dialog_ok:
                if (dialogChoiceStation.isShowing()) {
                    int count = list_chocie_station.getCheckedItemCount();
                    // With no station checked, a toast is shown and the dialog stays open.
                    if (count == 0) {
                        MyApplication.toast("最少选择一个出发站");
                    } else {
                        SparseBooleanArray sp = list_chocie_station.getCheckedItemPositions();
                        Logger.d("dev", "count:" + count + sp.toString());
                        // Station bits are written first, then the list is rebuilt and the header
                        // count is redrawn.
                        filterStartStation();
                        ticksFilter();
                        caculatetools();
                        dialogChoiceStation.dismiss();
                    }
                }
                break;
            case R.id.failmessage:
                getSchedulerHttpconnect();
                break;
            case R.id.btnBuy:
                // config is assigned here. getBaoxianHttpContect later writes the purchase rules
                // into it.
                config = MyApplication.getConfig();
                if (AppLiveData.isLogin) {
                    // vipUser is reloaded only while logged in. When logged out, userid is empty
                    // and vipUser keeps its earlier value.
                    vipUser = config.getConfig(VipUser.class);
                    userid = vipUser.getUserid();
                } else {
                    userid = "";
                }
                int position = (Integer) v.getTag();
                // Climbs four parents from the buy button to reach the row view whose tag is the
                // ViewHolder. This depends on the nesting in schedule_list_item_new.
                View parent = (View) v.getParent().getParent().getParent().getParent();
                WebScheduleVo mySchedule = UIList.get(position);

                AppLiveData.scheduleType = mySchedule.getScheduletype();
                // Only iscansell "1" starts a purchase. Every other state opens the detail, using
                // the same toggle rule as a row tap.
                if ("1".equals(mySchedule.getIscansell())) {
                    MobclickAgent.onEvent(this, "btn_buy_ticket");
                    // Loads refund and notice parameters into AppLiveData. Nothing here waits for
                    // it before the check below.
                    getHelpParams("016|018|038");
                    checksChedule(userid, mySchedule, vipUser);
                } else {//查看班次详情
                    MobclickAgent.onEvent(this, "btn_bus_vehicledetial");
                    mViewHolder = expandedHolder;
                    getItemClicks(parent, position);
                }
                break;

            case R.id.tab_scheduler_time:
                // Cycles 0 → 1 → 2 → 1 → 2 and so on. Any value outside 0 to 2 resets to 0.
                if (timepaixu == 0) {
                    timepaixu = 1;//时间降序排序
                } else if (timepaixu == 1) {
                    timepaixu = 2;//时间升序排序
                } else if (timepaixu == 2) {
                    timepaixu = 1;//时间降序排序
                } else {
                    timepaixu = 0;//不排序
                }

                if (UIList != null && UIList.size() > 0) {
                    // State 1 uses sortByTabs(2) and any other state uses sortByTabs(1), matching
                    // the labels set in updatetabsUI. sortByTabs also records the case so that a
                    // refresh keeps it.
                    if (timepaixu == 1) {
                        sortByTabs(2);
                    } else {
                        sortByTabs(1);
                    }
                }
                // The price tab is reset, so only the time tab shows a direction.
                pricepaixu = 0;
                updatetabsUI(timepaixu, pricepaixu, cansell);
                break;

            case R.id.tab_scheduler_price:
                if (pricepaixu == 0) {
                    pricepaixu = 1;//价格降序排序
                } else if (pricepaixu == 1) {
                    pricepaixu = 2;//价格升序排序
                } else if (pricepaixu == 2) {
                    pricepaixu = 1;//价格降序排序
                } else {
                    pricepaixu = 0;//不排序
                }

                if (UIList != null && UIList.size() > 0) {
                    // State 1 maps to sortByTabs(4) and the label "价格从高到低"; state 2 maps to
                    // sortByTabs(3).
                    if (pricepaixu == 1) {
                        sortByTabs(4);
                    } else {
                        sortByTabs(3);
                    }
                }

                timepaixu = 0;
                updatetabsUI(timepaixu, pricepaixu, cansell);
                break;


            case R.id.tab_scheduler_cansell:
                if (cansell == 0) {
                    cansell = 1;//可售班次标志
                } else if (cansell == 1) {
                    cansell = 0;//全部班次标志
                } else {
                    cansell = 0;
                }

                // This case sets the same on-sale flag as btn_sale, deriving it from `cansell`, so
                // the label and the filter stay in step.
                if (dataList != null && dataList.size() > 0) {
                    boolean b = cansell == 1;
                    filter.setOnSale(b);
                    btn_sale.setSelected(b);
                    ticksFilter();
                    caculatetools();
                }

                updatetabsUI(timepaixu, pricepaixu, cansell);
                break;
            case R.id.tab_scheduler_station:
                // The station dialog opens only when the last search returned sell timers.
                if (AppLiveData.selltimerList.size() > 0) {
                    showChoiceDialog();
                }
                break;

            case R.id.beforeday:
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                Date nowdate = new Date();
                try {
                    date = sdf.parse(con_startDate);
                    // Today's date parses to midnight, which is earlier than the current moment.
                    // The step back is therefore refused on today and on any earlier date; from
                    // tomorrow it moves to today.
                    boolean flag = date.before(nowdate);
                    String formatNowDate = sdf.format(nowdate);

                    if (flag) {
                        MyApplication.toast("查询日期不可小于最小可售日期:" + formatNowDate);
                        // break leaves the switch with con_startDate unchanged and no search.
                        break;
                    }
                    date = dateAdd(date, -1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // On a ParseException, date keeps its previous value and that value is queried.
                con_startDate = sdf.format(date);
                getSchedulerHttpconnect();
                caculatetools();
                break;

            case R.id.afterday:
                SimpleDateFormat sdf11 = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
                int afterday = AppLiveData.sellDay;


                try {
                    date = sdf1.parse(con_startDate);
                    Calendar cal = Calendar.getInstance();
                    Date nowdate11 = cal.getTime();//当前天的时间
                    date = dateAdd(date, 1);//查询日期往后加一天
                    // Example with sellDay 7: the limit is now plus 6 days, at the current time of
                    // day. From day +5 the next date, day +6 at midnight, is earlier than the
                    // limit and allowed. From day +6, day +7 at midnight is refused.
                    Date afterselectdate = dateAdd(nowdate11, afterday - 1);

                    if (date.getTime() >= afterselectdate.getTime()) {
                        MyApplication.toast("查询日期不可大于最大可售日期:" + sdf1.format(afterselectdate));
                        break;
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                con_startDate = sdf11.format(date);
                getSchedulerHttpconnect();
                caculatetools();


                break;
            case R.id.ll_dataday:
                // Re-arms onNewIntent so that the calendar's reply is processed once.
                controlcount = 1;
                Intent intent2 = new Intent(SearchSchedulerActivity.this, CanlendarActivity2.class);
                intent2.putExtra("cantitle", "请选择日期");
                intent2.putExtra("canfoot", "取消选择");
                intent2.putExtra("mycanlendar", "SearchSchedulerActivity");
                startActivity(intent2);
                overridePendingTransition(R.anim.fragment_down_in, R.anim.fragment_up_out);
            // ll_dataday has no break, so it continues into this case and the overlay is also
            // closed after the calendar opens.
            case R.id.v_cancel:
                dismissOverUI();
                break;
            case R.id.btn_sort:
                // Sorting needs at least one shown schedule. Filtering below checks dataList
                // instead, so it stays available when the filter has emptied UIList.
                if (UIList != null && UIList.size() > 0) {
                    btn_filter.setSelected(false);
                    btn_sort.setSelected(true);
                    showOverUI(false);
                } else {
                    MyApplication.toast("没有可排序的数据");
                }
                break;
            case R.id.btn_sale:
                if (dataList != null && dataList.size() > 0) {
                    boolean onSale = !filter.isOnSale();
                    filter.setOnSale(onSale);
                    btn_sale.setSelected(onSale);
                    // cansell mirrors the flag so that the tab label matches the button.
                    cansell = onSale ? 1 : 0;
                    updatetabsUI(timepaixu, pricepaixu, cansell);
                    ticksFilter();
                    caculatetools();
                } else {
                    MyApplication.toast("没有可筛选的数据");
                }
                break;

            case R.id.btn_filter:
                if (dataList != null && dataList.size() > 0) {
                    btn_filter.setSelected(true);
                    btn_sort.setSelected(false);
                    showOverUI(true);
                } else {
                    MyApplication.toast("没有可筛选的数据");
                }
                break;
        }

    }

    // 调用checke方法
    public void checksChedule(String vippid, final WebScheduleVo schedule, final VipUser vipUser) {
        // Asks the server whether this schedule can be bought. The "success" code chooses the next
        // step: "0" goes on to getBaoxianHttpContect, "1" opens the unfinished-order dialog, "11"
        // and "12" ask for a new search, and 2 to 10 show a toast, with fixed text for 7 and 8.
        // Any other code shows a generic service error. myDialog is shown and hidden through
        // dialogShow and dialogDissmiss.
        ticketServer.checksChedule(vippid, AppLiveData.cityMessage.getUrl(), AppLiveData.cityMessage.getIP(), schedule.getId(), new BaseHandler<HashMap<String, String>>() {

            private String myMessgae;
            private TipDialog tipd;
            private TipDialog toDialog;
            private TipDialog tosDialog;

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(final HashMap<String, String> result) {
                myMessgae = result.get("message");
                // id is refreshed only while logged in. Otherwise it keeps its earlier value,
                // which starts as "".
                if (AppLiveData.isLogin) {
                    id = vipUser.getUserid();
                    vipUser.getUsername();
                }
                if ("0".equals(result.get("success"))) {
                    getBaoxianHttpContect(id, AppLiveData.cityMessage.getUrl(), AppLiveData.cityMessage.getIP(), schedule);

                } else if ("1".equals(result.get("success"))) {
                    tipd = new TipDialog(SearchSchedulerActivity.this, "", "您还有未完成订单，请点击【支付订单】对未完成订单进行处理",
                            new String[]{"支付订单"}, new View.OnClickListener[]{new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Opens the unfinished-order screen only when id is non-empty.
                            // Otherwise the tap does nothing and the dialog stays.
                            if (!TextUtils.isEmpty(id)) {

                                Intent intent =
                                        new Intent(SearchSchedulerActivity.this, UnfinishedOrderActivity.class);
                                intent.putExtra("currentHost", UrlConfig.HOST);
                                startActivity(intent);
                                tipd.dismiss();
                            }
                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            TicketServer ticketServer = new TicketServer();

                            // Continues the pending order, using the server's message and the user
                            // id. On success the dialog closes and the insurance step runs for
                            // this schedule.
                            ticketServer.continueOrder(myMessgae, id, schedule.getId(), new BaseHandler<String>() {
                                @Override
                                protected void dialogShow(String msg) {
                                    myDialog.show(msg);
                                }

                                @Override
                                protected void dialogDissmiss(String msg) {
                                    try {
                                        myDialog.dismiss(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                protected void mHandleMessage(Message msg) {
                                }

                                @Override
                                protected void handleSuccessMessage(String result) {
                                    tipd.dismiss();
                                    //继续购票后，直接去下保险
                                    getBaoxianHttpContect(id, AppLiveData.cityMessage.getUrl(), AppLiveData.cityMessage.getIP(), schedule);
                                }

                                @Override
                                protected void handleFailMessage(String msg) {
                                    MyApplication.toast(msg);
                                }
                            });
                        }
                    }});
                    tipd.show();

                } else if ("2".equals(result.get("success"))) {
                    MyApplication.toast(myMessgae);

                } else if ("3".equals(result.get("success"))) {
                    MyApplication.toast(myMessgae);
                } else if ("4".equals(result.get("success"))) {
                    MyApplication.toast(myMessgae);
                } else if ("5".equals(result.get("success"))) {
                    MyApplication.toast(myMessgae);
                } else if ("6".equals(result.get("success"))) {
                    MyApplication.toast(myMessgae);
                } else if ("7".equals(result.get("success"))) {
                    MyApplication.toast("对不起！由于您取消订单的次数过多，今日将不能继续购票！");

                } else if ("8".equals(result.get("success"))) {
                    MyApplication.toast("该班次票价异常");
                } else if ("9".equals(result.get("success"))) {
                    MyApplication.toast(myMessgae);
                } else if ("10".equals(result.get("success"))) {
                    MyApplication.toast(myMessgae);
                } else if ("11".equals(result.get("success"))) {

                    // Codes "11" and "12" show the same prompt. Confirming repeats the search for
                    // the current date so that changed times or prices are reloaded.
                    toDialog = new TipDialog(SearchSchedulerActivity.this, "", "该班次发车时间/票价有修改,请重新选择购票！", new String[]{"确定"},
                            new View.OnClickListener[]{new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toDialog.dismiss();
                                    getSchedulerHttpconnect();
                                }
                            }});
                    toDialog.show();

                } else if ("12".equals(result.get("success"))) {
                    tosDialog = new TipDialog(SearchSchedulerActivity.this, "", "该班次发车时间/票价有修改,请重新选择购票！", new String[]{"确定"},
                            new View.OnClickListener[]{new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tosDialog.dismiss();
                                    getSchedulerHttpconnect();
                                }
                            }});
                    tosDialog.show();

                } else {
                    MyApplication.toast("服务异常");
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                try {
                    myDialog.dismiss(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void dialogShow(String msg) {
                myDialog.show(msg);
            }
        });
    }

    // 下保险的方法
    public void getBaoxianHttpContect(String id, String mynetname, String mynetaddr, final WebScheduleVo schedule) {

        // Fetches the purchase rules for this schedule and stores them in the preferences through
        // config and in AppLiveData. It then opens OrderActivity. config must already be set, as
        // the btnBuy branch does before checksChedule.
        ticketServer.getBaoxianInfo(id, mynetname, mynetaddr, schedule.getId(), new BaseHandler<HashMap<String, String>>() {

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(HashMap<String, String> result) {
                config.setString("mustbuyinsur", result.get("mustbuyinsur"));
                config.setString("premium", result.get("premium"));//保险费用（每份）
                config.setString("myIsrefund", result.get("myIsrefund"));//是否支持退票（退票时间内）
                config.setString("myIschanging", result.get("myIschanging"));//是否支持改签（改签时间内）
                config.setString("myTakewaysval", result.get("myTakewaysval"));
                config.setString(KeyValue.maxpassener, result.get("maxpassener"));//最大购票人数
                config.setString("myTakeposition", result.get("myTakeposition"));//取票位置
                config.setString("myGettickettime", result.get("myGettickettime"));//取票时间（提前多少分钟）
                AppLiveData.isInsure = result.get("myIsinsure");//是否必须下保险
                AppLiveData.getTicketTypes = result.get("takeways");
                Intent intent = new Intent(SearchSchedulerActivity.this, OrderActivity.class);
                // The schedule reaches OrderActivity through static AppLiveData rather than intent
                // extras, so it is set before the activity starts.
                AppLiveData.mWebScheduleVo = schedule;
                startActivity(intent);
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
            }

            @Override
            protected void dialogDissmiss(String msg) {
                try {
                    myDialog.dismiss(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void dialogShow(String msg) {
                myDialog.show(msg);
            }
        });
    }

    // Writes into the shared detail view, so the text appears in whichever row holds that view at
    // the moment.
    public void setRouteInfoMethod(String str) {
        tv_station.setText("途经（仅供参考）：" + str);
    }

    public void getSchedulerHttpconnect() {
        // Holds back the dialog dismissal in UPDATEUI until this search finishes.
        hasFinishedB = false;
        schedulerHandler.sendEmptyMessage(SEARCHING);
        ticketServer.searchScheduler(con_startDate, AppLiveData.cityMessage.getCitycode(), AppLiveData.cityMessage
                .getUrl(), AppLiveData.cityMessage.getIP(), reachStation, new BaseHandler<List<Object>>() {

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(List<Object> result) {
                onLoad();
                // The list is cleared before it is refilled, so station indexes, and with them the
                // filter's station bits, follow the new server order.
                AppLiveData.selltimerList.clear();
                for (int i = 0; i < result.size(); i++) {
                    try {
                        // Items are told apart by trying the cast. A list becomes dataList, and an
                        // item that throws is added as a SellTimer. The cast checks only for
                        // ArrayList, and if several lists arrive the last one wins.
                        dataList = (ArrayList<WebScheduleVo>) result.get(i);

                    } catch (Exception e) {
                        AppLiveData.selltimerList.add((SellTimer) result.get(i));
                    }
                }
                // Order: filter, reapply the last tab sort, redraw the header, then post UPDATEUI
                // to refresh the list and possibly close the dialog.
                ticksFilter();
                sortByTabs(sortPostion);
                caculatetools();
                hasFinishedB = true;
                schedulerHandler.sendEmptyMessage(UPDATEUI);
            }

            @Override
            protected void handleFailMessage(String msg) {
                // On failure the list is hidden and the tappable failmessage shown. dataList is
                // left as it was.
                xlistView.setVisibility(View.GONE);
                failmessage.setVisibility(View.VISIBLE);
                hasFinishedB = true;
                schedulerHandler.sendEmptyMessage(UPDATEUI);
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }
        });
    }

    // Calendar rolls over months and years, so adding 1 to the last day of a month gives the first
    // of the next month. The time of day is kept.
    public static Date dateAdd(Date date, int dayNumber) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DATE, dayNumber);
        Date date2 = cal.getTime();
        return date2;
    }

    private void caculatetools() {
        //控制目前的显示方法
        dataShow();
        // Expects three numeric parts. Integer.valueOf throws NumberFormatException on anything
        // else.
        String[] sb1 = con_startDate.trim().split("-");

        mYear = Integer.valueOf(sb1[0]);
        mMonth = Integer.valueOf(sb1[1]);
        mDay = Integer.valueOf(sb1[2]);
        int y;
        String caculateWeekDay;
        Calendar myCalendar = Calendar.getInstance();
        myCalendar.set(Calendar.YEAR, mYear);
        // Calendar months count from zero, so month 3 is set as 2. The final decrement leaves
        // mMonth zero-based after the call.
        myCalendar.set(Calendar.MONTH, mMonth - 1);
        myCalendar.set(Calendar.DAY_OF_MONTH, mDay);
        y = myCalendar.get(Calendar.DAY_OF_WEEK);
        caculateWeekDay = Util.getDayOfWeek(y);
        con_lunarday = caculateWeekDay;
        AppLiveData.yangLiDate = con_startDate;
        tv_dataday.setText(con_startDate);
        tv_luner_dataday.setText(con_lunarday);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(con_startDate);
            // Both buttons are re-enabled first because checkbefore and checkafter can only
            // disable them. Without this, a button greyed out for one date would stay off after
            // the date moves.
            beforeday.setEnabled(true);
            beforeday.setTextColor(getResources().getColor(R.color.blue_text));
            afterday.setEnabled(true);
            afterday.setTextColor(getResources().getColor(R.color.blue_text));
            checkbefore();
            checkafter();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // "今天" or "明天" replaces the weekday text when the date is today or tomorrow.
        if (CalendarUtil.isToday(con_startDate)) {
            tv_luner_dataday.setText("今天");
        }

        if (CalendarUtil.isTomorrow(con_startDate)) {
            tv_luner_dataday.setText("明天");
        }


        String myHt = "<html><body>从%1$s到%2$s搜索结果为<font color=\"#1D6FD6\">%3$d</font>条</body></html>";

        if (dataList != null && dataList.size() > 0) {
            // Both branches write the same text: the route and UIList's size.
            tvzongjilu.setText(Html.fromHtml(String.format(myHt, startStation, reachStation, UIList.size())));
        } else {
            tvzongjilu.setText(Html.fromHtml(String.format(myHt, startStation, reachStation, UIList.size())));
        }

        // A non-empty service remark replaces the count when isShowNotice is 1.
        if (!StringUtil.isNullOrEmpty(AppLiveData.serviceRemark)) {
            if (AppLiveData.isShowNotice == 1) {
                tvzongjilu.setText(AppLiveData.serviceRemark);
            }
        }
        mMonth = mMonth - 1;
    }

    private void checkafter() {
        Date nowdate = new Date();
        int sellday = AppLiveData.sellDay;
        // Example with sellDay 7: the limit is now plus 5 days. Day +6 at midnight is after it, so
        // next-day is greyed out, while day +5 at midnight is not. This matches the refusal rule
        // in afterday.
        Date afterselectdate = dateAdd(nowdate, sellday - 2);
        if (date.after(afterselectdate)) {
            afterday.setEnabled(false);
            afterday.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }


    private void checkbefore() {
        Date nowdate = new Date();
        // Today at midnight is before now, so previous-day is greyed out on today and on earlier
        // dates.
        if (date.before(nowdate)) {
            beforeday.setEnabled(false);
            beforeday.setTextColor(getResources().getColor(R.color.gray_text));
        }
    }

    private void dataShow() {
        // An empty shown list swaps in failmessage, which retries the search when tapped.
        if (UIList == null || UIList.size() == 0) {
            xlistView.setVisibility(View.GONE);
            failmessage.setVisibility(View.VISIBLE);
        } else {
            xlistView.setVisibility(View.VISIBLE);
            failmessage.setVisibility(View.GONE);
        }
    }

    // Static, so it is shared by all instances and survives activity recreation while the process
    // lives.
    private static int controlcount = 1;//控制日历返回的日期只处理一次


    @Override
    protected void onNewIntent(Intent intent) {
        // Reply from the calendar screen. An empty extra leaves the current value.
        String cal_dataday = intent.getStringExtra("dataday");
        String cal_lunarday = intent.getStringExtra("lunarday");
        if (!TextUtils.isEmpty(cal_dataday)) {
            con_startDate = cal_dataday;
        }

        if (!TextUtils.isEmpty(cal_lunarday)) {
            con_lunarday = cal_lunarday;
        }
        // Only the first reply after an ll_dataday tap searches and redraws. Later replies still
        // overwrite con_startDate but trigger nothing until the counter is reset.
        if (controlcount == 1) {
            getSchedulerHttpconnect();
            caculatetools();
            controlcount = 2;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back closes an open sort or filter overlay first and finishes only when none is
            // showing.
            if (ll_over.getVisibility() == View.GONE) {
                finish();
            } else {
                dismissOverUI();
            }
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    // Sorts both lists by a radio's comparator. It does not change sortPostion, so the next search
    // reapplies the last tab sort instead.
    private void sort(int id) {
        switch (id) {
            case R.id.rb_price_low:
                Collections.sort(UIList, OrderUtils.ORDER_BY_PRICE_HEIGHT);
                Collections.sort(dataList, OrderUtils.ORDER_BY_PRICE_HEIGHT);
                break;
            case R.id.rb_price_high:
                Collections.sort(UIList, OrderUtils.ORDER_BY_PRICE_BELOW);
                Collections.sort(dataList, OrderUtils.ORDER_BY_PRICE_BELOW);
                break;

            case R.id.rb_time_low:
                // Set before the time comparators only. It names the JDK switch that asks Arrays
                // for the older merge sort.
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(UIList, OrderUtils.ORDER_BY_TIME_HEIGHT);
                Collections.sort(dataList, OrderUtils.ORDER_BY_TIME_HEIGHT);

                break;
            case R.id.rb_time_high:
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(UIList, OrderUtils.ORDER_BY_TIME_BELOW);
                Collections.sort(dataList, OrderUtils.ORDER_BY_TIME_BELOW);

                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    // Rebuilds UIList from dataList in dataList's order, keeping the entries that pass the on-sale
    // flag, the time mask and the station mask.
    private void ticksFilter() {
        UIList.clear();
        byte time = filter.getTime();

        if (time == 0) {
            // An empty time mask is treated as all four periods, so unticking every time box shows
            // every hour.
            time = 0b1111;
        }
        int station = filter.getStation();
        for (WebScheduleVo webScheduleVo : dataList) {
            if (filter.isOnSale()) {
                if (!"1".equals(webScheduleVo.getIscansell())) {
                    continue;
                }
            }
            // 每 6 小时为一个时段，对应 time 的一个位
            int hour2Six = Integer.valueOf(webScheduleVo.getDeparttime().split(":")[0]) / 6;

            // Example: departure "13:40" gives 13 / 6 = 2, so mTime is 4 (0b100), the 12–18 bit.
            int mTime = (int) Math.pow(2, hour2Six);
            if ((mTime & time) == 0) {
                continue;
            }
            // The schedule is looked up among the SellTimer entries through equals. A result of -1
            // becomes 0xff, which passes whenever any of the station mask's low eight bits is set.
            int indexOf = AppLiveData.selltimerList.indexOf(webScheduleVo);

            int i = indexOf == -1 ? 0xff : ((int) Math.pow(2, indexOf));
            if ((i & station) == 0) {
                continue;
            }
            UIList.add(webScheduleVo);
        }

        // The rows have changed, so the open detail is closed.
        removeItemBottom();
        mViewHolder = null;
    }

    private void dismissOverUI() {
        ll_over.setVisibility(View.GONE);
        btn_filter.setSelected(false);
        btn_sort.setSelected(false);
    }

    private void showOverUI(boolean isFiler) {
        ll_over.setVisibility(View.VISIBLE);
        // Slides the overlay in from half of getWallpaperDesiredMinimumHeight.
        AnimationUtil.slideviewY(ll_over, getWallpaperDesiredMinimumHeight() / 2, 0.0F);
        LinearLayout ll_filter = (LinearLayout) findViewById(R.id.ll_filter);

        // Assigning a null listener clears any earlier click handler on these panels.
        ll_filter.setOnClickListener(null);
        rg_sort.setOnClickListener(null);

        if (isFiler) {
            rg_sort.setVisibility(View.GONE);
            ll_filter.setVisibility(View.VISIBLE);
            filer();
        } else {
            rg_sort.setVisibility(View.VISIBLE);
            ll_filter.setVisibility(View.GONE);
            sort();
        }
    }

    // Attaches occl to the four sort radios each time the sort panel opens.
    private void sort() {
        rb_time_low.setOnCheckedChangeListener(occl);
        rb_time_high.setOnCheckedChangeListener(occl);
        rb_price_low.setOnCheckedChangeListener(occl);
        rb_price_high.setOnCheckedChangeListener(occl);
    }

    @SuppressLint("ResourceAsColor")
    private void filer() {
        CheckBox cb_time_0_6 = (CheckBox) findViewById(R.id.cb_time_0_6);
        CheckBox cb_time_6_12 = (CheckBox) findViewById(R.id.cb_time_6_12);
        CheckBox cb_time_12_18 = (CheckBox) findViewById(R.id.cb_time_12_18);
        CheckBox cb_time_18_24 = (CheckBox) findViewById(R.id.cb_time_18_24);

        // The time boxes are cleared on the first build and restored from the mask afterwards.
        byte time = filter.getTime();
        if (!first) {
            cb_time_0_6.setChecked(false);
            cb_time_6_12.setChecked(false);
            cb_time_12_18.setChecked(false);
            cb_time_18_24.setChecked(false);
        } else {
            cb_time_0_6.setChecked((time & 0b1) > 0);
            cb_time_6_12.setChecked((time & 0b10) > 0);
            cb_time_12_18.setChecked((time & 0b100) > 0);
            cb_time_18_24.setChecked((time & 0b1000) > 0);
        }


        // Station boxes are rebuilt on each opening from selltimerList, and box i maps to station
        // bit i.
        LinearLayout ll_start = (LinearLayout) findViewById(R.id.ll_start);
        int size = AppLiveData.selltimerList.size();
        int paddingTop = cb_time_6_12.getPaddingTop();
        ll_start.removeAllViews();
        int station = filter.getStation();

        for (int i = 0; i < size; i++) {
            SellTimer sellTimer = AppLiveData.selltimerList.get(i);
            CheckBox checkBox = new CheckBox(this);
            checkBox.setTextColor(getResources().getColor(R.color.black_text));
            checkBox.setText(sellTimer.getBusshortname());
            checkBox.setButtonDrawable(R.drawable.bigboxcustomstyle);
            // The left padding is a fixed 50 pixels. The top padding is copied from a time box.
            checkBox.setPadding(50, paddingTop, 0, 0);
            checkBox.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            // Every box is ticked from its bit in the station mask. `first` is set to true on the
            // very first opening, so the time boxes mirror their bits from the next opening on.
            checkBox.setChecked(((int) Math.pow(2, i) & station) > 0);
            // Set inside the loop, so first becomes true only when at least one station exists.
            // With none, the time boxes are cleared again on every opening.
            first = true;
            ll_start.addView(checkBox);
        }

        TextView btn_start_filter = (TextView) findViewById(R.id.btn_queding_filter);
        TextView btn_quxiao_filter = (TextView) findViewById(R.id.btn_quxiao_filter);

        btn_quxiao_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissOverUI();
            }
        });
        // Confirm closes the overlay, writes time and station bits, rebuilds the list and redraws
        // the header.
        btn_start_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismissOverUI();
                filterSetTime();
                filterStart();
                ticksFilter();
                caculatetools();
            }


            // Sets or clears station bit i from box i. Bits for stations beyond the box count are
            // left unchanged.
            public void filterStart() {
                int count = ll_start.getChildCount();
                for (int i = 0; i < count; i++) {
                    CheckBox checkBox = (CheckBox) ll_start.getChildAt(i);
                    int pow = (int) Math.pow(2, i);
                    if (checkBox.isChecked()) {
                        filter.setStation(filter.getStation() | pow);
                    } else {
                        filter.setStation(filter.getStation() & (~pow));
                    }
                }
            }

            // Sets or clears each of the four time bits. With only 6–12 ticked the mask becomes
            // 0b0010; with none ticked it becomes 0, which ticksFilter reads as all.
            public void filterSetTime() {
                if (cb_time_0_6.isChecked()) {
                    filter.setTime((byte) (filter.getTime() | 0b1));
                } else {
                    filter.setTime((byte) (filter.getTime() & 0b11111110));
                }

                if (cb_time_6_12.isChecked()) {
                    filter.setTime((byte) (filter.getTime() | 0b10));
                } else {
                    filter.setTime((byte) (filter.getTime() & 0b11111101));
                }

                if (cb_time_12_18.isChecked()) {
                    filter.setTime((byte) (filter.getTime() | 0b100));
                } else {
                    filter.setTime((byte) (filter.getTime() & 0b11111011));
                }

                if (cb_time_18_24.isChecked()) {
                    filter.setTime((byte) (filter.getTime() | 0b1000));
                } else {
                    filter.setTime((byte) (filter.getTime() & 0b11110111));
                }

            }
        });
    }


    public void detailShow() {
        // Uses the open holder's arrow, so mViewHolder must be set. detailDismiss has the same
        // requirement.
        mViewHolder.tv_schdule_arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.detail_arrow_down);
    }

    public void detailDismiss() {
        mViewHolder.tv_schdule_arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.detail_arrow_up);
    }

    public void getScheduleState(String str) {
        tv_bus_state.setText(String.format(getString(R.string.tv_bus_states_), str));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sets AppLiveData.isNormal to true whenever the screen resumes.
        AppLiveData.isNormal = true;
    }


    // Static, and not tied to this activity's state. It maps help codes "016", "018" and "038"
    // into AppLiveData and ignores any other code.
    public static void getHelpParams(String code) {
        LoginServer loginServer = new LoginServer();
        loginServer.getHelpParam(code, new BaseHandler<ArrayList<HashMap<String, String>>>() {

            @Override
            protected void mHandleMessage(Message msg) {
            }

            @Override
            protected void handleSuccessMessage(ArrayList<HashMap<String, String>> result) {

                if (result != null && result.size() > 0) {
                    for (int i = 0; i < result.size(); i++) {
                        if ("016".equals(result.get(i).get("code"))) {
                            // Integer.valueOf throws NumberFormatException if the value is not
                            // numeric.
                            int refund = Integer.valueOf(result.get(i).get("value"));
                            AppLiveData.refundBeforeStartZi = refund;
                        } else if ("018".equals(result.get(i).get("code"))) {
                            AppLiveData.sellThenRefundZi = Integer.valueOf(result.get(i).get("value"));
                        } else if ("038".equals(result.get(i).get("code"))) {
                            AppLiveData.specialLineXuzhi = result.get(i).get("remark");
                        }
                    }
                } else {
                    // A null or empty answer sets sellDay to 7. A failed request changes nothing.
                    AppLiveData.sellDay = 7;
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
            }

            @Override
            protected void dialogDissmiss(String msg) {
            }

            @Override
            protected void dialogShow(String msg) {
            }
        });
    }

    /**
     * 保存本次查询的线路（出发城市→到达站）为最近线路，相同的线路只留最新一条。
     */
    public static void saveBusLine() {
        BusLine busLine = new BusLine();
        busLine.setStartname(AppLiveData.cityMessage.getStartname());
        busLine.setIP(AppLiveData.cityMessage.getIP());
        busLine.setUrl(AppLiveData.cityMessage.getUrl());
        busLine.setCitycode(AppLiveData.cityMessage.getCitycode());
        busLine.setStation(AppLiveData.stationMessage.getName());
        busLine.setCityname(AppLiveData.stationMessage.getCityname());
        SqliteHanler<BusLine> busLineSqliteHanler = new SqliteHanler<BusLine>(BusLine.class);
        busLineSqliteHanler.deleteObj(busLine);
        busLineSqliteHanler.insertData(busLine);
        // The database handle is released after the insert.
        busLineSqliteHanler.releaseSQLiteDatabase();
    }

    @Override
    public void onRefresh() {
        // A pull re-runs the search for the current date.
        getSchedulerHttpconnect();
    }

    @Override
    public void onLoadMore() {
    }

    private void onLoad() {
        // Stops both the header and footer animations, although footer loading is disabled in
        // findViewById. The header's last-refresh time is stamped as yyyy-MM-dd HH:mm.
        xlistView.stopRefresh();
        xlistView.stopLoadMore();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = formatter.format(System.currentTimeMillis());
        xlistView.setRefreshTime(dateString);
    }

    private void updatetabsUI(int timepaixuUI, int pricepaixuUI, int cansellUI) {
        // Labels follow the states: 1 is the descending text and 2 the ascending text, and
        // anything else shows the plain tab name.
        if (timepaixuUI == 1) {
            tab_scheduler_time.setText("时间从晚到早");
        } else if (timepaixuUI == 2) {
            tab_scheduler_time.setText("时间从早到晚");

        } else {
            tab_scheduler_time.setText("时间");
        }

        if (pricepaixuUI == 1) {
            tab_scheduler_price.setText("价格从高到低");
        } else if (pricepaixuUI == 2) {
            tab_scheduler_price.setText("价格从低到高");

        } else {
            tab_scheduler_price.setText("价格");
        }

        if (cansellUI == 1) {
            tab_scheduler_cansell.setText("可购班次");
        } else {
            tab_scheduler_cansell.setText("全部班次");
        }
    }

    private void sortByTabs(int postion) {
        // Cases 1 and 2 use the time comparators and 3 and 4 the price comparators. Other values
        // only record the case and redraw. dataList is sorted too, so lists rebuilt by ticksFilter
        // keep the same order.
        sortPostion = postion;
        switch (postion) {
            case 1:
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(UIList, OrderUtils.ORDER_BY_TIME_HEIGHT);
                Collections.sort(dataList, OrderUtils.ORDER_BY_TIME_HEIGHT);
                break;
            case 2:
                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
                Collections.sort(UIList, OrderUtils.ORDER_BY_TIME_BELOW);
                Collections.sort(dataList, OrderUtils.ORDER_BY_TIME_BELOW);

                break;
            case 3:
                Collections.sort(UIList, OrderUtils.ORDER_BY_PRICE_HEIGHT);
                Collections.sort(dataList, OrderUtils.ORDER_BY_PRICE_HEIGHT);
                break;
            case 4:
                Collections.sort(UIList, OrderUtils.ORDER_BY_PRICE_BELOW);
                Collections.sort(dataList, OrderUtils.ORDER_BY_PRICE_BELOW);
                break;
            default:
                break;
        }
        adapter.notifyDataSetChanged();
    }

    void showChoiceDialog() {
        // Builds a new bottom dialog, as wide as the screen, on each call, listing selltimerList's
        // short names in index order.
        dialogChoiceStation = new Dialog(this, R.style.theme_dialog_canlendar);
        Window win = dialogChoiceStation.getWindow();
        win.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        win.setAttributes(lp);

        View dialogView = this.getLayoutInflater().inflate(R.layout.dialog_choice_stations, null);
        list_chocie_station = (ListView) dialogView.findViewById(R.id.list_chocie_station);
        int size = AppLiveData.selltimerList.size();
        String[] stations = new String[size];
        for (int i = 0; i < size; i++) {
            stations[i] = AppLiveData.selltimerList.get(i).getBusshortname();
        }
        list_chocie_station.setAdapter(new ArrayAdapter<String>(this, R.layout.item_list_single_choice, stations));

        for (int i = 0; i < size; i++) {
            int station = filter.getStation();
            // Row i starts checked when station bit i is set.
            boolean z = ((int) (Math.pow(2, i)) & station) > 0;
            list_chocie_station.setItemChecked(i, z);
        }
        TextView dialog_cancel = (TextView) dialogView.findViewById(R.id.dialog_cancel);
        TextView dialog_ok = (TextView) dialogView.findViewById(R.id.dialog_ok);

        // The buttons report to setListenerAction as dialog_cancel and dialog_ok.
        dialog_cancel.setOnClickListener(this);
        dialog_ok.setOnClickListener(this);
        dialogChoiceStation.setContentView(dialogView);
        if (dialogChoiceStation != null && !dialogChoiceStation.isShowing()) {

            dialogChoiceStation.show();
        }
    }

    public void filterStartStation() {
        //各出发站选中状态写入 filter
        int count_zong = AppLiveData.selltimerList.size();

        for (int i = 0; i < count_zong; i++) {
            boolean ischecked = list_chocie_station.isItemChecked(i);
            int pow = (int) Math.pow(2, i);
            if (ischecked) {
                filter.setStation(filter.getStation() | pow);
            } else {
                filter.setStation(filter.getStation() & (~pow));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests on the field ticketServer and drops pending handler messages, including
        // a delayed DISMISSDIALOG, so none run after the screen is gone.
        ticketServer.cancel(false);
        schedulerHandler.removeCallbacksAndMessages(null);
        ActivityStackControlUtil.remove(this);
    }


    // Holds one schedule row's views for the adapter, which receives this class. btnBuy's tag
    // carries the row position, ll_schedule_detail receives the shared detail view, and
    // tv_schdule_arrow shows whether that detail is open.
    public static class ViewHolder {
        @TAInject
        public TextView btnBuy;
        public TextView tv_banci_shikebiao;
        @TAInject
        public RelativeLayout rl_item;

        public TextView tv_banci_departtime;
        public TextView txtStartStation;
        public TextView txtReachStation;
        public TextView txtPrice;
        public TextView txtDiscountPrice;

        public TextView tv_banci_tip, tv_banci_shoudan, tv_banci_liushuixian, tv_banci_jiaban;
        public TextView tvresidualseatnum;
        public TextView mtvresidualseatnum;
        public TextView tv_schdule_arrow;
        public LinearLayout ll_banci_shoudan;
        public View view_me;
        public LinearLayout ll_schedule_detail;


    }
}
