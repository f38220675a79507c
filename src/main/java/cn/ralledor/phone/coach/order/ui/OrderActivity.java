/*
 * Runs the coach-ticket order screen: it shows the chosen schedule, keeps the rider list, contact
 * and insurance choice in step, validates them and then submits the order. State is shared through
 * static AppLiveData fields (mWebScheduleVo, riders, person, oftenUses) that other screens
 * launched from here also read. onCreateFinish clears that shared data and fills the schedule and
 * contact. onResume rebuilds the rider rows, total and insurance state each time the screen
 * returns. The create button runs ValidateOrder, then checkOrder, creatOrder and getWayId in turn,
 * each started from the previous request's success callback, and ends by opening PayActivity.
 */
package cn.ralledor.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.KeyValue;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OftenUseChange;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.bean.PolyList;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.business.PassengerServer;
import cn.ralledor.phone.coach.order.business.PayServer;
import cn.ralledor.phone.coach.order.view.ContactReviseActivity;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;
import cn.ralledor.phone.user.bean.VipUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ta.annotation.TAInject;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 订单创建页面
 */
@SuppressLint("DefaultLocale")
public class OrderActivity extends BaseActivity implements ContactReviseActivity.MyListener {
    /**
     * Click target handled in setListenerAction, where it opens the booking-notice dialog built by
     * showDialogRule.
     */
    @TAInject
    private Button btn_xuzhi;//查看预订须知按钮
    @TAInject
    private LinearLayout ll_xuzhi;//预订须知显示部分
    @TAInject
    private TextView tv_agreement, tv_agreement2;//同意协议按钮
    private CheckBox cbtn_agreement, cbtn_agreement2;//同意协议
    @TAInject
    private Button btn_create_order;//创建订单按钮
    @TAInject
    private LinearLayout ll_contact;//联系人信息
    private EditText ed_contact_name, ed_contact_phone;//联系人姓名\手机号
    private TextView tv_contact_card, tv_contact_email;//联系人身份证\联系邮箱
    @TAInject
    private TextView tv_add_rider;//添加乘车人按钮
    @TAInject
    private TextView tv_add_rider_1, tv_add_rider_2;
    /**
     * Built the first time showDialogRule runs and reused on later clicks, so only one notice
     * dialog instance exists.
     */
    private Dialog myDialog = null;
    /**
     * HTML template filled by initMoneyData; %1$s receives the formatted total.
     */
    private String myHtml;
    //协议地址
    private String busProtocolURL = "public/www/CoachNote.html";

    /**
     * Shared by every request callback below for show and dismiss; it is created with orderServer,
     * and setEndHanle rebinds it before checkOrder and the payment-way request.
     */
    private ProgressDialog progressDialog;
    private VipUser user;
    /**
     * Schedule being booked, copied from AppLiveData.mWebScheduleVo in initOrder or onResume;
     * setTotal and the order requests read its price and ids.
     */
    private WebScheduleVo webScheduleVo;
    private PassengerServer passengerServer;
    private OrderServer orderServer;
    private PreferenceHandle preferenceHandle;
    /**
     * Sent as the first two arguments of checkOrder and createOrder; setReviseContact sets both to
     * empty strings when nobody is logged in.
     */
    private String userName, userID;

    private TextView tv_bus_start_time, tv_banci,  tv_licheng, tv_order_total, tv_price, tv_start, tv_end,
            tv_bus_type;//时间,班次,票价,公里数, 车辆类型
    private LinearLayout ll_riders;//乘车人
    private View v_passengerline;
    private FrameLayout fl_mybus365;//乘车人外层
    private ImageView img_rightarrow;//乘车人箭头图片

    private LinearLayout ll_secure, ll_showNOInsurance, ll_passenger_rance, ll_citycarprice, ll_shuttle;//安全保险界面
    private TextView insurance_info, tv_chengyixianname, tv_insurance_info_mes, tv_no_insurance;
    private ScrollView sv;

    /**
     * Chosen insurance id: empty means nothing chosen yet, "-1" is handled by showPolists as
     * declined, any other value is looked up in polyLists. Set by onActivityResult or defaulted in
     * showPolists.
     */
    private String safeid = "";//保险
    /**
     * Premium per rider, added to each ticket price in setTotal; reset to 0.0 whenever insurance
     * is unsupported or declined.
     */
    private Double currentValue = 0.0;//当前保险价格
    private String currentMaxValue = "";//当前保险最高保额
    /**
     * Parsed in showPolists from the "polyLists" preference JSON; getInsure searches it by id.
     */
    private List<PolyList> polyLists = null;

    //安全保险说明协议的URL
    private String secureURL = "public/www/safeinsurance_explain.html";

    private String premiumid = "";//默认推荐的保险Id
    /**
     * Copied from AppLiveData.isInsure in showPolists; "0" shows the unsupported state, and the
     * insurance picker opens only when it is "1".
     */
    private String isinsure;//客运站是否支持购买保险 1-支持购买  0-不支持购买
    /**
     * Read from the "mustbuyinsur" preference; when it is "2", showPolists does not pick the first
     * insurance as a default.
     */
    private String mustbuyinsur;//是否必须购买保险

    /**
     * Request code for the insurance picker; onActivityResult only reads results carrying this
     * code.
     */
    private static final int CODE_forInsurance = 50;

    private TextView tv_getTicketWay, tv_smsTickets, tv_getTicketbyLisence;
    private ImageView iv_getTicketbysms, iv_getTicketbyLisence;

    private TextView tv_addschedule, tv_addscheduletip;
    private LinearLayout ll_addscheduletip;
    /**
     * Passed as the first argument of createOrder; set from the second agreement checkbox only
     * while ll_secure is visible, otherwise it keeps its previous value, which starts at 0.
     */
    private int getinsure;

