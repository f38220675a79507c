package cn.ralledor.phone.coach.help.adapter;

import android.content.Context;
import android.view.View;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.ui.VipNoReviewActivity;

import java.util.List;

public class VipNoReviewAdapter extends
		MyBaseAdapter<VipNoReviewActivity.ViewHolder, Orders> {
	private Context context;

	public VipNoReviewAdapter(Context context, int id, List<Orders> list,
			Class<VipNoReviewActivity.ViewHolder> viewHolder,
			View.OnClickListener listener) {
		super(context, id, list, viewHolder, listener);
		this.context = context;
	}

	/**
	 * Fills one order row; the order number and creation time each go into a one-argument string
	 * resource.
	 */
	@Override
	protected void setItemView(VipNoReviewActivity.ViewHolder viewHolder, Orders obj, int position) {
		viewHolder.tv_start_station.setText(obj.getDepartname());
		viewHolder.tv_end_station.setText(obj.getReachname());
		String orderNo=context.getString(R.string.noreview_item_orderno, obj.getOrderno());
		String orderTime=context.getString(R.string.noreview_item_time, obj.getCreatetimenew());
		viewHolder.tv_orderno.setText(orderNo);
		viewHolder.tv_ordertime.setText(orderTime);
		// Both action views carry the row position as their tag so the shared click listener can
		// tell which order was tapped.
		viewHolder.tv_to_review.setTag(position);
		viewHolder.tv_to_detial.setTag(position);
	}

}
