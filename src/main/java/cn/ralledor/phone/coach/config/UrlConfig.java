/*
 * Collects server endpoints as static strings. Absolute ones are either built from MAIN_HOST or
 * are full external URLs; the rest are relative paths that callers join to a host themselves, as
 * SearchCityServer does with MAIN_HOST and getHomeNotice. Many paths carry ISMOCK as a suffix. The
 * final fields are fixed once the class initializes, because they read HOST, MAIN_HOST and ISMOCK
 * only at that moment.
 */
package cn.ralledor.phone.coach.config;

import cn.ralledor.phone.config.GlobalUrlConfig;

public class UrlConfig {

	/**
	 * These three copy GlobalUrlConfig's values at class initialization; a later change in
	 * GlobalUrlConfig does not reach them, and reassigning them here does not rebuild the final
	 * URLs below.
	 */
	public static String HOST = GlobalUrlConfig.COACH_HOST;
	public static String MAIN_HOST = GlobalUrlConfig.COACH_MAIN_HOST;
	public static String ISMOCK = GlobalUrlConfig.ISMOCK;
	/**
	 * Non-final, so it can be replaced at run time, unlike the external URLs after it.
	 */
	public static String weathHost = "https://api.thinkpage.cn/v2/weather/future.json";
	public final static String GET_SHOW = "http://cards.example/show";
	public final static String GET_TRAIN = "http://www.12306.cn/";
	public final static String GET_TRAVEL = "http://cards.example/travel";
	public final static String GET_WXCODE = "https://api.weixin.qq.com/sns/oauth2/access_token";
	public final static String GET_WXUSERINFO = "https://api.weixin.qq.com/sns/userinfo";
	/**
	 * The mail paths are relative, with no MAIN_HOST prefix, so the caller must add a host.
	 */
	public final static String MAIL_CONFIRM = "phone/phone-vip!checkVerifycodeEmail.action";
	public final static String SEND_MAIL_CODE = "phone/phone-vip!sendVerifycodeEmail.action";
	public final static String UPDATE_EMAIL = "phone/phone-vip!updateEmail.action";


	/**
	 * Textual order matters: MAIN_HOST is declared above, so it is already set when these
	 * concatenations run; no slash is inserted between host and path.
	 */
	public final static String IMAGEURLHOST = MAIN_HOST+"public/www/images/";
	public final static String detailUrl =MAIN_HOST+ "public/www/";
	public final static String getRSAData =MAIN_HOST+ "user/getRSAData/";
	/**
	 * getLottery puts ISMOCK directly after "lottery", while lottery further down inserts a slash,
	 * so the two give different paths.
	 */
	public final static String getLottery = "lottery" + ISMOCK;
	public final static String phoneparam = "phoneparam" + ISMOCK;
	public final static String sendmobile = MAIN_HOST + "user/sendverifycodetophone";
	public final static String regeditUrl = MAIN_HOST + "user/register";
	public final static String verifyregistermobile = MAIN_HOST + "user/activephoneuser";
	public final static String loginUrl = MAIN_HOST + "user/login";
	public final static String thirdQQloginUrl = MAIN_HOST + "user/qqAndroidLogin/";
	public final static String thirdSINAloginUrl =  MAIN_HOST + "user/sinaAndroidLogin/";
	public final static String sendcheckcodebyusername =MAIN_HOST+ "user/sendcheckcodebyusername/0";
	public final static String checkverifycodeonphone = MAIN_HOST+"user/checkusername_phone/0";
	public final static String modifypassword = MAIN_HOST+"user/modifypassword";

		

	public final static String lotteryDynamic = "lotteryDynamic/" + ISMOCK;
	public final static String lottery = "lottery/" + ISMOCK;
	
	public final static String vipsaveinfo = MAIN_HOST+ "user/updateuser";
	
	public final static String eidtPasswordtoo = MAIN_HOST + "user/updatepassword";
	
	public final static String updateMoible =MAIN_HOST+ "user/checkphoneverifycode";
	
	public final static String openTrafficUrl =MAIN_HOST+ "businfo/queryAllCansellCitys/";
	public final static String openTrafficDetailUrl =MAIN_HOST+ "businfo/queryAllCansellBusinfos/";

	/**
	 * Only checkStartCity here carries MAIN_HOST; the other four schedule paths stay relative, and
	 * two of them end in ISMOCK.
	 */
	public final static String checkStartCity = MAIN_HOST + "schedule/departcities/0";
	public final static String checkReachStation = "schedule/reachstations2/" + ISMOCK;
	public final static String checkReachhotStation = "schedule/reachrecommend/" + ISMOCK;
	public final static String checkReachStation2 = "schedule/reachstations/0";
	public final static String checkStarthotCity = "schedule/topdepartcitys/0";