    @SuppressLint("NewApi")
    @Override
    public void onCreateFinish() {
        try {
            setTitle(getString(R.string.title_create_order), R.drawable.back, 0);
            orderServer = new OrderServer();
            progressDialog = new ProgressDialog(this, orderServer);
            passengerServer = new PassengerServer();
            preferenceHandle = MyApplication.getConfig();
            // When logged in, the saved passenger list is fetched asynchronously into
            // AppLiveData.oftenUses, which tvaddrider checks later; setMsg with tag 50 or 51
            // repeats this user load.
            if (AppLiveData.isLogin) {
                user = preferenceHandle.getConfig(VipUser.class);
                //添加乘车人的数据
                getPassenger(user.getUserid());
            } else {
                goLogin();
            }

            ed_contact_name.setHintTextColor(getResources().getColor(
                    R.color.bse));
            ed_contact_phone.setHintTextColor(getResources().getColor(
                    R.color.bse));
            tv_contact_email.setHintTextColor(getResources().getColor(
                    R.color.bse));
            sv.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // setLayerType exists only from API 11, hence the version guard; both rider containers
            // are drawn in software.
            if (Build.VERSION.SDK_INT >= 11) {
                fl_mybus365.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                ll_riders.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            // Ticket-collection type "2" highlights both the SMS and the licence option; "1", "3"
            // and "4" highlight only SMS; any other value keeps the layout defaults.
            if ("2".equals(AppLiveData.getTicketTypes)) {
                iv_getTicketbysms.setBackgroundResource(R.drawable.smtype);
                tv_smsTickets.setTextColor(0xFF000000);
                iv_getTicketbyLisence.setBackgroundResource(R.drawable.lisencecard);
                tv_getTicketbyLisence.setTextColor(0xFF000000);
            } else if ("1".equals(AppLiveData.getTicketTypes) || "4".equals(AppLiveData.getTicketTypes) || "3".equals(AppLiveData.getTicketTypes)) {
                iv_getTicketbysms.setBackgroundResource(R.drawable.smtype);
                tv_smsTickets.setTextColor(0xFF000000);
            }
            ll_passenger_rance = (LinearLayout) findViewById(R.id.ll_passenger_rance);
            ll_passenger_rance.setOnClickListener(this);
            // Must run with AppLiveData.mWebScheduleVo set, because initOrder dereferences it
            // immediately.
            initOrder();
            //专线班次修改取票方式的文字
            if ("3".equals(AppLiveData.scheduleType)) {
                tv_getTicketWay.setText("乘车凭证：");
                btn_xuzhi.setText(getString(R.string.btn_order_xuzhi_specialline));
                tv_getTicketbyLisence.setText("身份证");
                tv_smsTickets.setText("短信");
            }
            // 始终隐藏软键盘
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // clearCache empties the shared riders and contact before setReviseContact refills the
            // contact from the logged-in user, so a new order does not inherit data from an
            // earlier one.
            clearCache();
            setReviseContact();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CODE_forInsurance) {
            if (-1 == resultCode) {
                if (null == data) {
                    return;
                }
                this.safeid = data.getStringExtra("safeid");
            }
        }
    }

    //显示保险的信息
    private void showInsurance(String insuranceParam) {
        if (insuranceParam.equals("0")) {
            //客运站支持购买保险 但不购买保险。
            insurance_info.setVisibility(View.VISIBLE);
            img_rightarrow.setVisibility(View.VISIBLE);
            ll_showNOInsurance.setVisibility(View.GONE);
            tv_insurance_info_mes.setVisibility(View.GONE);
            tv_chengyixianname.setTextColor(getResources().getColor(
                    R.color.black_text));
        } else if (insuranceParam.equals("1")) {
            //客运站支持购买保险 并购买保险。
            insurance_info.setVisibility(View.VISIBLE);
            img_rightarrow.setVisibility(View.VISIBLE);
            ll_showNOInsurance.setVisibility(View.GONE);
            tv_insurance_info_mes.setVisibility(View.VISIBLE);
            tv_chengyixianname.setTextColor(getResources().getColor(
                    R.color.black_text));
            insurance_info.setText(" ￥" + currentValue + "x"
                    + AppLiveData.riders.size() + "份");
            tv_insurance_info_mes.setText(Html
                    .fromHtml("<font color='#9e9e9e'>最高保额</font><font color='#F10F00'>"
                            + currentMaxValue + "</font><font color='#9e9e9e'>元</font>"));
        } else if (insuranceParam.equals("2")) {
            //客运站不支持购买保险：
            insurance_info.setVisibility(View.GONE);
            img_rightarrow.setVisibility(View.GONE);
            ll_showNOInsurance.setVisibility(View.VISIBLE);
            tv_insurance_info_mes.setVisibility(View.GONE);
            tv_chengyixianname.setTextColor(getResources().getColor(
                    R.color.chengyixian_gray));
        }
    }

    @Override
    public void setMsg(Object msg, int tag) {
        super.setMsg(msg, tag);
        if (tag == 51 || tag == 50) {
            user = preferenceHandle.getConfig(VipUser.class);
            userName = user.getUserid();
            userID = user.getUsername();
            getPassenger(user.getUserid());
            setReviseContact();
        }
    }

    /**
     * 通过联系人修改保存数据
     */
    private void setReviseContact() {
        AppLiveData.person = new OrderContactPerson();
        user = preferenceHandle.getConfig(VipUser.class);
        if (AppLiveData.isLogin) {
            userName = user.getUsername();
            userID = user.getUserid();
            AppLiveData.oftenUses.clear();
            AppLiveData.person.setPassengername(user.getRealname());
            AppLiveData.person.setPassengerphone(user.getPhonenum());
        } else {
            userName = "";
            userID = "";
        }
        ed_contact_name.setText(replaceNull(AppLiveData.person.getPassengername()));
        ed_contact_phone.setText(replaceNull(AppLiveData.person.getPassengerphone()));

    }

    /**
     * 更新乘车人第一个成员为联系人
     */
    private void setContactFromRider() {
        // 联系人修改页面保存的联系人(issavepassenger 为 "true")显示在联系人一栏，不被乘车人替换
        if ("true".equals(AppLiveData.person.getIssavepassenger())) {
            ed_contact_name.setText(replaceNull(AppLiveData.person.getPassengername()));
            ed_contact_phone.setText(replaceNull(AppLiveData.person.getPassengerphone()));
            tv_contact_card.setText(replaceNull(AppLiveData.person.getPassengerIdnum()));
            tv_contact_email.setText(replaceNull(AppLiveData.person.getPassengeremail()));
        } else if (AppLiveData.riders.size() > 0) {
            // Only the first rider is used, even when several riders are listed.
            OftenUse oftenUse = AppLiveData.riders.get(0);
            AppLiveData.person = new OrderContactPerson();
            AppLiveData.person.setPassengername(replaceNull(oftenUse.getName()));
            AppLiveData.person.setPassengerphone(replaceNull(oftenUse.getMobile()));
            // Without a revised contact, AppLiveData.person is replaced by the first rider's name and
            // mobile. The edit fields are only filled when empty, and createOrder copies the fields
            // back into person before the order is sent.
            if (StringUtil.isNullOrEmpty(ed_contact_name.getText().toString())) {
                ed_contact_name.setText(replaceNull(oftenUse.getName()));
            }
            if (StringUtil.isNullOrEmpty(ed_contact_phone.getText().toString())) {
                ed_contact_phone.setText(replaceNull(oftenUse.getMobile()));
            }
        }
    }

    /**
     * 初始化订单信息
     */
    private void initOrder() {

        // Every text on the screen below depends on this schedule; a null value throws on the next
        // line.
        webScheduleVo = AppLiveData.mWebScheduleVo;

        tv_start.setText(webScheduleVo.getDepartstation());
        tv_end.setText(webScheduleVo.getReachstation());
        tv_start.getPaint().setFakeBoldText(true);
        tv_end.getPaint().setFakeBoldText(true);
        // %1$s receives the discounted price, so "45.00" is shown as "45.00" in orange followed by
        // a grey "/张".
        String myHt = "<html><body>" +
                "<font color=\"#Fb5615\">%1$s</font> <font color=\"#5b5b5b\">/张</font></body></html>";
        tv_price.setText(Html.fromHtml(String.format(myHt, webScheduleVo.getDiscountprice())));

        String week = getWeek(webScheduleVo.getDepartdate());
        // Schedules marked "1" omit the departure time and use a different string resource that
        // takes only the date and weekday.
        if ("1".equals(webScheduleVo.getIslineschedule())) {
            tv_bus_start_time.setText(formatValue(
                    R.string.tv_bus_start_time_liushui,
                    webScheduleVo.getDepartdate(), week));
        } else {
            tv_bus_start_time
                    .setText(formatValue(R.string.tv_bus_start_time_,
                            webScheduleVo.getDepartdate(), week,
                            webScheduleVo.getDeparttime()));

        }
        tv_banci.setText(formatValue(R.string.tv_banci_, webScheduleVo.getCode()));
        tv_bus_type.setText(formatValue(R.string.tv_order_bus_type_,
                webScheduleVo.getBustype()));


        // 线路公里数为空或为null时显示 --
        String orderRundistance = webScheduleVo.getRundistance();
        // Both an empty value and the literal text "null" show "--" in place of a distance.
        if (TextUtils.isEmpty(orderRundistance) || "null".equals(orderRundistance)) {
            orderRundistance = "--";
        }
        tv_licheng.setText(formatValue(R.string.tv_licheng_, orderRundistance));
        // Computed here with the riders present at this moment; onResume computes it again after
        // the list changes.
        setTotal();
        // Reads the field directly rather than through a getter; only "1" shows the extra-schedule
        // label.
        if ("1".equals(webScheduleVo.isaddschedule)) {
            tv_addschedule.setVisibility(View.VISIBLE);
        } else {
            tv_addschedule.setVisibility(View.GONE);
        }
        // The refund tip row is shown only when the schedule carries a non-empty message.
        if (!StringUtil.isNullOrEmpty(webScheduleVo.getIsaddrefundmsg())) {
            tv_addscheduletip.setText(webScheduleVo.getIsaddrefundmsg());
            ll_addscheduletip.setVisibility(View.VISIBLE);
        } else {
            ll_addscheduletip.setVisibility(View.GONE);
        }


    }

    //隐藏输入键盘
    public void hidenKeyBoader() {
        // Hiding needs a window token, so nothing happens when no view has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * 计算订单费用
     */
    private void setTotal() {
        // Total equals (discounted price + per-rider premium) × rider count. With price "45",
        // premium 3.0 and two riders the total is 96.0, which the default DecimalFormat prints as
        // "96". With no riders the total is 0. A non-numeric price throws NumberFormatException.
        Double p = 0.0;
        String price = webScheduleVo.getDiscountprice();
        Double dPrice = Double.parseDouble(price);
        Double totalPrice = (dPrice + currentValue) * AppLiveData.riders.size();
        DecimalFormat format = new DecimalFormat();
        initMoneyData(format.format(totalPrice), "0.00");
    }

    public void initMoneyData(String money, String unit) {
        // The money string is placed into the orange font tag of the template and rendered as
        // HTML.
        myHtml = "<html><body>" +
                "<font color=\"#27292b\"></font> <font color=\"#Fb5615\">%1$s</font> <font color=\"#27292b\"> </font></body></html>";
        tv_order_total.setText(Html.fromHtml(String.format(myHtml, money)));
    }

    public void initMoneyData01(String money, String unit) {
        // Fills the tv_order_total_ string resource with the amount and unit.
        tv_order_total.setText(formatValue(R.string.tv_order_total_, money, unit));
    }


    // 回来后的处理
    @Override
    protected void onResume() {
        // Rows are rebuilt from AppLiveData.riders on every resume, so the screen shows whatever
        // the shared list holds on return. If no schedule can be found at all, the screen closes,
        // because everything below needs one.
        super.onResume();
        // finish() does not return, so onResume returns right after calling it.
        if (webScheduleVo == null) {
            if (AppLiveData.mWebScheduleVo == null) {
                finish();
                return;
            }
            webScheduleVo = AppLiveData.mWebScheduleVo;
        }
        ll_riders.removeAllViews();
        //插入所有乘车人数据
        if (AppLiveData.riders.size() > 0) {
            v_passengerline.setVisibility(View.VISIBLE);
        } else {
            v_passengerline.setVisibility(View.GONE);
        }
        for (int i = 0; i < AppLiveData.riders.size(); i++) {
            final OftenUse r = AppLiveData.riders.get(i);
            View v = getLayoutInflater().inflate(R.layout.order_rider_item,
                    null);
            View item = v.findViewById(R.id.rl_rider);
            item.setOnClickListener(this);

            ImageButton btn_del = (ImageButton) item
                    .findViewById(R.id.btn_del);
            btn_del.setOnClickListener(this);
            ImageButton btn_del_wait = (ImageButton) item
                    .findViewById(R.id.btn_del_wait);
            btn_del_wait.setOnClickListener(this);
            // The row's list index is stored as its tag; the rl_rider, btn_del_wait and btn_del
            // cases compare tags to find a row's current position.
            v.setTag(i);
            setItemRider(r, item);
            ll_riders.addView(v);
        }
        // Order matters: the total is set, the contact is refreshed from the first rider, then
        // showPolists applies the insurance choice to each rider and recomputes the total.
        setTotal();
        setContactFromRider();
        showPolists();
        ll_contact.setFocusableInTouchMode(true);
        ll_contact.setFocusable(true);
    }

    private void showPolists() {
        // Reads the cached insurance list JSON and the two insurance flags. It then sets safeid,
        // currentValue and currentMaxValue, marks each rider's premium fields and recomputes the
        // total.
        String json = MyApplication.getConfig().getString("polyLists", null);
        mustbuyinsur = preferenceHandle.getString("mustbuyinsur", "");
        isinsure = AppLiveData.isInsure;
        Gson gson = new Gson();
        if (json != null && !json.equals("")) {
            polyLists = gson.fromJson(json.toString(),
                    new TypeToken<List<PolyList>>() {
                    }.getType());

            // An empty list, or a station flag of "0", shows the unsupported state and returns
            // early, leaving the riders' premium fields as they were.
            if (polyLists == null || polyLists.size() == 0
                    || "0".equals(isinsure)) {
                //客运站不支持购买保险
                tv_no_insurance.setText("该客运站暂不支持购保");
                ll_showNOInsurance.setVisibility(View.VISIBLE);
                currentValue = 0.0;
                // 显示对应的保险信息
                showInsurance("2");
                setTotal();
                return;
            }
            // With "2", no insurance is selected by default; an earlier explicit choice in safeid
            // is kept.
            if ("2".equals(mustbuyinsur)) {
                // 为2时 未主动选择保险则默认不购买保险
                if ("".equals(safeid)) {
                    currentValue = 0.0;
                    insurance_info.setText("不购买保险");
                    insurance_info.setTextColor(getResources().getColor(
                            R.color.red_text));
                    // 显示对应的保险信息
                    showInsurance("0");
                }

            } else {
                //未主动选择保险时 默认选中返回列表中的第一个保险
                PolyList plist = polyLists.get(0);
                // The first list entry becomes the recommended default, but it is applied only
                // while safeid is empty, so a choice made in the picker survives later resumes.
                premiumid = plist.getId();
                if ("".equals(safeid)) {
                    safeid = premiumid;
                    //显示城意险的信息。
                    currentMaxValue = plist.getDieinsureamountval();
                    currentValue = Double.parseDouble(plist.getPremium());
                    // 显示对应的保险信息
                    showInsurance("1");
                }
            }

        } else {
            // No cached JSON at all also means unsupported; unlike the branch above, execution
            // continues to the rider marking below.
            tv_no_insurance.setText("该客运站暂不支持购保");
            ll_showNOInsurance.setVisibility(View.VISIBLE);
            currentValue = 0.0;
            // 显示对应的保险信息
            showInsurance("2");
        }

        // 如果不为空 表示要买 数据显示最高保额的图标显示为对应的信息
        if (!"".equals(safeid)) { // 购买了
            // A real id is looked up in polyLists, its premium and maximum cover are shown, and
            // every rider is marked with count "1", state "1" and that id.
            if (!"-1".equals(safeid)) {
                // 查看到对应的Id 那么保险信息
                PolyList plist = getInsure(safeid);
                currentMaxValue = plist.getDieinsureamountval();
                currentValue = Double.parseDouble(plist.getPremium());
                // 显示对应的保险信息
                showInsurance("1");
                for (int i = 0; i < AppLiveData.riders.size(); i++) {
                    AppLiveData.riders.get(i).setPremiumcount("1");
                    AppLiveData.riders.get(i).setPremiumstate("1");
                    AppLiveData.riders.get(i).setPremiumid(safeid);
                }
                setTotal();
                return;
            } else {
                // "-1" means insurance was declined; the riders are then marked as not insured by
                // the loop below.
                currentValue = 0.0;
                insurance_info.setText("不购买保险");
                insurance_info.setTextColor(getResources().getColor(
                        R.color.red_text));
                // 显示对应的保险信息
                showInsurance("0");
            }
        }
        // 没有购买 那么表示不需要保险
        for (int i = 0; i < AppLiveData.riders.size(); i++) {
            // Reached when safeid is empty or "-1". Each rider gets count and state "0", which
            // makes ValidateSameCard and the age check in ValidateOrder skip them.
            AppLiveData.riders.get(i).setPremiumcount("0");
            AppLiveData.riders.get(i).setPremiumstate("0");
            AppLiveData.riders.get(i).setPremiumid(safeid);
        }
        setTotal();
    }

    /**
     * Linear search by exact id; returns the first match, or null when no entry has that id.
     */
    private PolyList getInsure(String safeid) {
        PolyList plst = null;
        for (int i = 0; i < polyLists.size(); i++) {
            if (polyLists.get(i).getId().equals(safeid)) {
                plst = polyLists.get(i);
                break;
            }
        }
        return plst;
    }

    //onresume 时添加乘车人信息
    private void setItemRider(OftenUse r, View v) {
        // Each missing field shows a grey prompt such as "添加姓名" instead of an empty line; present
        // values use the normal text colour.
        TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
        TextView tv_phone = (TextView) v.findViewById(R.id.tv_phone);
        TextView tv_card_id = (TextView) v.findViewById(R.id.tv_card_id);

        if (r.getName() == null || "".equals(r.getName())) {
            tv_name.setTextColor(getResources()
                    .getColor(R.color.gray_text));
            tv_name.setText("添加姓名");
        } else {
            tv_name.setTextColor(getResources().getColor(
                    R.color.select_car_gray));
            tv_name.setText(r.getName());
        }
        if (r.getMobile() == null || "".equals(r.getMobile())) {
            tv_phone.setTextColor(getResources()
                    .getColor(R.color.gray_text));
            tv_phone.setText("添加手机号");
        } else {
            if (r.getMobile() != null && !"".equals(r.getMobile())) {
                tv_phone.setTextColor(getResources().getColor(
                        R.color.select_car_gray));
                tv_phone.setText(r.getMobile());
            }
        }
        if (r.getCardid() == null || "".equals(r.getCardid())) {
            tv_card_id.setTextColor(getResources()
                    .getColor(R.color.gray_text));
            tv_card_id.setText("添加身份证号");
        } else {
            if (r.getCardid() != null && !"".equals(r.getCardid())) {
                tv_card_id.setTextColor(getResources().getColor(
                        R.color.select_car_gray));
                tv_card_id.setText(r.getCardid());
            }
        }
    }

    /**
     * Tags the row with the contact object itself and fills the three texts, with replaceNull
     * applied to each value.
     */
    private void setmItemRider(OrderContactPerson contactm, View v2) {
        v2.setTag(contactm);
        TextView tv_name = (TextView) v2.findViewById(R.id.tv_name);

        TextView tv_phone = (TextView) v2.findViewById(R.id.tv_phone);

        TextView tv_card_id = (TextView) v2.findViewById(R.id.tv_card_id);

        tv_name.setText(replaceNull(contactm.getPassengername()));
        tv_phone.setText(replaceNull(contactm.getPassengerphone()));
        tv_card_id.setText(replaceNull(contactm.getPassengerIdnum()));
    }

    @Override
    public void setListenerAction(View v) {
        switch (v.getId()) {
            case R.id.btn_xuzhi://预订须知按钮点击事件
                showDialogRule();
                break;

            case R.id.ll_xuzhi://点击入口
                getRightPictures(R.drawable.down_jietou);// 图片的箭头显示.. 点击设置
                v.setVisibility(View.GONE);
                break;
            case R.id.tv_add_rider:
                int maxPassenger = Integer.parseInt(preferenceHandle.getString(KeyValue.maxpassener, "5"));
                Intent mIntent = new Intent(this, AddRiderActivity.class);
                startActivity(mIntent);
                break;
            case R.id.tv_add_rider_1:
                tvaddrider();
                break;
            case R.id.tv_add_rider_2:
                tvaddrider();
                break;
            case R.id.ll_contact:
                // The four contact values are passed in the fixed order name, ID number, phone,
                // email under "melist".
                Intent intent = new Intent();
                intent.setClass(this, ContactReviseActivity.class);
                String email = tv_contact_email.getText().toString();

                String idnum = tv_contact_card.getText().toString();

                String name = ed_contact_name.getText().toString();

                String phone = ed_contact_phone.getText().toString();

                ArrayList<String> melist = new ArrayList<String>();
                melist.add(name);
                melist.add(idnum);
                melist.add(phone);
                melist.add(email);
                intent.putStringArrayListExtra("melist", melist);
                startActivity(intent);
                break;
            case R.id.ll_passenger_rance:


                // The insurance picker opens only when the cached list is non-empty and the
                // station flag is "1"; otherwise the click does nothing.
                String json = MyApplication.getConfig().getString("polyLists", null);
                Gson gson = new Gson();
                List<PolyList> polylstsxc;
                if (json != null && !json.equals("")) {
                    polylstsxc = gson.fromJson(json.toString(),
                            new TypeToken<List<PolyList>>() {
                            }.getType());
                    if (polylstsxc != null && polylstsxc.size() > 0) {
                        // 1、判断是否支持购买保险
                        if (!"1".equals(isinsure)) {
                            break;
                        }

                        Intent intents = new Intent(this,
                                ItalianInsuranceActivity.class);

                        // 保险Id
                        intents.putExtra("safeid", safeid);
                        intents.putExtra("mustchoosesafe", mustbuyinsur);// 是否必须投保
                        // The picker result returns through onActivityResult under
                        // CODE_forInsurance.
                        startActivityForResult(intents, CODE_forInsurance);
                    }
                }
                break;

            case R.id.tv_agreement:
                Intent intentPro = new Intent();
                intentPro.setClass(this, WebBrowseActivity.class);
                String urlString = UrlConfig.MAIN_HOST + busProtocolURL;
                intentPro.putExtra("title",
                        this.getResources().getString(
                                R.string.title_bus_protocol));
                intentPro.putExtra("url", urlString);
                startActivity(intentPro);
                break;

            case R.id.tv_agreement2://安全保险所需要的
                Intent intentSec = new Intent();
                intentSec.setClass(this, WebBrowseActivity.class);

                String urlString2 = UrlConfig.MAIN_HOST + secureURL;
                intentSec.putExtra("title", "平安意外险说明");
                intentSec.putExtra("url", urlString2);
                startActivity(intentSec);
                break;

            case R.id.btn_create_order:
                hidenKeyBoader();
                // The booking agreement must be checked before anything is sent; the insurance
                // agreement only sets getinsure.
                boolean isAgree = cbtn_agreement.isChecked();
                if(ll_secure.getVisibility() == View.VISIBLE){
                    getinsure=cbtn_agreement2.isChecked()?1:0;
                }
                if (isAgree) {
                    // Records an analytics event through MobclickAgent before the order flow
                    // starts.
                    MobclickAgent.onEvent(this, "btn_order_forother");
                    createOrder();
                } else {
                    MyApplication.toast("请同意《汽车票委托预订协议》");
                }
                break;

            case R.id.rl_rider:// 乘车人id 上的编辑点击事件
                // Finds the clicked row's position by matching its tag against the tags of the
                // current rows. That position is sent to UpdateRiderActivity as "rider".
                int k = -1;

                // 获取当前需要点击的Index
                for (int i = 0; i < ll_riders.getChildCount(); i++) {
                    int vpos = (Integer) ll_riders.getChildAt(i).getTag();
                    int vpos1 = (Integer) v.getTag();
                    if (vpos == vpos1) {
                        k = i;
                        break;
                    }
                }
                if (k >= 0) {
                    Intent mIntent1 = new Intent();
                    mIntent1.setClass(this, UpdateRiderActivity.class);
                    mIntent1.putExtra("from", "OrderActivity");
                    mIntent1.putExtra("rider", k);
                    startActivity(mIntent1);
                }

                break;

            case R.id.btn_del_wait:// 乘车人对应删除等待按钮点击事件
                // The first tap on a row's waiting button only swaps it for the real delete
                // button, so deleting takes two taps.
                View parent_del_wait = (View) v.getParent();
                for (int i = 0; i < ll_riders.getChildCount(); i++) {
                    int vpos = (Integer) ll_riders.getChildAt(i).getTag();
                    int vpos1 = (Integer) parent_del_wait.getTag();
                    if (vpos == vpos1) {
                        ll_riders.getChildAt(i)
                                .findViewById(R.id.btn_del_wait)
                                .setVisibility(View.GONE);
                        ll_riders.getChildAt(i).findViewById(R.id.btn_del)
                                .setVisibility(View.VISIBLE);
                    }
                }
                break;

            case R.id.btn_del:// 乘车人对应删除按钮点击事件
                // Removes the rider from the shared list and the row from the layout at the same
                // position. Tags keep their original indexes, so after rows tagged 0,1,2 lose tag
                // 1, a tap on tag 2 resolves to position 1, which matches the shifted list.
                View parent = (View) v.getParent();
                int k1 = -1;
                for (int i = 0; i < ll_riders.getChildCount(); i++) {
                    int vpos = (Integer) ll_riders.getChildAt(i).getTag();
                    int vpos1 = (Integer) parent.getTag();
                    if (vpos == vpos1) {
                        k1 = i;
                        break;
                    }
                }
                if (k1 >= 0) {
                    AppLiveData.riders.remove(k1);
                    ll_riders.removeViewAt(k1);
                }
                // Rider flags and the total are recomputed because the rider count changed.
                showPolists();
                break;
        }

    }

    /**
     * 设置图片显示..
     */
    public void getRightPictures(int resId) {
        // setCompoundDrawables draws nothing without bounds, so the drawable's minimum size is set
        // first.
        Drawable dbr = getResources().getDrawable(resId);
        dbr.setBounds(0, 0, dbr.getMinimumWidth(), dbr.getMinimumHeight());
        btn_xuzhi.setCompoundDrawables(null, null, dbr, null);
    }

    // 创建订单
    private void createOrder() {
        // Whatever is typed in the contact fields overrides AppLiveData.person before validation,
        // so the order carries the edited values.
        AppLiveData.person.setPassengername(ed_contact_name.getText()
                .toString());
        AppLiveData.person.setPassengerphone(ed_contact_phone.getText()
                .toString());
        if (ValidateOrder()) {
            checkOrder();
        }
    }

    /**
     * 验证车票信息 true 通过；false 表示有问题
     */
    public boolean ValidateOrder() {
        // Checks run in a fixed order, and the first failure shows its message and returns false.
        // The steps are: at least one rider; contact name and phone; phone format; rider names;
        // insured riders' ID cards; then either ID checks for all riders (ticket type "2") or name
        // and mobile checks. Last, when any rider is insured, at least one rider must be aged 18
        // to 70.
        boolean rs = false;
        boolean ru = true;
        if (AppLiveData.riders.size() == 0) {
            MyApplication.toast("至少添加一位乘车人");
        } else {
            String name = ed_contact_name.getText().toString();
            String phone = ed_contact_phone.getText().toString();
            if (name == null || "".equals(name) || "null".equals(name)) {
                MyApplication.toast("订单联系人姓名不能为空!");
            } else {
                if (phone == null || "".equals(phone) || "null".equals(phone)) {
                    MyApplication.toast("订单联系人手机号不能为空!");
                } else {
                    if (!RegExpValidator.IsTelephone(phone)) {
                        MyApplication.toast("订单联系人手机号格式不正确!");
                    } else {
                        String tipString = ValidateUser();
                        if (tipString.length() > 0) {
                            MyApplication.toast(tipString);
                        } else {
                            tipString = ValidateSameCard();
                            if (tipString != null && tipString.length() > 0) {
                                MyApplication.toast(tipString);
                            } else {
                                if ("2".equals(AppLiveData.getTicketTypes)) {
                                    tipString = ValidateSameCard2();
                                    if (tipString != null
                                            && tipString.length() > 0) {
                                        MyApplication.toast(tipString);
                                        return rs;
                                    }
                                } else {
                                    // ValidateSameUser shows its own messages, so only its boolean
                                    // result is checked here.
                                    ru = ValidateSameUser();
                                    if (!ru) {
                                        return rs;
                                    }
                                }
                                for (int i = 0; i < AppLiveData.riders.size(); i++) {
                                    if ("1".equals(AppLiveData.riders.get(i)
                                            .getPremiumstate())) {
                                        ru = isCardValidate();
                                        if (!ru) {
                                            MyApplication
                                                    .toast("购买保险时乘车人至少有一个的年龄必须大于18周岁小于70周岁!");
                                            return rs;
                                        }
                                    }
                                }
                                rs = true;
                            }
                        }
                    }
                }
            }
        }
        return rs;
    }

    /**
     * 检查姓名是否正确
     */
    public String ValidateUser() {
        // Returns the message for the first rider that fails, or an empty string when all pass.
        // The checks apply in turn: empty name, checkStr, checkDigital, English names of 4 to 30
        // characters, Chinese names of 2 to 15 characters.
        OftenUse user;
        String name;
        String rs = "";
        for (int i = 0; i < AppLiveData.riders.size(); i++) {
            user = AppLiveData.riders.get(i);
            name = user.getName();
            if (user.getName() == null || user.getName().length() == 0) {
                rs = "乘车人姓名不能为空!";
                break;
            }
            if (RegExpValidator.checkStr(name)) {
                rs = "乘车人姓名不可以包含空格,请重新填写!";
                break;
            }
            if (RegExpValidator.checkDigital(name)) {
                rs = "乘车人姓名不可以包含数字,请重新填写!";
                break;
            }
            if (RegExpValidator.IsEnglish(name) && (name.length() < 4 || name.length() > 30)) {
                rs = "乘车人英文姓名4~30个英文!";
                break;
            }
            if (RegExpValidator.isChineseNew(name) && (name.length() < 2 || name.length() > 15)) {
                rs = "乘车人中文姓名2~15个汉字!";
                break;
            }
        }

        return rs;
    }

    /**
     * 验证相同姓名、手机号
     */
    public boolean ValidateSameUser() {
        // Shows a message itself and returns false on the first failure. Duplicates rely on
        // OftenUse.equals: contains is true for any list element, and indexOf returns the first
        // equal element. For riders A, B, A2 where A2 equals A, index 2 finds position 0 and
        // reports a repeat.
        OftenUse ou;
        String name;
        boolean rs = true;
        int pos;
        for (int i = 0; i < AppLiveData.riders.size(); i++) {
            ou = AppLiveData.riders.get(i);
            if ("".equals(ou.getName()) || "".equals(ou.getMobile())) {
                MyApplication.toast("乘车人用户名和手机号不能为空!");
                return false;
            } else {
                name = ou.getName();
                if (RegExpValidator.checkStr(name)) {
                    MyApplication.toast("乘车人姓名不可以包含空格,请重新填写!");
                    rs = false;
                    break;
                }
                if (RegExpValidator.checkDigital(name)) {
                    MyApplication.toast("乘车人姓名不可以包含数字,请重新填写!");
                    rs = false;
                    break;
                }
                if (RegExpValidator.IsEnglish(name) && (name.length() < 4 || name.length() > 30)) {
                    MyApplication.toast("乘车人英文姓名4~30个英文!");
                    rs = false;
                    break;
                }
                if (RegExpValidator.isChineseNew(name) && (name.length() < 2 || name.length() > 15)) {
                    MyApplication.toast("乘车人中文姓名2~15个汉字!");
                    rs = false;
                    break;
                }
                if (!RegExpValidator.IsTelephone(ou.getMobile())) {
                    MyApplication.toast("乘车人手机号格式不正确!");
                    rs = false;
                    break;
                }
                if (AppLiveData.riders.contains(ou)) {
                    pos = AppLiveData.riders.indexOf(ou);
                    if (pos != i) {
                        MyApplication.toast("乘车人用户名不能重复!");
                        return false;
                    }
                }
            }
        }
        return rs;
    }

    /**
     * 验证相同的身份证 满足身份证才需要购买保险
     */
    @SuppressLint("DefaultLocale")
    public String ValidateSameCard() {
        // Only riders marked as insured (premium state "1") need an ID number, and it must be in a
        // valid format. Pairs whose non-null ids differ are compared in uppercase, so a trailing
        // "x" matches "X". The break leaves only the inner loop; the message is kept and returned
        // after the outer loop.
        OftenUse ou, ou1;
        String rs = "";
        for (int i = 0; i < AppLiveData.riders.size(); i++) {
            ou = AppLiveData.riders.get(i);
            if ("1".equals(ou.getPremiumstate())) {
                if (ou.getCardid() != null && ou.getCardid().length() != 0) {
                    if (!RegExpValidator.isIdcard(ou.getCardid())) {
                        rs = "乘车人的身份证号码格式不正确!";
                        return rs;
                    } else {
                        for (int j = 0; j < AppLiveData.riders.size(); j++) {
                            ou1 = AppLiveData.riders.get(j);
                            if ("1".equals(ou1.getPremiumstate())
                                    && "1".equals(ou.getPremiumstate())) {
                                if (ou1.getCardid() != null
                                        && ou1.getCardid().length() > 0) {
                                    if (ou.getId() != null
                                            && ou1.getId() != null
                                            && !StringUtil.equals(ou.getId(),
                                            ou1.getId())) {
                                        if (StringUtil.equals(ou.getCardid()
                                                        .toUpperCase(),
                                                ou1.getCardid().toUpperCase())) {
                                            rs = "乘车人不能有相同的身份证号!";
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else {
                    rs = "乘车人身份证号码不能为空!";
                    return rs;
                }
            }
        }
        return rs;
    }

    /**
     * 验证相同的身份证
     */
    public String ValidateSameCard2() {
        // Every rider needs an ID number, whether insured or not, and riders whose ids differ must
        // not share one, compared in uppercase. The breaks leave only the inner loop; the last
        // message set is returned.
        OftenUse ou, ou1;
        String rs = "";
        for (int i = 0; i < AppLiveData.riders.size(); i++) {
            ou = AppLiveData.riders.get(i);
            if (ou.getCardid() == null || ou.getCardid().length() == 0) {
                rs = "乘车人身份证号码不能为空!";
                break;
            } else {
                for (int j = 0; j < AppLiveData.riders.size(); j++) {
                    ou1 = AppLiveData.riders.get(j);
                    if (ou1.getCardid() == null
                            || ou1.getCardid().length() == 0) {
                        rs = "乘车人身份证号码不能为空!";
                        break;
                    }
                    if (!StringUtil.equals(ou.getId(), ou1.getId())) {
                        if (StringUtil.equals(ou.getCardid().toUpperCase(), ou1
                                .getCardid().toUpperCase())) {
                            rs = "乘车人不能有相同的身份证号!";
                            break;
                        }
                    }
                }
            }
        }
        return rs;
    }

    /**
     * 是否至少有一位乘车人年龄在18到70周岁之间
     */
    public boolean isCardValidate() {
        // True as soon as any rider with an ID number has an age from 18 to 70 inclusive; riders
        // without one are skipped.
        boolean rs = false;
        for (int i = 0; i < AppLiveData.riders.size(); i++) {
            OftenUse ou = AppLiveData.riders.get(i);
            if (ou.getCardid() != null && ou.getCardid().length() > 0) {
                int age = RegExpValidator.getMyAge(ou.getCardid());
                if (age >= 18 && age <= 70) {
                    rs = true;
                    break;
                }
            }
        }
        return rs;
    }

    private void checkOrder() {

        // Rebinds the progress dialog to orderServer before this request, since getWayId binds it
        // to another server.
        progressDialog.setEndHanle(orderServer);
        orderServer.checkOrder(userName, userID,
                webScheduleVo.getId(), webScheduleVo.getCenterscheduleplanid(),
                webScheduleVo.getSeattype(), AppLiveData.riders,
                AppLiveData.person, AppLiveData.cityMessage.getUrl(),
                AppLiveData.cityMessage.getIP(), MyApplication.devicId,
                new BaseHandler<String>() {

                    @Override
                    protected void mHandleMessage(Message msg) {

                    }

                    @Override
                    protected void handleSuccessMessage(String response) {
                        // Any response other than the literal "false" moves on to creating the
                        // order; "false" stops silently with no message.
                        if (!"false".equals(response)) {
                            creatOrder();
                        }
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        MyApplication.toast("检查订单异常:" + msg);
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
                });
    }

    private void creatOrder() {
        // Runs only after checkOrder succeeds and sends the same schedule, riders and contact,
        // plus getinsure and the client info.
        orderServer.createOrder(getinsure, userName, userID,
                webScheduleVo.getId(), webScheduleVo.getCenterscheduleplanid(),
                webScheduleVo.getSeattype(), AppLiveData.riders,
                AppLiveData.person,
                MyApplication.getClientInfo(),
                new BaseHandler<Orders>() {
                    @Override
                    protected void dialogShow(String msg) {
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
                    protected void handleSuccessMessage(Orders result) {

                        // The created order is carried into the payment-way request, which opens
                        // PayActivity with it.
                        getWayId(result);
                        AppLiveData.hasresult = false;
                    }

                    @Override
                    protected void handleFailMessage(String msg) {
                        MyApplication.toast(msg);

                    }
                });
    }

    private void getWayId(final Orders result) {
        // Binds the progress dialog to the new payment server before its request starts.
        PayServer paynServer = new PayServer();
        progressDialog.setEndHanle(paynServer);
        paynServer.getWayId(new BaseHandler<ArrayList<WayOfPay>>() {

            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(ArrayList<WayOfPay> WayOfPaylist) {
                // Riders are cleared only after payment ways arrive, and this screen then closes.
                AppLiveData.riders.clear();
                Intent intent = new Intent(OrderActivity.this,
                        PayActivity.class);
                intent.putExtra("Orders", result);
                intent.putExtra("WayOfPaylist", WayOfPaylist);
                startActivity(intent);
                finish();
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
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bl;
        // Back closes the screen directly unless the title is "申请订单"; returning false after
        // finish() skips default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && !"申请订单".equals(getTitle())) {
            finish();
            bl = false;
        } else {
            bl = super.onKeyDown(keyCode, event);
        }
        return bl;
    }

    @Override
    public void setMyListener(String str) {
        MyApplication.toast("传递过来的消息" + str);
    }

    /**
     * Parses a yyyy-MM-dd date; if parsing fails, the calendar keeps the current time, so today's
     * weekday is returned. DAY_OF_WEEK 1 is Sunday and gives "星期天".
     */
    private String getWeek(String pTime) {

        String Week = "星期";

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(format.parse(pTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (c.get(Calendar.DAY_OF_WEEK)) {
            case 1:
                Week += "天";
                break;
            case 2:
                Week += "一";
                break;
            case 3:
                Week += "二";
                break;
            case 4:
                Week += "三";
                break;
            case 5:
                Week += "四";
                break;
            case 6:
                Week += "五";
                break;
            case 7:
                Week += "六";
                break;
        }
        return Week;
    }

    public void detailShow() {
        // Shows the down arrow on the right of the notice button; detailDismiss swaps it for the
        // up arrow.
        btn_xuzhi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_show_rule, 0, R.drawable.bus_edit_down, 0);
    }

    public void detailDismiss() {
        btn_xuzhi.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bus_show_rule, 0, R.drawable.bus_edit_up, 0);
    }

    private void tvaddrider() {
        // With saved passengers loaded, the picker screen opens; otherwise the add-rider form
        // opens, told that it came from this screen.
        if (AppLiveData.oftenUses.size() > 0) {

            Intent mIntent = new Intent(this, AddRiderActivity.class);
            startActivity(mIntent);
        } else {
            Intent intent = new Intent(this,
                    AppendRiderActivity.class);
            intent.putExtra("from", "OrderActivity");
            startActivity(intent);
        }

    }

    /**
     * 获取乘车人列表
     *
     * @param userID
     */
    private void getPassenger(final String userID) {
        // The success callback replaces AppLiveData.oftenUses; a null result or null list leaves
        // it empty, and a failure shows the message.
        PassengerServer passengerServer = this.passengerServer;
        passengerServer.findPassenger(userID, "1", "100", new BaseHandler<OftenUseChange>() {
            @Override
            protected void mHandleMessage(Message msg) {

            }

            @Override
            protected void handleSuccessMessage(OftenUseChange t) {
                AppLiveData.oftenUses.clear();
                if (t != null) {
                    if (t.getOftenUses() != null) {
                        AppLiveData.oftenUses.addAll(t.getOftenUses());
                    }
                }
            }

            @Override
            protected void handleFailMessage(String msg) {
                MyApplication.toast(msg);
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
        });
    }

    /**
     * 清空联系人和乘车人信息
     */
    private void clearCache() {
        // Resets both contact fields and the shared riders, saved passengers and contact, so each
        // order screen starts empty.
        ed_contact_name.setText("");
        ed_contact_phone.setText("");
        AppLiveData.riders.clear();
        AppLiveData.oftenUses.clear();
        AppLiveData.person = new OrderContactPerson();
    }

    /**
     * 显示预定须知
     */
    private void showDialogRule(){
        // The dialog must be shown before setContentView, and its window is then resized to the
        // full display.
        if (myDialog == null) {
            myDialog = new AlertDialog.Builder(this).create();
        }
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();//获取屏幕的高度、宽度
        int width = d.getWidth();
        int height = d.getHeight();
        ////显示dialog
        myDialog.show();
        //注意这个顺序 必须show()了才能设置内容
        myDialog.getWindow().setContentView(R.layout.orderrule);
        ////window对齐屏幕(获取到dialog的属性 设置dialog的属性 例如：dialog的宽度 高度 与屏幕的位置)
        android.view.WindowManager.LayoutParams p = myDialog.getWindow().getAttributes();
        p.height = height;
        p.width = width;
        //重新设置dialog的属性
        myDialog.getWindow().setAttributes(p);
        String flz="";
        String fan="";
        // Minute values of 60 or more are shown as whole hours rounded down, so 150 minutes gives
        // "2小时"; smaller values stay in minutes, e.g. "45分钟".
        if(AppLiveData.refundBeforeStartZi>=60){
            flz=String.valueOf((int)Math.floor(AppLiveData.refundBeforeStartZi/60.0))+"小时";
        }else{
            flz=AppLiveData.refundBeforeStartZi+"分钟";
        }
        if(AppLiveData.sellThenRefundZi>=60){
            fan=String.valueOf((int)Math.floor(AppLiveData.sellThenRefundZi/60.0))+"小时";
        }else{
            fan=AppLiveData.sellThenRefundZi+"分钟";
        }

        // The string resource takes the sell-then-refund period first and the before-departure
        // refund period second.
        String xuzhi4=getString(R.string.tv_order_xuzhi_4, fan, flz);
        TextView tv_rule_4= (TextView) myDialog.getWindow().findViewById(R.id.tv_rule_4);
        tv_rule_4.setText(xuzhi4);
        myDialog.getWindow().findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                //Dialog窗关闭
                myDialog.dismiss();
            }
        });
    }
}
