/*
 * Shows the signed-in user's orders in a list that is refetched through OrderServer.getOrderList
 * each time the screen resumes. The status filter comes from the "filtertype" intent extra and
 * sets the title. Only the all-orders view shows the bottom bar, whose time and source pickers are
 * bottom-anchored dialogs; each choice is stored in timeFilter or fromFilter and starts another
 * load. Tapping a row or its action button maps the order's business code to a category through
 * getOrderCategory, and openOrderDetail, payOrder, reviewOrder or viewReview then starts the
 * matching screen or web page with the order number. The orderInfoVos list handed to the adapter
 * is refilled in place, so the adapter keeps rendering the same instance.
 */
package cn.ralledor.phone.coach.order.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.HttpCallback;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.config.CoachUrls;
import cn.ralledor.phone.coach.help.ui.WebBrowseActivity;
import cn.ralledor.phone.coach.order.adapter.OrderlistAdapter;
import cn.ralledor.phone.coach.order.business.OrderServer;
import cn.ralledor.phone.coach.order.bean.OrderFromFilter;
import cn.ralledor.phone.coach.order.bean.OrderInfoVo;
import cn.ralledor.phone.coach.order.bean.OrderListResult;
import cn.ralledor.phone.coach.order.bean.OrderTimeFilter;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.user.bean.VipUser;

