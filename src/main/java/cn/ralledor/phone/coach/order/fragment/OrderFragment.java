/*
 * Shows one list of orders inside a pull-to-refresh XListView: pending orders when the "TAG"
 * argument is 0 and history when it is 1. Pulling down asks the host OrderFuActivity to reload.
 * Results come back as messages to the handler that getHandler exposes: a success message replaces
 * the rows, a failure clears them, and NODATA only stops the refresh animation. The adapter reads
 * the same list object as result, so every change to result must be followed by
 * notifyDataSetChanged. Tapping a row opens OrderDetailActivity with that order, and the
 * empty-state button leads back to the home screen.
 */
package cn.ralledor.phone.coach.order.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.view.xlistview.XListView;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.OrderDetailActivity;
import cn.ralledor.phone.coach.order.ui.OrderFuActivity;
import cn.ralledor.phone.ui.HomeGroupActivity;
import cn.ralledor.phone.ui.HomePageBusOrderActivity;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

public class OrderFragment extends Fragment implements XListView.IXListViewListener , AdapterView.OnItemClickListener, View.OnClickListener{
	
	private XListView listview;
	
	/**
	 * Row data; the adapter holds this same list instance, so edits here change what the list
	 * displays.
	 */
	private ArrayList<Orders> result;
	private InnerAdapter adapter;
	private OrderFuActivity activity;
	private LinearLayout homepageorder_noorder_linear;
	private TextView tv_noorderlist_tip;
	/** 
	 * 预约列表标记(已预约，历史预约)
	 */
	private int TAG;
	
	@TAInject
	private TextView homepageorder_letgo_tv;//出发去预约
	
