/*
 * Binds a list of OrderInfoVo records to item_orderlist rows, caching each row's child views in a
 * ViewHolder stored as the row's tag. Every row's action button shares one click listener, and the
 * button is tagged with its row position so the listener can tell which order was clicked. The
 * button label comes from the numeric clientorderstate through changeButtonText, and the icon
 * comes from the business code through changeIconID. Orders whose from is "train" and whose state
 * text is "待点评" show "已完成" with the button hidden.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.order.bean.OrderInfoVo;

import java.util.List;

public class OrderlistAdapter extends BaseAdapter {
	private Context context;
	/**
	 * getCount treats a null list as zero rows.
	 */
	private List<OrderInfoVo> data;
	/**
	 * Attached only when a row view is first inflated; recycled views keep the listener already
	 * set on their button.
	 */
	private OnClickListener listener;
	/**
	 * Labels returned by changeButtonText for the action button.
	 */
	public static final String BTN_PAY     = "去支付"; // 待支付
	public static final String BTN_EVALUATE= "去点评"; // 待点评 
	public static final String BTN_EVALUATED= "查看点评"; // 已点评
	public static final String BTN_BUYAGAIN= "继续下单";
	
	public OrderlistAdapter(Context context, List<OrderInfoVo> data,OnClickListener listener) {
		this.context = context;
		this.data = data;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_orderlist,null);
			holder.img_ordericon = (ImageView) convertView.findViewById(R.id.img_ordericon);
			holder.tv_ordertime = (TextView) convertView.findViewById(R.id.tv_ordertime);
			holder.tv_ordername = (TextView) convertView.findViewById(R.id.tv_ordername);
			holder.tv_orderstate = (TextView) convertView.findViewById(R.id.tv_orderstate);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_orderno = (TextView) convertView.findViewById(R.id.tv_orderno);
			holder.btn_orderlist = (TextView) convertView.findViewById(R.id.btn_orderlist);
			// Setting the listener here, not on every bind, works because the button tag is
			// refreshed on each bind.
			holder.btn_orderlist.setOnClickListener(listener);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		OrderInfoVo info = data.get(position);
		// from is called without a null check, so every item's from must be non-null.
		if(info.from.equals("train")) {
			// nullToEmpty makes a null state text compare as empty, so such a train order takes
			// the else branch and keeps its button.
			if(StringUtil.nullToEmpty(info.clientorderstateval).equals("待点评")) {
				holder.tv_orderstate.setText("已完成");
				holder.btn_orderlist.setVisibility(View.GONE);
			} else {
				holder.btn_orderlist.setVisibility(View.VISIBLE);
				// Visibility is reset here because a recycled row may have been a hidden-button
				// train row; for example, state 0 shows "去支付".
				holder.btn_orderlist.setText(changeButtonText(info.clientorderstate));
				holder.tv_orderstate.setText(StringUtil.nullToEmpty(info.clientorderstateval));
			}
		} else {
			// a recycled row may have had its button hidden
			holder.btn_orderlist.setVisibility(View.VISIBLE);
			holder.btn_orderlist.setText(changeButtonText(info.clientorderstate));
			holder.tv_orderstate.setText(StringUtil.nullToEmpty(info.clientorderstateval));
		}
		holder.img_ordericon.setImageResource(changeIconID(info.business));
		holder.tv_ordername.setText(StringUtil.nullToEmpty(info.orderproductname));
		holder.tv_orderno.setText(StringUtil.nullToEmpty(info.orderno));
		holder.tv_ordertime.setText(StringUtil.nullToEmpty(info.createtime));
		holder.tv_ordername.setText(StringUtil.nullToEmpty(info.orderproductname));
		holder.tv_price.setText(StringUtil.nullToEmpty(info.totalprice));
		// Reset on every bind because recycled views would otherwise report the position of the
		// row they last showed.
		holder.btn_orderlist.setTag(position);
		return convertView;
	}

	// picks the list icon for the order's business code
	private int changeIconID(String business) {
		// The literals are the receivers, so a null business matches nothing and falls through to
		// the qcp icon.
		if("cjyc".equals(business)||"yyyc".equals(business)||"yyyc".equals(business)||"xzyc".equals(business)||"yc".equals(business)) {
			return R.drawable.icon_orderlist_yc;
		} else if("bs".equals(business)||"jdbs".equals(business)||"xybs".equals(business)||"jcbs".equals(business)) {
			return R.drawable.icon_orderlist_bs;
		} else if("zby".equals(business)){
			return R.drawable.icon_orderlist_zby;
		} else if("mp".equals(business)) {
			return R.drawable.icon_orderlist_mp;
		} else if("train".equals(business)) {
			return R.drawable.icon_orderlist_hcp;
		}
		return R.drawable.icon_orderlist_qcp;
	}

	/**
	 * Maps 0 to pay, 1 to evaluate and 6 to view evaluation; any other state, such as 3, gets
	 * "继续下单".
	 */
	public String changeButtonText (int state) {
		String result = "";
		switch(state) {
		case 0: result = BTN_PAY; break;
		case 1: result = BTN_EVALUATE; break;
		case 6: result = BTN_EVALUATED; break;
		default: result=BTN_BUYAGAIN;
		}
		return result;
	}
	
	/**
	 * Avoids repeated findViewById calls when a row is recycled.
	 */
	private class ViewHolder {
		private ImageView img_ordericon;
		private TextView tv_ordertime,tv_ordername,tv_orderstate,tv_price,tv_orderno,btn_orderlist;
	}

}