import com.ta.annotation.TAInject;
import com.ta.util.config.TAIConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity{

	/**
	 * 未知
	 */
	public static final int FILTER_NONE=-1;
	/**
	 * 全部
	 */
	public static final int FILTER_ALL=0;
	/**
	 * 未支付
	 */
	public static final int FILTER_WAIT_PAY=1;
	/**
	 * 待出行
	 */
	public static final int FILTER_WAIT_GO=2;
	/**
	 * 未点评
	 */
	public static final int FILTER_WAIT_EVALUATE=3;
	/**
	 * 已点评
	 */
	public static final int FILTER_EVALUATED=4;
	/**
	 * Caller marker read from the "tag" extra in onCreateFinish; titleLeftonClick compares it with
	 * "UseCarOrdersDetailActivity" to decide how back behaves.
	 */
	private String tag="";
	
	/**
	 * 全部
	 */
	public static final int TIME_ALL=0;
	/**
	 * 一天内
	 */
	public static final int TIME_1_DAY=1;
	/**
	 * 3天内
	 */
	public static final int TIME_3_DAYS=2;
	/**
	 * 1周内
	 */
	public static final int TIME_1_WEEK=3;
	/**
	 * 1月内
	 */
	public static final int TIME_1_MONTH=4;
	/**
	 * 3月内
	 */
	public static final int TIME_3_MONTHS=5;
	/**
	 * One of the FILTER_* values, sent to the server as a string status. loadOrders overwrites it
	 * with 1 when a "bussinesscode" extra is present, and the value 3 also triggers client-side
	 * removal of entries whose from is "train".
	 */
	private int filtertype;
	private ListView lv_order,list_time,list_type;
	private TextView tv_nodata;
	/**
	 * The same instance is passed to OrderlistAdapter in initOrderList, so results are copied into
	 * it with clear and addAll rather than by assigning a new list.
	 */
	private List<OrderInfoVo> orderInfoVos;
	private OrderlistAdapter adapter;
	/**
	 * Created lazily on the first loadOrders call and reused for later loads; onDestroy cancels
	 * it, and it is also handed to the ProgressDialog.
	 */
	private OrderServer orderServer;
	private Dialog dialogOrdertype;
	private Dialog dialogtime;
	/**
	 * Created once in loadOrders, which onResume runs before any tap can reach
	 * openUnfinishedOrder, whose callback also shows and dismisses it.
	 */
	private ProgressDialog progressDialog;
	private TAIConfig config;
	private VipUser user;
	@TAInject
	private TextView tv_bottom_type;
	@TAInject
	private TextView tv_bottom_time;
	private LinearLayout ll_bottom;
	private String title;
	/**
	 * Filter lists are built only when their dialog first opens, and the chosen entries stay null
	 * until then; loadOrders falls back to the first entry when a list exists.
	 */
	private List<OrderFromFilter> fromFilters;
	private List<OrderTimeFilter> timeFilters;
	private OrderFromFilter fromFilter;
	private OrderTimeFilter timeFilter;
	private String vipid;
	
	@Override
	public void onCreateFinish() {
		initOrderList();
		tag = getIntent().getStringExtra("tag");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume makes changes made on a screen started from here show on
		// return, and the chosen filters carry over because they are kept in fields.
		loadOrders();
	}

	@Override
	protected void onDestroy() {
		// Cancelling the pending request keeps its callback from touching views after destroy, and
		// dismissing the dialog keeps its window from outliving the activity.
		if(orderServer!=null) orderServer.cancel(true);
		if(progressDialog!=null) progressDialog.dismiss();
		super.onDestroy();
	}
	
	@Override
	public void setListenerAction(View view) {
		switch (view.getId()) {
		case R.id.btn_orderlist:
			// 各按钮操作
			int i = (Integer) view.getTag();
			String str = adapter.changeButtonText(orderInfoVos.get(i).clientorderstate);
			if ("去支付".equals(str)) {
				payOrder(i);
			} else if ("去点评".equals(str)) {
				reviewOrder(i);
			} else if ("查看点评".equals(str)) {
				viewReview(i);
			} else {
				startOneActivity(HomeGroupActivity.class);
			}

			break;

		case R.id.tv_bottom_time:
			showTimeFilterDialog();
			break;
		case R.id.tv_bottom_type:
			showOrderTypeDialog();
			break;

		default:
			break;
		}
	}

	@Override
	protected void titleLeftonClick(TextView leftTitle) {
		// With no "tag" extra the field is null and back simply finishes; only the
		// UseCarOrdersDetailActivity caller is sent to HomeGroupActivity instead.
		if(tag!=null&&tag.equals("UseCarOrdersDetailActivity")){
			this.startActivity(new Intent(this, HomeGroupActivity.class));
		}else{
			this.finish();
		}
	}
	
	private void initOrderList() {
		// A missing extra defaults to FILTER_ALL. applyFilterTitle has to run before setTitle
		// because it is what fills title.
		filtertype = getIntent().getIntExtra("filtertype", FILTER_ALL);
		applyFilterTitle(filtertype);
		setTitle(title, "", "", R.drawable.back, 0);
		orderInfoVos = new ArrayList<OrderInfoVo>();
		adapter = new OrderlistAdapter(this, orderInfoVos,this);
		lv_order.setAdapter(adapter);
		lv_order.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openOrderDetail(position);
			}
		});
	}
	/**
	 * The bar is hidden first, and only the default branch shows it again, so FILTER_ALL,
	 * FILTER_NONE or any unknown value gets the all-orders title plus the filter bar. For example,
	 * f = 2 gives the wait-to-travel title with the bar hidden.
	 */
	private void applyFilterTitle(int f) {
		ll_bottom.setVisibility(View.GONE);
		switch (f) {
		case FILTER_WAIT_PAY:
			title=getString(R.string.title_orderlist_waitpay);
			break;
		case FILTER_WAIT_GO:
			title=getString(R.string.title_orderlist_waitgo);
			break;
		case FILTER_WAIT_EVALUATE:
			title=getString(R.string.title_orderlist_waitevaluate);
			break;
		case FILTER_EVALUATED:
			title=getString(R.string.title_orderlist_evaluated);
			break;

		default:
			title=getString(R.string.title_orderlist_all);
			ll_bottom.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/** 弹出时间选择框 */
	@SuppressLint("InflateParams")
	void showTimeFilterDialog() {
		// A dialog that already exists and is hidden is shown again, which keeps its list and
		// checked row instead of rebuilding them.
		if (dialogtime != null && !dialogtime.isShowing()) {
			dialogtime.show();
			return;
		}
		// ArrayAdapter renders each entry through toString, while its code is what loadOrders
		// sends. For example, picking the one-week entry stores TIME_1_WEEK, which is sent as "3".
		if (timeFilters == null) {
			timeFilters = new ArrayList<OrderTimeFilter>();
			timeFilters.add(new OrderTimeFilter(TIME_ALL, "全部"));
			timeFilters.add(new OrderTimeFilter(TIME_1_DAY, "一天"));
			timeFilters.add(new OrderTimeFilter(TIME_3_DAYS, "三天"));
			timeFilters.add(new OrderTimeFilter(TIME_1_WEEK, "一周"));
			timeFilters.add(new OrderTimeFilter(TIME_1_MONTH, "一个月"));
			timeFilters.add(new OrderTimeFilter(TIME_3_MONTHS, "三个月"));
		}
		dialogtime = new Dialog(this, R.style.theme_dialog_canlendar);
		View view = getLayoutInflater().inflate(R.layout.trainlist_dialog_sort, null);
		list_time = (ListView) view.findViewById(R.id.list_sort);
		list_time.setAdapter(new ArrayAdapter<OrderTimeFilter>(this, R.layout.item_trainlist_sort_singlechoice, timeFilters));
		if (timeFilters != null && timeFilters.size() > 0) {
			// Row 0 is checked only when the dialog is built, which matches the default loadOrders
			// applies when nothing has been picked.
			list_time.setItemChecked(0, true);
		}
		list_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dialogtime != null && dialogtime.isShowing()) {
					dialogtime.dismiss();
				}
				// The pick is kept in the field, so later resumes reuse it; the reload then
				// applies it at once.
				OrderListActivity.this.timeFilter = timeFilters.get(position);
				loadOrders();
			}
		});
		dialogtime.setContentView(view);
		dialogtime.setCancelable(true);
		dialogtime.setCanceledOnTouchOutside(true);

		// The dialog fills the screen width at a fixed height from dimens and is anchored to the
		// bottom. The decor padding is zeroed so that the width really reaches both edges.
		final Window window = dialogtime.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = getResources().getDimensionPixelSize(R.dimen.dialog_bottom_maxheight);
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);

		dialogtime.show();

	}
	/** 弹出订单来源选择框 */
	@SuppressLint("InflateParams")
	void showOrderTypeDialog() {
		// Same reuse rule as the time dialog: a hidden existing dialog is simply shown again.
		if (dialogOrdertype != null && !dialogOrdertype.isShowing()) {
			dialogOrdertype.show();
			return;
		}
		if(fromFilters==null){
			fromFilters=new ArrayList<OrderFromFilter>();
			// The empty code stands for all sources and is what loadOrders sends when nothing else
			// is picked. For example, choosing the scenic bus entry sends sfrom "jdbs".
			fromFilters.add(new OrderFromFilter("", "全部"));
			fromFilters.add(new OrderFromFilter("bus", "汽车票"));
			fromFilters.add(new OrderFromFilter("cjyc", "城际用车"));
			fromFilters.add(new OrderFromFilter("jdbs", "景点巴士"));
			fromFilters.add(new OrderFromFilter("jcbs", "机场巴士"));
			fromFilters.add(new OrderFromFilter("xybs", "校园巴士"));
		}
		dialogOrdertype = new Dialog(this, R.style.theme_dialog_canlendar);
		View view = getLayoutInflater().inflate(R.layout.trainlist_dialog_sort, null);
		list_type = (ListView) view.findViewById(R.id.list_sort);
		list_type.setAdapter(new ArrayAdapter<OrderFromFilter>(this, R.layout.item_trainlist_sort_singlechoice, fromFilters));
		if(fromFilters!=null&&fromFilters.size()>0){
			list_type.setItemChecked(0, true);
		}
		list_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (dialogOrdertype != null && dialogOrdertype.isShowing()) {
					dialogOrdertype.dismiss();
				}
				OrderListActivity.this.fromFilter=fromFilters.get(position);
				loadOrders();
			}
		});
		dialogOrdertype.setContentView(view);
		dialogOrdertype.setCancelable(true);
		dialogOrdertype.setCanceledOnTouchOutside(true);

		final Window window = dialogOrdertype.getWindow();
		window.getDecorView().setPadding(0, 0, 0, 0);
		android.view.WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = getResources().getDimensionPixelSize(R.dimen.dialog_bottom_maxheight);
		wl.gravity = Gravity.BOTTOM;
		window.setAttributes(wl);

		dialogOrdertype.show();

	}
	
	private void loadOrders() {
		// The stored VipUser is read on every load; a missing one would make getUserid throw here.
		config = MyApplication.getConfig();
		user = config.getConfig(VipUser.class);
		vipid= user.getUserid();
		if(orderServer==null){
			orderServer=new OrderServer();
		}
		
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this,orderServer);
		}
		// If a dialog has never been opened its list is still null, so the request goes out with
		// stime "0" and sfrom "".
		if(timeFilter==null&&timeFilters!=null&&timeFilters.size()>0){
			timeFilter=timeFilters.get(0);
		}
		String stime=String.valueOf(timeFilter==null?0:timeFilter.code);
		if(fromFilter==null&&fromFilters!=null&&fromFilters.size()>0){
			fromFilter=fromFilters.get(0);
		}
		String sfrom=fromFilter==null?"":fromFilter.code;
		
		// A "bussinesscode" extra replaces the source with a fixed multi-code string and sets
		// filtertype to 1. This overrides both the user's source pick and the launch filter, and
		// the title is not recomputed.
		if(getIntent().getStringExtra("bussinesscode")!=null){
			sfrom = "xzyc#yyyc#cjyc";
			filtertype = 1;
		}
		// The server calls dialogShow and dialogDissmiss around the request, and they drive the
		// shared progress dialog.
		orderServer.getOrderList(sfrom,stime,String.valueOf(filtertype), new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				OrderListResult lr = (OrderListResult) obj;
				handleOrderResult(lr);
			}

			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}

			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}

			protected void handleOrderResult(OrderListResult lr){
				// For a non-empty result, the rows are copied into the adapter's list. With
				// filtertype 3 the list is rebuilt without entries whose from equals "train": for
				// example, three orders with one train order leave two rows.
				if (lr != null && lr.orderinfos != null&& lr.orderinfos.size() > 0) {
					if (orderInfoVos == null) {
						orderInfoVos = lr.orderinfos;
					} else {
						orderInfoVos.clear();
						orderInfoVos.addAll(lr.orderinfos);
					}
						if (filtertype == 3){
							orderInfoVos.clear();
							for (int j = 0; j < lr.orderinfos.size(); j++) {
								if (!lr.orderinfos.get(j).from.equals("train")) {
									orderInfoVos.add(lr.orderinfos.get(j));
								}
							}
						}
					adapter.notifyDataSetChanged();
					tv_nodata.setVisibility(View.GONE);
					lv_order.setVisibility(View.VISIBLE);
				} else {
					if (orderInfoVos == null) {
						orderInfoVos = new ArrayList<OrderInfoVo>();
					} else {
						orderInfoVos.clear();
					}
					adapter.notifyDataSetChanged();
					tv_nodata.setVisibility(View.VISIBLE);
					lv_order.setVisibility(View.GONE);
				}
			}
			
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showMessage(msg);
				tv_nodata.setVisibility(View.VISIBLE);
				lv_order.setVisibility(View.GONE);
			}

		});
	}
	
	/**
	 * Maps the business code to a category: 0 for "bus", 1 for the car codes, 2 for the bus-line
	 * codes, 3 for "mp", 4 for "zby" and 5 for "train". The checks are separate ifs, but the codes
	 * are distinct, so at most one matches. An unknown code or an out-of-range position returns
	 * -1.
	 */
	private int getOrderCategory(int position) {
		int category = -1;
		if (orderInfoVos != null && orderInfoVos.size() > position) {
			OrderInfoVo xorderinfo=orderInfoVos.get(position);
			if ("bus".equals(xorderinfo.business)) {// 汽车票
				category = 0;
			}
			if("cjyc".equals(xorderinfo.business)||"jcyc".equals(xorderinfo.business)||"yyyc".equals(xorderinfo.business)||"xzyc".equals(xorderinfo.business)||"yc".equals(xorderinfo.business)){
				category = 1;
			}
			if("bs".equals(xorderinfo.business)||"jdbs".equals(xorderinfo.business)||"xybs".equals(xorderinfo.business)||"jcbs".equals(xorderinfo.business)){
				category = 2;
			}
			if("mp".equals(xorderinfo.business)){
				category = 3;
			}
			if("zby".equals(xorderinfo.business)){
				category = 4;
			}
			if("train".equals(xorderinfo.business)){
				category=5;
			}
		}
		return category;
	}
	
	/**
	 * Only categories 0 and 2 start a screen. A category 0 order with clientorderstate 0 goes to
	 * UnfinishedOrderActivity with no extras; any other state goes to OrderDetailActivity with an
	 * Orders object carrying the number and contact phone.
	 */
	private void openOrderDetail(int position) {
		if (orderInfoVos != null && orderInfoVos.size() > position) {
			Intent intent = new Intent();
			OrderInfoVo xorderinfo=orderInfoVos.get(position);
			int c=getOrderCategory(position);
			switch (c) {
			case -1://未知--------------------------
				
				break;
			case 0://汽车票--------------------------
				if (xorderinfo.clientorderstate == 0) {
					intent.setClass(OrderListActivity.this, UnfinishedOrderActivity.class);
					this.startActivity(intent);
				} else {
					intent.setClass(OrderListActivity.this, OrderDetailActivity.class);
					// 订单详情读取 "orders"，凭订单号和手机号从服务器刷新
					Orders orders = new Orders();
					orders.setOrderno(StringUtil.safeString(xorderinfo.orderno));
					orders.setPassengerphone(StringUtil.safeString(xorderinfo.contactphone));
					intent.putExtra("orders", orders);
					this.startActivity(intent);
				}
				break;
			case 1:// 城际用车-----------------------------
				break;
			case 2:// 巴士------------------------------
				intent.setClass(this, WebBrowseActivity.class);
				intent.putExtra("url", CoachUrls.BUS_ORDER_DETAIL_URL);
				intent.putExtra("orderno", StringUtil.safeString(xorderinfo.orderno));
				this.startActivity(intent);
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A category 0 order is fetched from the server through openUnfinishedOrder before any screen
	 * opens. A category 2 order opens the pay URL in WebBrowseActivity; other categories do
	 * nothing.
	 */
	private void payOrder(int position) {
		if (orderInfoVos != null && orderInfoVos.size() > position) {
			Intent intent = new Intent();
			OrderInfoVo xorderinfo=orderInfoVos.get(position);
			int c=getOrderCategory(position);
			switch (c) {
			case -1://未知--------------------------
				
				break;
			case 0://汽车票--------------------------
				openUnfinishedOrder(StringUtil.safeString(xorderinfo.orderno));
				break;
			case 1:// 城际用车-----------------------------
				break;
			case 2:// 巴士------------------------------
				intent.setClass(this, WebBrowseActivity.class);
				intent.putExtra("url", CoachUrls.BUS_ORDER_PAY_URL);
				intent.putExtra("orderno", StringUtil.safeString(xorderinfo.orderno));
				this.startActivity(intent);
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	}

	/**
	 * A category 0 order opens VipNoReviewActivity with the order number and phone. Category 2
	 * opens the review URL with isshow "0", and that flag is the only difference from viewReview's
	 * web request.
	 */
	private void reviewOrder(int position) {
		if (orderInfoVos != null && orderInfoVos.size() > position) {
			Intent intent = new Intent();
			OrderInfoVo xorderinfo=orderInfoVos.get(position);
			int c=getOrderCategory(position);
			switch (c) {
			case -1://未知--------------------------
				
				break;
			case 0://汽车票--------------------------
				intent.setClass(OrderListActivity.this, VipNoReviewActivity.class);
				intent.putExtra("orderno", StringUtil.safeString(xorderinfo.orderno));
				intent.putExtra("contactphone", StringUtil.safeString(xorderinfo.contactphone));
				this.startActivity(intent);
				break;
			case 1:// 城际用车-----------------------------
				break;
			case 2:// 巴士------------------------------
				intent.setClass(this, WebBrowseActivity.class);
				intent.putExtra("url", CoachUrls.BUS_ORDER_REVIEW_URL);
				intent.putExtra("orderno", StringUtil.safeString(xorderinfo.orderno));
				intent.putExtra("isshow", "0");
				this.startActivity(intent);
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * A category 0 order opens OrderReviewActivity with an Orders object under "orderNo" and
	 * hasevaluated 1. Category 2 opens the same review URL as reviewOrder but with isshow "1".
	 */
	private void viewReview(int position) {
		if (orderInfoVos != null && orderInfoVos.size() > position) {
			Intent intent = new Intent();
			OrderInfoVo xorderinfo=orderInfoVos.get(position);
			int c=getOrderCategory(position);
			switch (c) {
			case -1://未知--------------------------
				
				break;
			case 0://汽车票--------------------------
				intent.setClass(this, OrderReviewActivity.class);
				// 点评页读取 "orderNo"（订单对象）
				Orders reviewed = new Orders();
				reviewed.setOrderno(StringUtil.safeString(xorderinfo.orderno));
				intent.putExtra("orderNo", reviewed);
				intent.putExtra("contactphone", StringUtil.safeString(xorderinfo.contactphone));
				intent.putExtra("hasevaluated", 1);
				this.startActivity(intent);
				break;
			case 1:// 城际用车-----------------------------
				break;
			case 2:// 巴士------------------------------
				intent.setClass(this, WebBrowseActivity.class);
				intent.putExtra("url", CoachUrls.BUS_ORDER_REVIEW_URL);
				intent.putExtra("orderno", StringUtil.safeString(xorderinfo.orderno));
				intent.putExtra("isshow", "1");
				this.startActivity(intent);
				break;
			case 3:
				break;
			default:
				break;
			}
		}
	}
	
	/** 获取订单信息 */
	private void openUnfinishedOrder(final  String orderNo) {
		// A fresh OrderServer is used here rather than the shared field, so onDestroy's cancel
		// does not reach this request. The next screen starts only when a non-null Orders comes
		// back, and it receives the original order number rather than the fetched object.
		new OrderServer().getOrder(orderNo, new HttpCallback() {
			@Override
			protected void handleSuccessMessage(Object obj) {
				Orders orders = (Orders) obj;
				handleOrders(orders);

			}
			@Override
			protected void mHandleMessage(Message msg) {
			}
			@Override
			protected void handleFailMessage(String msg) {
				MyApplication.showMessage(msg);
			}
			@Override
			protected void dialogShow(String msg) {
				progressDialog.show();
			}
			protected void handleOrders(Orders orders) {
				if (orders != null) {
					Intent intent = new Intent();
					intent.setClass(OrderListActivity.this, UnfinishedOrderActivity.class);
					intent.putExtra("orderno", orderNo);
					OrderListActivity.this.startActivity(intent);
				}else{
					MyApplication.showMessage("订单信息获取异常,请稍后再试~");
				}
			}
			@Override
			protected void dialogDissmiss(String msg) {
				progressDialog.dismiss();
			}
		});
	}

}
