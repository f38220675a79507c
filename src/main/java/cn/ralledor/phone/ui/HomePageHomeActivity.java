/*
 * Runs the coach-ticket home screen. It holds departure and arrival city fields, a travel date
 * with its lunar date, a rotating notice strip, a banner carousel, a four-entry grid and a
 * recommendation area. onCreateFinish starts several server requests and a Baidu location client;
 * the located city goes through mHandler to checkStartCity and searchDepartCity, whose result
 * fills AppLiveData.departCity and then drives controlBusinessArea. Most selection state lives in
 * static AppLiveData fields that handleActivityResult and onResume read back into the views. A
 * search runs searchhicleStart, then checkStartCity, then searchBusList, then
 * ticketServer.searchScheduler, and ends in gotoSearchSchedulerActivity.
 */
package cn.ralledor.phone.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.HomeControlShowResult;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.AsyncImageLoader;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.CalendarUtil;
import cn.ralledor.phone.app.util.DrawableUtil;
import cn.ralledor.phone.app.util.InitAppnameUtil;
import cn.ralledor.phone.app.util.LayoutAnimationUtil;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.app.view.HomeWebDialog;
import cn.ralledor.phone.app.view.ListViewInScrollView;
import cn.ralledor.phone.app.view.PageScrollView;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.bean.CityBusiness;
import cn.ralledor.phone.bean.DepartCity;
import cn.ralledor.phone.bean.Dynamichtml;
import cn.ralledor.phone.business.SearchCityServer;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.festicity.bean.Description;
import cn.ralledor.phone.coach.festicity.config.SpringConfig;
import cn.ralledor.phone.coach.help.bean.NoticeBean;
import cn.ralledor.phone.coach.help.ui.NoticeListActivity;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;
import cn.ralledor.phone.coach.help.ui.WebForLunboActivity;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity2;
import cn.ralledor.phone.coach.ticket.adapter.HomeGridItemAdapter;
import cn.ralledor.phone.coach.ticket.adapter.HomeGridItemHolder;
import cn.ralledor.phone.coach.ticket.bean.CityMessage;
import cn.ralledor.phone.coach.ticket.bean.HomeGridItem;
import cn.ralledor.phone.coach.ticket.bean.SellTimer;
import cn.ralledor.phone.coach.ticket.bean.StationMessage;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.business.CityIndexServer;
import cn.ralledor.phone.coach.ticket.business.TicketServer;
import cn.ralledor.phone.coach.ticket.ui.CityIndexActivity;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;
import cn.ralledor.phone.gxapp.dataoperate.PhoneparaminfoServer;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.user.bean.VipUser;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class HomePageHomeActivity extends BaseActivity {

    /**
     * Created in doLocation; it is stopped in onPause and also after the first fix that carries
     * both province and city.
     */
    private LocationClient locationClient;
    /** 轮播图 */
    private PageScrollView home_pagescroll;
    private ListViewInScrollView home_tuijian_list;
    /**
     * Shown or hidden by controlBusinessArea, depending on whether any recommendation entry passes
     * its filter.
     */
    private LinearLayout home_tuijian_linear;
    @TAInject
    private RelativeLayout rl_cityswitch;
    @TAInject
    private LinearLayout homepage_linear;
    /** 到达监听回来的值 */
    public static final int RESULT_CODE_REACH = 21;
    /** 出发监听回来的值 */
    public static final int RESULT_CODE_START = 20;
    /**
     * After this result code, handleActivityResult refreshes both the start and the reach names
     * from AppLiveData.
     */
    public static final int RESULT_CODE_LINE = 22;
    /** 日期监听回来的值 */
    public static final int RESULT_CODE_DATE = 23;
    @TAInject
    private LinearLayout ll_search_data;
    /**
     * Shows one notice title at a time; homeHandler moves it to the next title on each
     * MSG_NOTICE_TIME tick.
     */
    private TextSwitcher ts_home_notice;
    @TAInject
    private LinearLayout ll_home_notice;
    @TAInject
    private LinearLayout ll_module_coach;
    @TAInject
    private LinearLayout ll_module_specialline;
    @TAInject
    private LinearLayout ll_module_citycar;
    @TAInject
    private Button btn_bus_search;
    // 显示日期的TextView
    private TextView txtStartDate;
    /**
     * Receives the lunar date prefixed with 农历, set by initDateTime, initSearchdata and
     * handleActivityResult.
     */
    private TextView tv_lunar_calendar;
    @TAInject
    private TextView tv_city_start;
    /** 每日活动弹窗 */
    private Description homeDialogDescription;
    /**
     * Holds the schedule list most recently handed to SearchSchedulerActivity; searchBusList
     * resets it before parsing a reply.
     */
    private ArrayList<WebScheduleVo> arrayList;
    /**
     * Index of the notice title now on screen; it wraps to 0 at the end of the list, and the
     * notice click uses it to pick which notice to open.
     */
    private int home_notice_position;
    /**
     * Date string read from the preference key lastDialogShowDate; the activity dialog is
     * requested only when CalendarUtil.isToday says it is not today.
     */
    private String lastDialogShowDate;

    @TAInject
    private TextView tv_city_end;
    /**
     * Replaced by the list carried in MSG_NOTICE; MSG_NOTICE_TIME ticks and notice clicks index
     * into it.
     */
    private ArrayList<NoticeBean> noticeBeansList;
    @TAInject
    private TextView title_left;
    @TAInject
    private TextView tv_selfappname;// 首页app名称
    @TAInject
    private TextView title_right;

    @TAInject
    private GridView gv_pagehome_btnsarear;// 九宫格式布局
    private HomeGridItemAdapter gridItemAdapter;
    /**
     * Filled once by initGridItems; the order of the items must match the positions used in the
     * grid click switch.
     */
    private List<HomeGridItem> gridItemList = new ArrayList<HomeGridItem>();// 四个条目

    /**
     * Collects the entries of tuijians that pass controlBusinessArea's filter; it is cleared at
     * the start of every run.
     */
    List<HomeControlShowResult> tempResults = new ArrayList<HomeControlShowResult>();
    /**
     * Static copy of the first departure city found by searchDepartCity; onResume passes it to
     * AppLiveData.departCity through tongbu whenever it is non-null.
     */
    public static DepartCity homeDepartCity;

    /** 定位的城市 */
    private String currentCity = "定位中";

    /**
     * Overwritten by every MSG_LOCATION message that arrives while the screen has focus.
     */
    private String locationCity = "北京"; // 定位到的城市，默认在北京
    /**
     * True from onResume until onPause; location messages that arrive while it is false are
     * dropped.
     */
    private boolean isfocus = true;
    /**
     * Drives the notice rotation; cancelled in onDestroy so it schedules no ticks after that.
     */
    private Timer timer = new Timer();

    private TicketServer ticketServer;
    private ProgressDialog progressDialog;
    private CityIndexServer cityIndexServer;
    /**
     * 用于存放imageview的
     */
    private List<ImageView> imageViews;

    private AsyncImageLoader asyncImageLoader;

    private PhoneparaminfoServer phoneParamServer;

    private ScrollView homepage_scroll_bellow;
    /**
     * Key passed to getDynamicHtml to fetch the recommendation configuration.
     */
    private static String controlShow = "205";
    /**
     * Null until getHttpParams parses a reply, so controlBusinessArea leaves the recommendation
     * area alone before then.
     */
    private List<HomeControlShowResult> tuijians;

    /**
     * What value for mHandler; the two notice codes below are handled by homeHandler.
     */
    private static final int MSG_LOCATION = 101;

    private static final int MSG_NOTICE = 1;
    protected static final int MSG_NOTICE_TIME = 2;

    /**
     * Handles MSG_LOCATION sent by setLocationMsg; because it is also passed to checkStartCity,
     * the city list from that call comes back to its handleSuccessMessage.
     */
    private BaseHandler<List<CityMessage>> mHandler = new BaseHandler<List<CityMessage>>() {

        @Override
        protected void mHandleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOCATION:
                    // Location updates are ignored while the activity is paused.
                    if (isfocus) {
                        locationCity = (String) msg.obj;
                        // The reply to this check comes back to this same handler, in
                        // handleSuccessMessage below.
                        cityIndexServer.checkStartCity(locationCity, "1", "10", mHandler);

                        if ("定位中".equals(currentCity)) {
                            // 当定位位置和当前城市都是定位中时，进行车站数据接口访问初始化
                            currentCity = locationCity;
                            // 目的城市数据初始化
                            searchDepartCity(currentCity);
                        } else {// 定位城市与当前城市
                            // Both branches search with locationCity, so in every case here the
                            // departure-city search uses the city just located.
                            if (locationCity != null && locationCity.equals(currentCity)) {
                                searchDepartCity(locationCity);
                            } else {
                                searchDepartCity(locationCity);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        protected void handleSuccessMessage(List<CityMessage> list) {
            if (list != null && list.size() > 0) {// 有专线车票数据
                CityMessage cityMessage = list.get(0);
                if (cityMessage instanceof CityMessage) {// 定位城市有卖车票
                    // An already chosen start city is kept; the located city fills in only when no
                    // start name is set yet.
                    if (StringUtil.isNullOrEmpty(AppLiveData.cityMessage.getStartname())) {// 纯新安装
                        // 当定位城市在之前的出发城市不存在时，则默认使用定位城市覆盖之前选择的出发城市
                        AppLiveData.cityMessage = cityMessage;
                        // The view is updated together with the shared cityMessage so that the
                        // screen and AppLiveData agree.
                        tv_city_start.setText(cityMessage.getStartname());
                        // 定位城市变化，进行服务地址的重新拼装
                        InitHostAddress();
                    }
                }
            }
        }

        // A failed start-city check is ignored, leaving the current start city unchanged.
        @Override
        protected void handleFailMessage(String msg) {

        }

        @Override
        protected void dialogDissmiss(String msg) {
        }

        @Override
        protected void dialogShow(String msg) {

        }

    };

    private PreferenceHandle preferenceHandle = MyApplication.getConfig();

    private SearchCityServer cityServer;


    /**
     * Main-thread handler for the notice list reply and the rotation ticks; the timer thread only
     * posts MSG_NOTICE_TIME here, so every view update runs on the thread that built the activity.
     */
    private Handler homeHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_NOTICE:
                    // The cast assumes obj holds an ArrayList of NoticeBean; any other type throws
                    // ClassCastException here.
                    noticeBeansList = (ArrayList<NoticeBean>) msg.obj;
                    if (noticeBeansList != null && noticeBeansList.size() > 0) {
                        ll_home_notice.setVisibility(View.VISIBLE);
                        // The factory must be set before setText; each makeView inflates
                        // homepage_notice_item, so that layout's root has to be a TextView.
                        ts_home_notice.setFactory(new ViewSwitcher.ViewFactory() {

                            @Override
                            public View makeView() {
                                TextView view = (TextView) getLayoutInflater().inflate(R.layout.homepage_notice_item, null);
                                return view;
                            }
                        });
                        // The first title is shown at once while home_notice_position stays 0, so
                        // a click opens this notice.
                        ts_home_notice.setText(noticeBeansList.get(0).getTitle());
                        // The first tick comes after 2000 ms and then every 3000 ms; ticks are
                        // scheduled only when the list is non-empty, so MSG_NOTICE_TIME never
                        // indexes an empty list.
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                homeHandler.sendEmptyMessage(MSG_NOTICE_TIME);
                            }
                        }, 2000, 3000);
                    } else {
                        ll_home_notice.setVisibility(View.GONE);
                    }
                    break;
                case MSG_NOTICE_TIME:
                    // With three notices the index runs 0, 1, 2, 0, 1 and so on.
                    home_notice_position++;
                    if (home_notice_position >= noticeBeansList.size()) {// 返回第一个
                        home_notice_position = 0;

                    }
                    NoticeBean nb = noticeBeansList.get(home_notice_position);
                    ts_home_notice.setText(nb.getTitle());
                    break;

                default:
                    break;
            }
        };
    };




    @Override
    public void onCreateFinish() {
        // The layout is set first, because every view access below depends on it.
        setContentView(R.layout.activity_homepage_home);

        // title_left starts with the 定位中 placeholder; initSearchdata later compares the departure
        // city name against this text.
        title_left.setText(currentCity);
        cityServer = new SearchCityServer();

        // Gives the field a non-null value before the notice reply reaches homeHandler.
        noticeBeansList = new ArrayList<NoticeBean>();
        cityServer.getHomeNoticeList(homeHandler);

        // Fills the date and lunar-date views before any search can read them.
        initDateTime();
        ticketServer = new TicketServer();
        cityIndexServer = new CityIndexServer();
        // The dialog is bound to ticketServer here, and searchBusList binds it again through
        // setEndHanle before showing it.
        progressDialog = new ProgressDialog(this, ticketServer);
        asyncImageLoader = new AsyncImageLoader();
        phoneParamServer = new PhoneparaminfoServer();
        // Must come after phoneParamServer and asyncImageLoader are created, because
        // initPageScroll uses both.
        initPageScroll();

        // On API level 10 and above, overscroll is turned off for the lower scroll view.
        if (Build.VERSION.SDK_INT >= 10) {
            homepage_scroll_bellow.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }

        // 初始化推荐栏目
        getHttpParams();

        // 定位
        doLocation();

        lastDialogShowDate = preferenceHandle.getString("lastDialogShowDate", "");
        // getHomeActiveDialog stores today's date after it shows the dialog, which stops a second
        // request on the same day.
        if (!CalendarUtil.isToday(lastDialogShowDate)) {// 判断每天展示一次

            // 请求看是否有弹窗
            getHomeActiveDialog();
        }
//		得到自定义的app名称
        InitAppnameUtil.getInstance().getAppname(tv_selfappname);
        initGridItems();//初始化九宫格区域
    }