	/**
	 * Message codes read from msg.what by handler; SUCCESEE expects msg.obj to be an ArrayList of
	 * Orders.
	 */
	public static final int SUCCESEE = 0;
	public static final int FAIL = 1;
	public static final int NODATA = 2;
	
	
	/**
	 * Created without an explicit Looper, so it is bound to the thread that constructs the
	 * fragment and runs handleMessage there; result and adapter must already exist, which happens
	 * in onCreateView, before a SUCCESEE or FAIL message arrives.
	 */
	private Handler handler = new Handler(){
			
		@SuppressWarnings("unchecked")
		public void handleMessage(final Message msg) {
			switch (msg.what) {
				case SUCCESEE:
					ArrayList<Orders> l = (ArrayList<Orders>) msg.obj;
					// A null or empty success clears the rows and shows the empty placeholder.
					if(l!=null&&l.size()>0){
						homepageorder_noorder_linear.setVisibility(View.GONE);
						homepageorder_letgo_tv.setVisibility(View.GONE);
					}else{
						homepageorder_noorder_linear.setVisibility(View.VISIBLE);
						homepageorder_letgo_tv.setVisibility(View.VISIBLE);
						updateNoorderTip();
						result.clear();
						adapter.notifyDataSetChanged();
					}
					// A non-empty list replaces the rows wholesale rather than appending, e.g. 3
					// old rows and 2 new ones leave exactly 2.
					if(l!=null&&l.size()>0){
						result.clear();
						result.addAll(l);
						adapter.notifyDataSetChanged();
					}
					break;
				case FAIL:
					result.clear();
					adapter.notifyDataSetChanged();
					homepageorder_noorder_linear.setVisibility(View.VISIBLE);
					homepageorder_letgo_tv.setVisibility(View.VISIBLE);
					updateNoorderTip();
					break;
				// NODATA carries no rows; it only ends the pull-to-refresh animation.
				case NODATA:
					onLoad();
					break;
				default:
					break;
			}
		};
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment must be created with an arguments Bundle; if the "TAG" key is absent getInt
		// yields 0, so the list behaves as the pending list.
		TAG = this.getArguments().getInt("TAG");
	}
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.orderfragment, null);
		listview = (XListView) v.findViewById(R.id.orderfragemtn_listview);
		homepageorder_noorder_linear = (LinearLayout) v.findViewById(R.id.homepageorder_noorder_linear);
		tv_noorderlist_tip =  (TextView) homepageorder_noorder_linear.findViewById(R.id.tv_noorderlist_tip);
		homepageorder_letgo_tv = (TextView) v.findViewById(R.id.homepageorder_letgo_tv);
		// Only pull-down refresh is enabled, which is why onLoadMore has nothing to do.
		listview.setPullLoadEnable(false);   //FOOTER
		listview.setPullRefreshEnable(true);  //HEADER
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		
		homepageorder_letgo_tv.setOnClickListener(this);
		
		// The list is created here, so result and adapter stay null until the view exists.
		result = new ArrayList<Orders>();
		adapter = new InnerAdapter(getActivity(),result);
		listview.setAdapter(adapter);
		return v;
	}
	
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be an OrderFuActivity, otherwise this cast throws ClassCastException
		// during attach.
		this.activity = (OrderFuActivity) activity;
	};
	
	public Handler getHandler() {
		return handler;
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh() {
		// Passes 1 and the tag as a string to the host's loadmore; any TAG other than 0 or 1
		// triggers no reload.
		if(TAG==0){
			activity.loadmore(1, "0");
		}else if(TAG==1){
			activity.loadmore(1, "1");
		}
		
	}

	@Override
	public void onLoadMore() {
		
	}
	
	/**
	 * Stops the header's refresh animation; the null check covers a message arriving before
	 * onCreateView.
	 */
	private void onLoad() {
		if (listview!= null) {
			listview.stopRefresh();
		}
	}

	
	/**
	 * LIST ITEM 点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent();
		if(TAG==0){
			i.setClass(activity, OrderDetailActivity.class);
			// The refresh header takes position 0 of the XListView, so rows are shifted by one:
			// position 1 maps to result index 0.
			i.putExtra("orders", result.get(position-1));
		}else if(TAG==1){
			i.setClass(activity, OrderDetailActivity.class);
			i.putExtra("orders", result.get(position-1));
		}
		// Started from the host, so the result is delivered to the activity rather than to this
		// fragment.
		activity.startActivityForResult(i, 0);;
	}	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.homepageorder_letgo_tv: //出发去预约
			
			// When the host is also a HomePageBusOrderActivity it broadcasts "homegroup_action"
			// and stays open; otherwise it opens HomeGroupActivity and finishes the host.
			if(activity instanceof HomePageBusOrderActivity){
				Intent intent = new Intent();
				intent.setAction("homegroup_action");
				activity.sendBroadcast(intent);
			}else{
				Intent intent = new Intent(activity, HomeGroupActivity.class);
				startActivity(intent);
				activity.finish();
			}
			break;

		default:
			break;
		}
	}
	
	
	private void updateNoorderTip(){
	}
	
	
	/**
	 * <p>预约列表内部适配器</p>
	 */
	class InnerAdapter extends BaseAdapter{
	
		private LayoutInflater inflate;
		private ArrayList<Orders> list;
		
		/**
		 * A null list is replaced by an empty one so getCount never fails; passing result keeps
		 * the adapter and the fragment on one shared list.
		 */
		public InnerAdapter(Context context,ArrayList<Orders> list){
			if(list != null){
				this.list = list;
			}else{
				this.list = new ArrayList<Orders>();
				Log.i("mmm", "OrderFragment InnerAdapter list 等于 null了");
			}
			this.inflate = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they do not follow an order when the list is
			// replaced.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			// Reuses recycled row views; the holder stored as the view tag saves repeating the
			// findViewById lookups.
			if(convertView==null){
				holder = new ViewHolder();
				convertView = inflate.inflate(R.layout.orderfragment_item,null);
				holder.orderfragment_from_tv = (TextView) convertView.findViewById(R.id.orderfragment_from_tv);
				holder.orderfragment_to_tv = (TextView) convertView.findViewById(R.id.orderfragment_to_tv);
				holder.orderfragment_no_tv = (TextView) convertView.findViewById(R.id.orderfragment_no_tv);
				holder.orderfragment_status_tv = (TextView) convertView.findViewById(R.id.orderfragment_status_tv);
				holder.orderfragment_time_tv = (TextView) convertView.findViewById(R.id.orderfragment_time_tv);
				holder.xuxian = convertView.findViewById(R.id.xuxian);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			Orders order = list.get(position);
			holder.orderfragment_from_tv.setText(order.getDepartname());
			holder.orderfragment_to_tv.setText(order.getReachname());
			holder.orderfragment_no_tv.setText(order.getOrderno());
			holder.orderfragment_time_tv.setText(order.getCreatetimenew());
			// Status text is set only when getOrderStatus is non-null; otherwise a recycled row
			// keeps whatever status text it showed before.
			if(TAG==0){ //未出发
				if(order.getOrderStatus()!=null){
					MyApplication.initOrderState(order.getOrderStatus(), holder.orderfragment_status_tv);	
				}
				
			}else if(TAG==1){ //历史
				if(order.getOrderStatus()!=null){
					MyApplication.initOrderState(order.getOrderStatus(), holder.orderfragment_status_tv);
				}
			}
			// On API levels above 11 this view is drawn with a software layer instead of hardware
			// acceleration.
			if(Build.VERSION.SDK_INT>11){
				holder.xuxian.setLayerType(View.LAYER_TYPE_SOFTWARE, null); 
			}
			return convertView;
		}
		
		
		class ViewHolder {
			TextView orderfragment_from_tv;
			TextView orderfragment_to_tv;
			TextView orderfragment_no_tv;
			TextView orderfragment_status_tv;
			TextView orderfragment_time_tv;
			View xuxian;
		}
		
	}
	
}