	public final static String getprovince = MAIN_HOST + "index/getProvinces/0";
	public final static String getcity = MAIN_HOST + "index/getCities/0";
	public final static String getkeyunzhan = MAIN_HOST + "businfo/searchBusInfos/0";
	public final static String searchBusNames= MAIN_HOST + "businfo/searchBusInfos2/0";
	public final static String searchBusInfoDetail= MAIN_HOST + "businfo/searchBusInfoDetail/0";

	public final static String findOftenUse = MAIN_HOST + "passenger/getPiList/0";
	public final static String createOftenuse = MAIN_HOST + "passenger/addPi_android/0";
	public final static String deleteoften = MAIN_HOST + "passenger/deletePi/0";
	public final static String updateOftenUse = MAIN_HOST + "passenger/updatePi";
	/**
	 * Starts null, so callers must assign it before use.
	 */
	public static String weibo = null;

	/**
	 * Relative, with ISMOCK after a slash.
	 */
	public final static String findShare = "findShare/" + ISMOCK;
	public final static String shareuccess = "shareSuccess/" + ISMOCK;

	public final static String getNoReviewOrders = "queryWaitAssessment/" + ISMOCK;

	public final static String commitOrderReview = "saveAssessment/" + ISMOCK;
	public final static String callbackJDtoken = MAIN_HOST + "ticket/progressing";
	/**
	 * These three are prefixed with MAIN_HOST and suffixed with ISMOCK, unlike getHomeNotice
	 * below, which stays relative.
	 */
	public final static String subAdvice = MAIN_HOST + "advice" + ISMOCK;
	public final static String getNotice = MAIN_HOST + "app/notice" + ISMOCK;
	public final static String getNoticePage = MAIN_HOST + "app/noticepage/" + ISMOCK;

	/**
	 * Except orderServiceFee, which ends in ISMOCK, these paths are relative with nothing
	 * appended.
	 */
	public final static String dynamiclogin = "user/dynamiclogin";
	public final static String createRandomNum = "user/sendpiccodetophone";
	public final static String senddynamicpassword = "user/senddynamicpassword";
	public final static String orderServiceFee = "servicefee" + ISMOCK;
	public final static String checkandbanding = "user/checkandbinding";

	public final static String sellticket = "ticket/createPhoneParam/0";
	public final static String buyticketrUrl = "order/createorder";

	public final static String backphonegetway = "ticket/createPhoneGetways/0";
	public final static String checkTicketResult = "ticket/checkTicketResult/0";
	public final static String notifyReturnUrl = "ticket/dealPhoneResult/0";
	/**
	 * Relative; SearchCityServer prepends MAIN_HOST when it sends the notice request.
	 */
	public final static String getHomeNotice = "app/homenotice" + ISMOCK;

	public final static String checkerror = "checkerror/";
	public final static String saveerror = "saveerror";


	/**
	 * isunfinishedorder further down holds the same path as checkschedule.
	 */
	public final static String checkschedule = "applyorder/checkschedule";

	public final static String continueorder = "applyorder/continueorder";

	public final static String schechcancelOrder = "applyorder/cancelorderbyorderno";

	public final static String cancelOrder = "applyorder/cancelorder";


	public final static String checkRefundCondition = "refundticket/checkRefundCondition/0";

	public final static String refundTicket = "refundticket/refundTicket";

	public final static String refundFailProcess = "refundticket/refundFailProcess";
	/**
	 * SYSTEM_PARAM and systemparam hold the same path, as do searchScheduleUrl and
	 * mSearchScheduleUrl below.
	 */
	public final static String SYSTEM_PARAM = "parameters/0";
	/**
	 * A relative path to the APK download, which the caller joins to a host.
	 */
	public final static String apkUrl = "public/phoneClient/BUS365.apk";
	public final static String systemparam = "parameters/0";

	public final static String searchScheduleUrl = "schedule/searchscheduler/0";

	public final static String searchScheduleUrldetail = "schedule/schedulerinfo/0";
	public final static String findOrdersByPhone = "order/quickSearchOrder/00";
	public final static String nonmemberOrder = "order/nonmember/phone/0";

	public final static String selectAppname = "platconf";
	public final static String getbaoxian = "order/findpreparedata";
	public final static String isunfinishedorder = "applyorder/checkschedule";
	public final static String unfinishorde = "applyorder/payunfinishorder/0";
	public final static String findNoOrdersByPhone = "order/unfinished/0";
	public final static String mSearchScheduleUrl = "schedule/searchscheduler/0";
	public final static String checkonorderinfo = "order/checkorder/0";

	/**
	 * Relative like most paths after the MAIN_HOST block, with no ISMOCK or numeric segment
	 * appended.
	 */
	public final static String getRouteStation = "schedule/routestations";

}
