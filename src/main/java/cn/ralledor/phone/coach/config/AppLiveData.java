/*
 * Keeps app-wide mutable state in public static fields that any class reads and writes directly,
 * with no accessors: screen size, login and third-party login values, location, selected city and
 * station, ticket and passenger lists, order contact, service settings and refund limits. Values
 * last only as long as the process keeps the class loaded, and the defaults are the initializers
 * shown here.
 */
package cn.ralledor.phone.coach.config;

import android.content.Context;

import cn.ralledor.phone.bean.DepartCity;
import cn.ralledor.phone.bean.ViewPagerPicture;
import cn.ralledor.phone.coach.festicity.bean.Description;
import cn.ralledor.phone.coach.festicity.bean.ShareBean;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.bean.OrderContactPerson;
import cn.ralledor.phone.coach.ticket.bean.CityMessage;
import cn.ralledor.phone.coach.ticket.bean.SellTimer;
import cn.ralledor.phone.coach.ticket.bean.StationMessage;
import cn.ralledor.phone.coach.ticket.bean.Ticket;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;

import com.baidu.location.BDLocation;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class AppLiveData {
	public static String scheduleType = "";


	public static Context singlerContext = null;


	public static int phoneWidth = 0;

	public static int phoneHight = 0;

	public static int isShowNotice = 0;

	public static int WXIsFirst = 1;
	public static String ACCESSTO = "";
	public static String WXCode = null;
	public static String PAY_RESULT = null;
	public static final String QQOPENID = " ";
	public static String QQONICKNAME = " ";
	public static String QQOSEX = " ";
	public static String orderToken = "";
	public static boolean orderDaojishi = false;
	/**
	 * Boxed Boolean fields can be set to null; unboxing one in an if test would then throw
	 * NullPointerException.
	 */
	public static Boolean registeractivity = false;
	public static Boolean lotteryactivity = false;
	public static Boolean shareactivity = false;
	public static float COUPONPRICE = 0;
	public static long COUPONID = 0;
	public static WebScheduleVo mWebScheduleVo = null;
	public static int[] dateSale = { 1, 7 };
	public static final String QQAPPID = "YOUR_QQ_APP_ID";

	public static String yangLiDate;

	public static String nongLiDate;


	/**
	 * Final fixes only the list reference: contents can still be added and cleared, and every
	 * reader sees the same list object; riders and TicketList work the same way.
	 */
	public static final List<String> weather = new ArrayList<String>();

	public static Map<String, String> dateWeathTmp = new HashMap<String, String>();

	/**
	 * Null until assigned, like departCity, mWebScheduleVo, yangLiDate and the other uninitialized
	 * references below, so readers must check before use.
	 */
	public static BDLocation currentLocation = null;

	public static String LocationCityInfo;

	public static String LocationPrivienceInfo;

	public static boolean isLogin = false;

	public static final ArrayList<OftenUse> riders = new ArrayList<OftenUse>();

	public static List<OftenUse> oftenUses = new ArrayList<OftenUse>();


	public static String getTicketTypes = null;

	public static boolean isNormal = true;

	public static List<Description> dpList = new ArrayList<Description>();

	public static final ArrayList<Ticket> TicketList = new ArrayList<Ticket>();

	/**
	 * Unlike dpList and oftenUses, priceStrings starts null, as do viewpagerPictures and
	 * specialviewpagerPictures.
	 */
	public static List<String> priceStrings;

	public static String totalRemainTime = null;



	public static ArrayList<SellTimer> selltimerList = new ArrayList<SellTimer>();

	public static DepartCity departCity = null;

	/**
	 * Created eagerly, like stationMessage, person and shareBean, so these are non-null unless a
	 * caller replaces them with null.
	 */
	public static CityMessage cityMessage = new CityMessage();

	public static StationMessage stationMessage = new StationMessage();

	public static int tabChangeStatus;

	public static boolean isCitylineOrderFinish = false;

	public static Date appointDate;

	/**
	 * The defaults sellDay 7, ticketNumLimitDisplay 5 and noticePagesize 10 hold until
	 * overwritten; the refund and sell limits below start at 0.
	 */
	public static int sellDay = 7;

	public static String servicePhone = "";

	public static String truePhone = "";

	public static String serviceEmail = "";

	public static int ticketNumLimitDisplay = 5;


	public static String specialLineXuzhi = "";

	public static int refundBeforeStart = 0;

	public static int refundBeforeStartZi = 0;

	public static int sellThenRefund = 0;

	public static int sellThenRefundZi = 0;

	public static int sellBeforeStart = 0;

	public static int CancelOrderLimited = 0;

	public static int servicePrive = 0;

	public static String serviceRemark;

	public static String paramvalue = "";

	public static String RefundCostList;


	public static OrderContactPerson person = new OrderContactPerson();

	/**
	 * The insurance choice is kept as a string, "0" by default, not as a boolean.
	 */
	public static String isInsure = "0";

	public static boolean isBuySuccess = false;


	public static ShareBean shareBean = new ShareBean();

	public static int noticePagesize = 10;

	public static List<ViewPagerPicture> viewpagerPictures;

	public static List<ViewPagerPicture> specialviewpagerPictures;
	
	public static boolean hasresult = false;
	public static String  appname="";

	public static String StationLongName;

	public static String StationDataCity;

	public static String GOTO;



}
