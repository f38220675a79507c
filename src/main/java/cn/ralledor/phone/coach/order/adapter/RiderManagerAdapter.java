/*
 * Binds saved passengers (OftenUse) into rows of the rider management list. Each row shows ID
 * number, name and phone, falling back to the bare label when a field is null or empty, and the
 * delete button carries the row's OftenUse as its tag, so the click listener passed to the base
 * adapter can tell which passenger to remove.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.content.Context;
import android.view.View;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.user.ui.RiderManagerActivity;

import java.util.List;

public class RiderManagerAdapter extends MyBaseAdapter<RiderManagerActivity.ViewHolder , OftenUse>{

	

	public RiderManagerAdapter(Context context, int resId, List<OftenUse> data,
			Class<RiderManagerActivity.ViewHolder> viewhold, View.OnClickListener onClick) {
		super(context, resId, data, viewhold, onClick);
	}

	@Override
	protected void setItemView(RiderManagerActivity.ViewHolder viewHolder, OftenUse obj, int position) {
		// The tag is the data object itself rather than the position, so it stays tied to the
		// passenger shown in this row.
		viewHolder.btn_del.setTag(obj);
		
		// Null and empty strings are treated alike, so either shows only the label text.
		if (obj.getCardid() != null&&!"".equals(obj.getCardid())) {
			viewHolder.tv_card.setText(formatValue(R.string.tv_card_id_, obj.getCardid()));
		}else {
			viewHolder.tv_card.setText("身份证号：");
		}
		if (obj.getName() != null&&!"".equals(obj.getName())) {
			viewHolder.tv_name.setText(obj.getName());
		}else {
			viewHolder.tv_name.setText("姓    名：");
		}
		viewHolder.tv_name.getPaint().setFakeBoldText(true);
		if (obj.getMobile() != null&&!"".equals(obj.getMobile())) {
			viewHolder.tv_phone.setText(formatValue(R.string.tv_phone_, obj.getMobile()));
		}else {
			viewHolder.tv_phone.setText("手机号码：");
		}
		

	}
	

}