//    初始化网格式按钮
    private void initGridItems(){
        HomeGridItem item1=new HomeGridItem();
        item1.topimage = R.drawable.gv_item_show;
        item1.bottomtext = "演出";
        HomeGridItem item2=new HomeGridItem();
        item2.topimage = R.drawable.gv_item_scenicspot;
        item2.bottomtext = "景区";
        HomeGridItem item3=new HomeGridItem();
        item3.topimage = R.drawable.gv_item_notice;
        item3.bottomtext = "公告";
        HomeGridItem item4=new HomeGridItem();
        item4.topimage = R.drawable.gv_item_card;
        item4.bottomtext = "二维码";
        gridItemList.add(item1);
        gridItemList.add(item2);
        gridItemList.add(item3);
        gridItemList.add(item4);
        gridItemAdapter=new HomeGridItemAdapter(this,R.layout.item_toppic_bottomtext,gridItemList,HomeGridItemHolder.class,this);
        gv_pagehome_btnsarear.setAdapter(gridItemAdapter);
        gv_pagehome_btnsarear.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions follow the order of gridItemList: 0 performances, 1 scenic spots, 2
                // the notice list, 3 the QR code page.
                switch (i){
                    case 0:// 演出
                        // WebBrowseActivity takes its page from the title and url extras; cases 1
                        // and 3 and the notice click use the same two keys.
                        Intent traintent = new Intent(HomePageHomeActivity.this, WebBrowseActivity.class);
                        traintent.putExtra("title", "演出");
                        String url_show = "http://tickets.example/show";
                        traintent.putExtra("url", url_show);
                        startActivity(traintent);
                        break;
                    case 1:// 景区
                        Intent scenicspot = new Intent(HomePageHomeActivity.this, WebBrowseActivity.class);
                        scenicspot.putExtra("title", "景区");
                        String url = "http://tickets.example/travel";
                        scenicspot.putExtra("url", url);
                        startActivity(scenicspot);
                        break;
                    case 2://公告
                        startOneActivity(NoticeListActivity.class);
                        break;
                    case 3://二维码

                        Intent wintent = new Intent(HomePageHomeActivity.this, WebBrowseActivity.class);
                        wintent.putExtra("title", "二维码");
                        // Built on UrlConfig.HOST, so this page moves with the configured host
                        // while cases 0 and 1 use fixed addresses.
                        String scanurl = UrlConfig.HOST + "public/www/qrcode.html";
                        wintent.putExtra("url", scanurl);
                        startActivity(wintent);
                        break;
                }
            }
        });
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.title_right://地图更改区域
                startOneActivity(HomeMapLocationActivity.class);
                break;
            case R.id.ll_home_notice:

                // Opens the notice whose title is on screen at that moment, because the index is
                // the rotation position.
                NoticeBean bean = noticeBeansList.get(home_notice_position);
                Intent intent3 = new Intent(this, WebBrowseActivity.class);
                intent3.putExtra("title", getResources().getString(R.string.title_notice_detial));
                intent3.putExtra("url", bean.getUrl());
                startActivity(intent3);
                break;
            case R.id.tv_city_start:
                // cityidex tells CityIndexActivity which field to fill: 1 for start, 2 for
                // arrival.
                Intent intent = new Intent(this, CityIndexActivity.class);
                /** 告知页面知道是点击出发监听 */
                intent.putExtra("cityidex", 1);
                intent.putExtra("startfrom", "homepagehome");
                // Started through getParent() with request code 10, so the result goes to the
                // parent activity's onActivityResult and not to this activity's.
                getParent().startActivityForResult(intent, 10);
                break;
            case R.id.tv_city_end:
                String startCityStr = tv_city_start.getText().toString().trim();
                // An arrival city can be picked only after a start city is shown.
                if (TextUtils.isEmpty(startCityStr)) {
                    MyApplication.toast("请先选择出发城市");
                } else {
                    intent = new Intent(this, CityIndexActivity.class);
                    /** 告知页面知道是点击到达监听 */
                    intent.putExtra("cityidex", 2);
                    intent.putExtra("startfrom", "homepagehome");
                    getParent().startActivityForResult(intent, 10);
                }
                break;
            case R.id.rl_cityswitch:
                // Swaps the start and arrival names on screen and in AppLiveData.
                stationNameSwitch();
                break;
            case R.id.ll_search_data:
                String MyStartDate = txtStartDate.getText().toString().trim();
                // The calendar opens only when a date is shown; the slide animation is applied to
                // the parent, which is the activity that started it.
                if (!TextUtils.isEmpty(MyStartDate)) {
                    intent = new Intent(this, CanlendarActivity2.class);
                    intent.putExtra("cantitle", "请选择日期");
                    intent.putExtra("canfoot", "取消选择");
                    intent.putExtra("mycanlendar", "HomePageHomeActivity");
                    getParent().startActivityForResult(intent, 10);
                    getParent().overridePendingTransition(
                            R.anim.fragment_down_in, R.anim.fragment_up_out);
                }
                break;
            case R.id.btn_bus_search:
                // Logs an analytics event before the search begins.
                MobclickAgent.onEvent(getApplicationContext(), "btn_home_bussearch");
                searchhicleStart();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        homepage_scroll_bellow.smoothScrollBy(0, 0);
        // homeDepartCity is set only on a successful searchDepartCity, so before that the shared
        // departure city is left untouched.
        if (homeDepartCity != null) {
            AppLiveData.departCity.tongbu(homeDepartCity);
        }
        AppLiveData.isBuySuccess = false;
        InitHostAddress();
        initSearchdata();
        isfocus = true;
        // getListAnim gives null when the current tab status has no animation; in that case the
        // layout animation is left unchanged.
        if (LayoutAnimationUtil.getListAnim(AppLiveData.tabChangeStatus) != null) {
            homepage_linear.setLayoutAnimation(LayoutAnimationUtil.getListAnim(AppLiveData.tabChangeStatus));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        isfocus = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        preferenceHandle.close();
        homeHandler.removeCallbacksAndMessages(null);
        mHandler.removeCallbacksAndMessages(null);
        timer.cancel();
    }

    /**
     * 仅仅做了出发，到达，日期的初始化
     */
    void initSearchdata() {
        String startStation, reachStation, dataday, lunarday;
        if (AppLiveData.cityMessage != null) {
            startStation = AppLiveData.cityMessage.getStartname();
            tv_city_start.setText(startStation);
        }
        if (AppLiveData.stationMessage != null) {
            reachStation = AppLiveData.stationMessage.getName();
            tv_city_end.setText(reachStation);
        }
        // The date views are refreshed only when both the solar date and the lunar date are set.
        if (AppLiveData.yangLiDate != null && AppLiveData.nongLiDate != null) {
            dataday = AppLiveData.yangLiDate;
            lunarday = AppLiveData.nongLiDate;
            txtStartDate.setText(dataday);
            tv_lunar_calendar.setText("农历" + lunarday);
        }

        // When the departure city name differs from the text in title_left, a new search runs; for
        // example, title_left showing 定位中 against a departure city named 南宁 triggers
        // searchDepartCity, whose callbacks call controlBusinessArea.
        if (AppLiveData.departCity != null) {
            String oldCity = title_left.getText().toString();
            if (AppLiveData.departCity.getCityName() != null
                    && !(AppLiveData.departCity.getCityName().equals(oldCity))) {
                // 调用异步
                searchDepartCity(AppLiveData.departCity.getCityName());
            } else {
                controlBusinessArea();

            }

        }

    }

    /**
     * Keeps an entry only when isIsshow() is 1; if isIsbusiness() is also 1, getOpening must find
     * its code among the departure city's businesses. For example, an entry with show 1, business
     * 1 and a code that is not listed is dropped, while one with show 1 and business 0 is kept.
     */
    private void controlBusinessArea() {
        tempResults.clear();
        if (tuijians != null) {
            for (int i = 0; i < tuijians.size(); i++) {
                HomeControlShowResult rs = tuijians.get(i);
                if (rs.isIsshow() == 1) {
                    if (rs.isIsbusiness() == 1) {
                        boolean b = getOpening(rs.getCode());
                        if (b) {
                            tempResults.add(rs);
                        }
                    } else {
                        tempResults.add(rs);
                    }
                }

            }
            // Only the number of kept entries is used here: zero hides the recommendation
            // container, and any other count shows it.
            if (tempResults.size() == 0) {
                home_tuijian_linear.setVisibility(View.GONE);
            } else {
                home_tuijian_linear.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Plain holder that pairs an icon id and a title with an availability flag and a target
     * Activity class.
     */
    class ModuleItem {
        int iconID;
        String titleString;
        boolean isAvilable;
        Class<?> intentClass;
    }

    /**
     * Receives Baidu location callbacks and hands the first usable fix on to setLocationMsg.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                return;
            } else {
                StringBuffer sb = new StringBuffer(256);
                if (location.getLocType() == BDLocation.TypeGpsLocation) { // 当gps定位成功，回调此方法
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());// 单位：公里每小时
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());// 当前手机在联网时，定位需要的卫星数
                }
                // Only GPS and network fixes are accepted; any other location type is ignored, and
                // the client keeps scanning.
                if (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation) { // 当gps或网络定位成功，回调此方法，更新定位缓存
                    // A fix must carry both province and city; it is stored in AppLiveData,
                    // forwarded, and the client is stopped, so one good fix ends the repeating
                    // scan.
                    if (location.getProvince() != null && location.getCity() != null) {
                        AppLiveData.currentLocation = location;
                        setLocationMsg(location);

                        if (locationClient != null) {
                            locationClient.stop();
                        }
                    }
                }
            }
        }

        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /**
     * 更新定位到的城市 市
     *
     * @param location
     */
    private void setLocationMsg(BDLocation location) {
        String city = location.getCity();// 市

        System.out.println("activity定位后获取的城市：" + city);
        Message msg = Message.obtain();
        msg.what = MSG_LOCATION;
        msg.obj = city;
        mHandler.sendMessage(msg);
    }

    /**
     * 拼装城市信息中的host,HTTP提交地址
     */
    private void InitHostAddress() {
        MyApplication.getParams("008" + "|" + "012" + "|" + "037" + "|" + SpringConfig.LOTERRYACITIVITY_ID + "|" + SpringConfig.SHAREACTIIVITY_ID);
    }

    /**
     * Chooses by resultCode alone and ignores requestCode; city names are read from AppLiveData,
     * not the intent, and only the date case reads extras, so data must be non-null for that case.
     */
    public void handleActivityResult(int requestCode, int resultCode,
                                     Intent data) {
        if (resultCode == RESULT_CODE_START) {
            String startStation = AppLiveData.cityMessage.getStartname();
            tv_city_start.setText(startStation);
        } else if (resultCode == RESULT_CODE_REACH) {
            String reachStation = AppLiveData.stationMessage.getName();
            tv_city_end.setText(reachStation);
        } else if (resultCode == RESULT_CODE_LINE) {
            String startStation = AppLiveData.cityMessage.getStartname();
            String reachStation = AppLiveData.stationMessage.getName();
            tv_city_start.setText(startStation);
            tv_city_end.setText(reachStation);
        } else if (resultCode == RESULT_CODE_DATE) {
            String dataday = data.getStringExtra("dataday");
            String lunarday = data.getStringExtra("lunarday");
            // Empty extras leave the current date views unchanged.
            if (!TextUtils.isEmpty(dataday))
                txtStartDate.setText(dataday);
            if (!TextUtils.isEmpty(lunarday))
                tv_lunar_calendar.setText("农历" + lunarday);
        }
    }

    /**
     * 专线初始化数据根据定位信息判断当前城市是否有卖票
     *
     * @param cityName
     */
    private void searchDepartCity(String cityName) {
        // 根据定位城市，去搜索所有，取第一个作为初始化的城市
        cityServer.SearchDepartCity(cityName, "", "",
                new BaseHandler<List<DepartCity>>() {

                    @Override
                    protected void dialogShow(String msg) {
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }

                    @Override
                    protected void handleSuccessMessage(List<DepartCity> result) {
                        // 主要多端数据缓存
                        if (result != null && result.size() > 0) {
                            DepartCity departCity = result.get(0);
                            AppLiveData.departCity = departCity;
                            // The static field gets its own new DepartCity object, filled through
                            // tongbu, and not the same reference as AppLiveData.departCity.
                            HomePageHomeActivity.homeDepartCity = new DepartCity();
                            homeDepartCity.tongbu(departCity);
                        }

                        controlBusinessArea();
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // Shows the server's failure message, and the filter still runs on
                        // whatever departure city was set before.
                        MyApplication.toast(msg);
                        controlBusinessArea();
                    }

                });
    }

    // 使用百度地图定位位置
    private void doLocation() {
        // 用于定位
        locationClient = new LocationClient(this.getApplicationContext());
        // 注册监听函数
        locationClient.registerLocationListener(new MyLocationListenner());
        // 设置相关参数
        setLocationOption();
        locationClient.start();
    }

    // 修改定位配置
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setServiceName("com.baidu.location.service_v2.9");
        option.setAddrType("all");
        option.setPriority(LocationClientOption.NetWorkFirst); // 设置网络优先
        option.setScanSpan(3000);
        option.setPoiNumber(10);
        option.disableCache(true); // 默认不使用缓存
        locationClient.setLocOption(option);
    }

    /**
     * Checks that both names are present, then confirms the start city with the server before
     * searchBusList runs the actual schedule query.
     */
    private void searchhicleStart() {
        String startStation = tv_city_start.getText().toString().trim();
        String reachStation = tv_city_end.getText().toString().trim();
        if (TextUtils.isEmpty(startStation)) {
            MyApplication.toast("未选择出发城市");
            return;
        } else if (TextUtils.isEmpty(reachStation)) {
            MyApplication.toast("未选择目的城市");
            return;
        }
        cityIndexServer.checkStartCity(startStation, "1", "10",
                new BaseHandler<List<CityMessage>>() {

                    @Override
                    protected void dialogShow(String msg) {
                        progressDialog.show("班次查询中");
                    }

                    @Override
                    protected void dialogDissmiss(String msg) {
						// Dismissal is posted 300 ms later on a Handler of the current thread, and
						// any exception from dismiss is printed and ignored.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								try {
									progressDialog.dismiss("班次查询中");
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}, 300);
                    }

                    @Override
                    protected void mHandleMessage(Message msg) {
                    }

                    @Override
                    protected void handleSuccessMessage(
                            List<CityMessage> list) {
                        if (list != null && list.size() > 0) {// 有专线车票数据
                            CityMessage cityMessage = list.get(0);
                            if (cityMessage instanceof CityMessage) {// 定位城市有卖车票
                                // The search goes on only when the server's first match has the
                                // same start name as the shared cityMessage; for example, shared A
                                // and reply A runs searchBusList, while reply B opens an empty
                                // results screen.
                                if (cityMessage.getStartname() != null
                                        && cityMessage
                                            .getStartname()
                                            .equals(
                                                    AppLiveData.cityMessage
                                                            .getStartname())) {
                                    AppLiveData.cityMessage = cityMessage;
                                    // 定位城市变化，进行服务地址的重新拼装
                                    InitHostAddress();
                                    searchBusList();
                                } else {
                                    // Clears the sell timers so that the results screen does not
                                    // show any from an earlier search.
                                    AppLiveData.selltimerList.clear();
                                    gotoSearchSchedulerActivity(null);
                                }
                            }
                        } else {
                            AppLiveData.selltimerList.clear();
                            gotoSearchSchedulerActivity(null);
                        }

                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // 选择的城市没有卖票
                        AppLiveData.selltimerList.clear();
                        gotoSearchSchedulerActivity(null);

                        return;
                    }

                });

    }

    /**
     * 按照公交的处理方式进行搜索访问，将出发地匹配成功的进行搜索
     * */
    private void searchBusList() {
        String startDate = txtStartDate.getText().toString().trim();
        String startStation = tv_city_start.getText().toString().trim();
        String reachStation = tv_city_end.getText().toString().trim();
        if (TextUtils.isEmpty(startStation)) {
            MyApplication.toast("请先选择出发城市");
            return;
        } else if (TextUtils.isEmpty(reachStation)) {

            MyApplication.toast("请先选择目的城市");
            return;
        } else if (TextUtils.isEmpty(startDate)) {
            MyApplication.toast("请先选出发日期");
            return;
        }

        CityMessage cityMessage = AppLiveData.cityMessage;
        // A start city without a citycode cannot be searched, so the user is sent back to pick it
        // again.
        if (TextUtils.isEmpty(cityMessage.getCitycode())) {
            MyApplication.toast("请重新选择出发城市");
            return;
        }

        String url = cityMessage.getUrl();
        String ip = cityMessage.getIP();
        if (url == null) {
            url = "";
        }

        if (ip == null) {
            ip = "";
        }

        ticketServer.searchScheduler(startDate, cityMessage.getCitycode(),
                url, ip, reachStation,
                new BaseHandler<List<Object>>() {

                    @Override
                    protected void dialogShow(String msg) {
                        progressDialog.setEndHanle(ticketServer);
                        progressDialog.show(msg);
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
                    protected void mHandleMessage(Message msg) {
                    }

                    @Override
                    protected void handleSuccessMessage(List<Object> schedule) {
                        AppLiveData.selltimerList.clear();
                        arrayList = null;
                        // Splits a mixed reply: for example, SellTimer a, ArrayList L, SellTimer b
                        // gives selltimerList a and b and schedule list L; if more than one list
                        // appears, the last one is used, and any other element type throws
                        // ClassCastException.
                        for (int i = 0; i < schedule.size(); i++) {
                            if (schedule.get(i) instanceof ArrayList<?>) {
                                arrayList = (ArrayList<WebScheduleVo>) schedule
                                        .get(i);
                            } else {
                                AppLiveData.selltimerList
                                        .add((SellTimer) schedule.get(i));
                            }
                        }

                        gotoSearchSchedulerActivity(arrayList);
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // 选择的城市没有卖票
                        AppLiveData.selltimerList.clear();
                        gotoSearchSchedulerActivity(null);
                        return;
                    }

                });
        // Runs right after searchScheduler returns, whatever the outcome of the request.
        SearchSchedulerActivity.saveBusLine();
    }

    /**
     * Only the names are swapped, both in the views and in the shared cityMessage and
     * stationMessage; any other fields on those objects keep their old values.
     */
    private void stationNameSwitch() {
        String startStation = tv_city_start.getText().toString().trim();
        String reachStation = tv_city_end.getText().toString().trim();
        if (TextUtils.isEmpty(startStation)) {
            MyApplication.toast("未选择出发城市");
            return;
        } else if (TextUtils.isEmpty(reachStation)) {
            MyApplication.toast("未选择目的城市");
            return;
        }
        tv_city_start.setText(reachStation);
        tv_city_end.setText(startStation);
        AppLiveData.cityMessage.setStartname(reachStation);
        AppLiveData.stationMessage.setName(startStation);

    }

    /**
     * Builds new StationMessage and CityMessage objects that hold only the swapped names and puts
     * them in AppLiveData, so every other field on them starts at its default.
     */
    private void getnewStationInfor() {
        StationMessage mStation = new StationMessage();
        mStation.setName(AppLiveData.cityMessage.getStartname());

        CityMessage mCityMessage = new CityMessage();
        mCityMessage.setStartname(AppLiveData.stationMessage.getName());
        // 重新赋值
        AppLiveData.stationMessage = mStation;
        AppLiveData.cityMessage = mCityMessage;
    }


    /**
     * A null list becomes an empty one, so the schedule extra is never null; arrayList is set to
     * the list that is sent, and the results screen also gets the date, both names and the reach
     * city.
     */
    private void gotoSearchSchedulerActivity(
            ArrayList<WebScheduleVo> scheduleList) {
        Intent intent = new Intent(HomePageHomeActivity.this,
                SearchSchedulerActivity.class);
        intent.putExtra("startDate", txtStartDate.getText().toString());
        intent.putExtra("startStation", tv_city_start.getText().toString().trim());
        intent.putExtra("reachStation", tv_city_end.getText().toString().trim());
        intent.putExtra("reachCity", StringUtil.getString(AppLiveData.stationMessage.getCityname()));
        if (scheduleList == null) {
            scheduleList = new ArrayList<WebScheduleVo>();
        }
        arrayList = scheduleList;
        intent.putExtra("schedule", arrayList);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
    }

    /**
     * 获取首页推荐栏目的显示配置
     */
    private void getHttpParams() {
        phoneParamServer.getDynamicHtml(controlShow,
                new BaseHandler<List<Dynamichtml>>() {

                    @Override
                    protected void dialogShow(String msg) {

                    }

                    @Override
                    protected void dialogDissmiss(String msg) {

                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void handleSuccessMessage(List<Dynamichtml> t) {
                        if (t == null || t.isEmpty()) {
                            return;
                        }
                        String s = t.get(0).getHtmldata();

                        try {
                            Gson gson = new Gson();

                            List<HomeControlShowResult> result = gson.fromJson(
                                    s,
                                    new TypeToken<List<HomeControlShowResult>>() {
                                    }.getType());

                            tuijians = result;
                            controlBusinessArea();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    protected void handleFailMessage(String msg) {

                    }
                });
    }

    /**
     * 请求首页活动弹窗，展示后记录当天日期
     */
    private void getHomeActiveDialog() {
        phoneParamServer.getOneParams("601",
                new BaseHandler<String>() {

                    @Override
                    protected void dialogShow(String msg) {

                    }

                    @Override
                    protected void dialogDissmiss(String msg) {

                    }

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    @SuppressLint("SimpleDateFormat")
                    protected void handleSuccessMessage(String t) {
                        try {
                            if (!StringUtil.isNullOrEmpty(t)) {
                                JSONObject object = new JSONObject(t);
                                String isactive = object.getString("isactive");
                                String loadurl = object.getString("loadurl");
                                if ("1".equals(isactive) && !StringUtil.isNullOrEmpty(loadurl)) {
                                    homeDialogDescription = new Gson().fromJson(t, Description.class);
                                    String userId = "";
                                    String userToken = "";
                                    if (AppLiveData.isLogin) {
                                        userId = MyApplication.getConfig().getConfig(VipUser.class).getUserid();
                                        userToken = MyApplication.getConfig().getConfig(VipUser.class).getClienttoken();
                                    }
                                    // The separator depends on whether loadurl already holds a
                                    // query: page.html gives page.html?fromto=android&suserid=…,
                                    // and page.html?a=1 gives page.html?a=1&fromto=android…; the
                                    // user id and token stay empty unless logged in.
                                    String lotteryString = (loadurl.contains("?") ? "&" : "?") + "fromto=android&suserid=" + userId
                                            + "&usertoken=" + userToken;
                                    HomeWebDialog dialog = new HomeWebDialog(HomePageHomeActivity.this,
                                            loadurl + lotteryString,
                                            R.style.loading_dialog, homeDialogDescription);
                                    dialog.show();
                                    // 记录弹窗展示的日期
                                    String currentDay = CalendarUtil.getDateformat()
                                            .format(Long.valueOf(System.currentTimeMillis()));
                                    // Saving the formatted current day is what stops
                                    // onCreateFinish from requesting the dialog again until the
                                    // date changes.
                                    preferenceHandle.setString("lastDialogShowDate", currentDay);
                                    preferenceHandle.close();
                                }
                            }
                        } catch (Exception e) {
                            Logger.e("getHomeActiveDialog", e.getMessage());
                            preferenceHandle.close();
                        }
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // Preferences are closed after a failure as well as after showing the
                        // dialog or catching an exception.
                        preferenceHandle.close();
                    }
                });
    }

    /**
     * Returns true only when the shared departure city exists and one of its CityBusiness entries
     * has a businesscode equal to code; a null code, a null or empty list, or no match gives
     * false.
     */
    private boolean getOpening(String code) {
        boolean isOpen = false;

        if (AppLiveData.departCity == null) {
            isOpen = false;
        } else {
            List<CityBusiness> cityBusinesses = AppLiveData.departCity
                    .getCitybusinessList();

            if (cityBusinesses != null && cityBusinesses.size() > 0) {

                for (int i = 0; i < cityBusinesses.size(); i++) {
                    CityBusiness cityBusiness = cityBusinesses.get(i);
                    if (code != null
                            && code.equals(cityBusiness.getBusinesscode())) {
                        isOpen = true;
                        break;
                    }
                }

            }
        }

        return isOpen;
    }

    /**
     * Sizes the carousel to a 680 by 320 ratio and requests the banner setting; the reply callback
     * then decides from AppLiveData.paramvalue and AppLiveData.dpList, not from the reply string,
     * whether and what to show.
     */
    private void initPageScroll() {
        home_pagescroll = (PageScrollView) findViewById(R.id.home_pagescroll);
        home_pagescroll.setIsShowClose(false);
        // 修改图片大小适配屏幕，图片比例为680*320
        DrawableUtil.fitImageViewToScreen(this, home_pagescroll, 680, 320);
        imageViews = new ArrayList<ImageView>();

        // 做判断是否是否有图片，如果没有图片则不显示这个轮播图
        phoneParamServer.getPhoneparaminfo("102",
                new BaseHandler<String>() {

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void handleSuccessMessage(String t) {
                        // A paramvalue of 1 hides the carousel; any other value builds one
                        // ImageView for each dpList entry.
                        if (!"1".equals(AppLiveData.paramvalue)) {
                            home_pagescroll.setVisibility(View.VISIBLE);
                            // 当有图片时候在加载

                            for (int i = 0; i < AppLiveData.dpList.size(); i++) {
                                final ImageView imageView = new ImageView(
                                        HomePageHomeActivity.this);
                                // The tag holds the dpList index, which the click listener reads
                                // back to find its entry.
                                imageView.setTag(i);
                                Bitmap bitmap = asyncImageLoader
                                        .loadDrawable(AppLiveData.dpList.get(i)
                                                        .getImage(),
                                                new AsyncImageLoader.ImageCallback() {

                                                    @Override
                                                    public void imageLoaded(
                                                            Bitmap imageDrawable,
                                                            String imageUrl) {
                                                        if (imageDrawable != null) {
                                                            imageView
                                                                    .setImageBitmap(imageDrawable);
                                                        }

                                                    }
                                                });
                                // When loadDrawable returns no bitmap, the default banner is
                                // shown; the callback replaces it only if it later gets a non-null
                                // bitmap.
                                if (bitmap == null) {
                                    Bitmap bmp = BitmapFactory.decodeResource(
                                            getResources(),
                                            R.drawable.defaultbanner);
                                    imageView.setImageBitmap(bmp);

                                } else {
                                    imageView.setImageBitmap(bitmap);
                                }
                                imageView.setScaleType(ImageView.ScaleType.FIT_XY);

                                imageView
                                        .setOnClickListener(new View.OnClickListener() {

                                            @Override
                                            public void onClick(View v) {
                                                MobclickAgent
                                                        .onEvent(
                                                                getApplicationContext(),
                                                                "btn_home_lunboclick");
                                                int positon = (Integer) v
                                                        .getTag();
                                                String url_str = AppLiveData.dpList
                                                        .get(positon).getUrl();
                                                String sharetitle = AppLiveData.dpList
                                                        .get(positon)
                                                        .getSharetitle();

                                                String show = AppLiveData.dpList
                                                        .get(positon).getShow();
                                                String des = AppLiveData.dpList
                                                        .get(positon).getDes();
                                                String shareshow = AppLiveData.dpList
                                                        .get(positon)
                                                        .getShareShow();

                                                if (!StringUtil
                                                        .isNullOrEmpty(url_str)) {
                                                    // The first four characters, or the whole string if
                                                    // it is shorter, decide the target: an http prefix
                                                    // opens an external viewer with ACTION_VIEW;
                                                    // anything else is treated as a page id.
                                                    String front4 = url_str.length() >= 4
                                                            ? url_str.substring(0, 4)
                                                            : url_str;// 截取字符串里面的4位，用户判断是网址还是传输的参数
                                                    if ("http".equals(front4)) {
                                                        Intent intent = new Intent();
                                                        intent.setAction("android.intent.action.VIEW");
                                                        Uri content_url = Uri
                                                                .parse(url_str);
                                                        intent.setData(content_url);
                                                        startActivity(intent);
                                                    } else {
                                                        String front = url_str.length() >= 4
                                                                ? url_str.substring(0, 4)
                                                                : url_str;
                                                        if (!"http"
                                                                .equals(front)) {
                                                            // For example, id 1234 becomes UrlConfig.detailUrl
                                                            // followed by 1234.html, which opens in
                                                            // WebForLunboActivity with the entry's title and
                                                            // share fields.
                                                            url_str = UrlConfig.detailUrl
                                                                    + url_str
                                                                    + ".html";
                                                        }
                                                        String titleString = AppLiveData.dpList
                                                                .get(positon)
                                                                .getTitle();
                                                        Intent intent = new Intent(
                                                                HomePageHomeActivity.this,
                                                                WebForLunboActivity.class);

                                                        intent.putExtra(
                                                                "title",
                                                                titleString);
                                                        intent.putExtra("url",
                                                                url_str);
                                                        intent.putExtra(
                                                                "sharetitle",
                                                                sharetitle);

                                                        intent.putExtra("show",
                                                                show);
                                                        intent.putExtra("des",
                                                                des);
                                                        intent.putExtra(
                                                                "shareshow",
                                                                shareshow);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }
                                        });
                                imageViews.add(imageView);
                            }
                            home_pagescroll.setBackImages(imageViews,
                                    HomePageHomeActivity.this);
                            // The loop and close button start only after the images are attached.
                            home_pagescroll.setLoopTime(3);
                            home_pagescroll.setIsShowClose(true);
                            home_pagescroll.startLoop();
                        } else {// 没有轮播图时候进行不显示
                            home_pagescroll.setVisibility(View.GONE);

                        }

                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        // If the request fails, one default banner is shown and the carousel still
                        // loops.
                        Logger.e("zyq", "轮图片信息获取失败");
                        final ImageView imageView = new ImageView(
                                HomePageHomeActivity.this);
                        Bitmap bmp = BitmapFactory.decodeResource(
                                getResources(), R.drawable.defaultbanner);
                        imageView.setImageBitmap(bmp);
                        imageViews.add(imageView);
                        home_pagescroll.setBackImages(imageViews,
                                HomePageHomeActivity.this);
                        home_pagescroll.setLoopTime(3);
                        home_pagescroll.setIsShowClose(true);
                        home_pagescroll.startLoop();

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
     * 初始化时间，并往对象计算各个属性(以当前时间为起始时间)
     */
    private void initDateTime() {
        Calendar myCalendar = Calendar.getInstance();
        int mYear = myCalendar.get(Calendar.YEAR);
        int mMonth = myCalendar.get(Calendar.MONTH);
        int mDay = myCalendar.get(Calendar.DAY_OF_MONTH);

        String sourceTime = new StringBuilder()
                .append(mYear)
                .append("-")
                .append(
                        (mMonth + 1) < 10 ? "0" + (mMonth + 1)
                                : (mMonth + 1))
                .append("-")
                .append((mDay < 10) ? "0" + mDay : mDay)
                .toString();

        txtStartDate.setText(sourceTime);

        // 根据时间反向获取分属性
        myCalendar.set(Calendar.YEAR, mYear);
        myCalendar.set(Calendar.MONTH, mMonth);
        myCalendar.set(Calendar.DAY_OF_MONTH, mDay);
        // DAY_OF_WEEK is read from the same calendar and turned into a label by Util.getDayOfWeek;
        // the lunar day comes from a CalendarUtil built on this calendar.
        int y = myCalendar.get(Calendar.DAY_OF_WEEK);
        String caculateWeekDay = Util.getDayOfWeek(y);

        CalendarUtil calendarUtil = new CalendarUtil(myCalendar);

        tv_lunar_calendar.setText("农历 " + calendarUtil.getDay() + " (" + caculateWeekDay + ")");
    }
}
