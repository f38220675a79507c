/*
 * Shows installment plans from a fastjson array as list rows built in code, with one selected row
 * highlighted. getView creates a vertical LinearLayout with two TextViews once per recycled row
 * and keeps them in a ViewHolder tag. setPlans and setSelectedPosition trigger a redraw, and
 * getSelectedItem reads the plan at the stored index.
 */
package com.melvitix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melvitix.glbankpaysdk.ResourceHelper;

public class InstallmentAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts at 0, the first plan; for arrays from PayUtils.parseInstallmentPlans that is the
	 * "不分期" entry. setPlans does not reset it.
	 */
	private int selectedPosition = 0;// 选中项
	private JSONArray plans = new JSONArray();

	public InstallmentAdapter(Context mContext) {
		this.context = mContext;

	}

	public void setPlans(JSONArray plans) {
		this.plans = plans;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		// Setting the same position again does not call notifyDataSetChanged, so the list is not
		// redrawn.
		if (selectedPosition != position) {
			selectedPosition = position;
			notifyDataSetChanged();
		}
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	public Object getSelectedItem() {
		return getPlan(selectedPosition);
	}

	@Override
	public int getCount() {
		return plans.size();
	}

	@Override
	public Object getItem(int position) {
		return getPlan(position);
	}

	public JSONObject getPlan(int position) {
		// position must lie in 0..getCount()−1. An out-of-range index throws, and so does
		// getSelectedItem on an empty array.
		return plans.getJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			AbsListView.LayoutParams parentParams = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
			LinearLayout parentView = new LinearLayout(context);
			convertView = parentView;
			parentView.setLayoutParams(parentParams);
			parentView.setOrientation(LinearLayout.VERTICAL);
			parentView.setPadding(20, 20, 20, 20);
			parentView.setGravity(Gravity.CENTER);

			TextView installmentTv = new TextView(context);
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			itemParams.weight = 1.0F;
			installmentTv.setLayoutParams(itemParams);
			installmentTv.setGravity(Gravity.CENTER_HORIZONTAL);
			parentView.addView(installmentTv);

			itemParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView rateTv = new TextView(context);
			rateTv.setLayoutParams(itemParams);
			rateTv.setGravity(Gravity.CENTER_HORIZONTAL);
			parentView.addView(rateTv);
			holder = new ViewHolder(this, installmentTv, rateTv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		JSONObject plan = getPlan(position);
		// A num of "0" shows "不分期" with no rate. Otherwise the plan must also carry mouthPay:
		// {num:"3", rate:"0.5", mouthPay:"100.00"} shows "100.00元 X 3期" over "费率0.5%".
		if ("0".equals(plan.getString("num"))) {
			holder.titleView.setText("不分期");
			holder.rateView.setText("");
		} else {
			holder.titleView.setText(plan.getString("mouthPay") + "元 X "
					+ plan.getString("num") + "期");
			holder.rateView.setText("费率" + plan.getString("rate") + "%");
		}
		// Both branches set colours and background because a recycled row still carries the state
		// its previous position gave it.
		if (selectedPosition == position) {
			holder.titleView.setTextColor(Color.RED);
			holder.rateView.setTextColor(Color.RED);
			convertView.setBackgroundResource(ResourceHelper
					.getResId(context, "drawable",
							"installment_item_bg_selected"));
		} else {
			holder.titleView.setTextColor(Color.BLACK);
			holder.rateView.setTextColor(Color.BLACK);
			convertView
					.setBackgroundResource(ResourceHelper
							.getResId(context, "drawable",
									"installment_item_bg_normal"));
		}
		return convertView;
	}
}
