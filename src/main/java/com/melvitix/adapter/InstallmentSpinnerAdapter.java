/*
 * Feeds installment plans to a Spinner, labelling each "不分期" or "<num>期   利息:<rate>%"; num 6 with
 * rate 0.8 gives "6期   利息:0.8%". The closed view uses 16sp text and the drop-down rows use 18sp.
 */
package com.melvitix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class InstallmentSpinnerAdapter extends ArrayAdapter {
	private JSONArray plans = new JSONArray();
	private Context context;

	public InstallmentSpinnerAdapter(Context context, JSONArray objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
		this.context = context;
		this.plans = objects;
	}

	public void replacePlans(JSONArray jsonArray) {
		// The array is changed in place because this same object was handed to ArrayAdapter, so
		// the count it reports follows. Passing this adapter's own array empties it at clear()
		// before addAll runs.
		plans.clear();
		plans.addAll(jsonArray);
		notifyDataSetChanged();
	}

	@Override
	public View getDropDownView(int position,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_dropdown_item, parent,
					false);
		}

		// Each element must be a JSONObject with a num key; num "0" marks the no-installment
		// entry.
		JSONObject plan = plans.getJSONObject(position);

		TextView textView = (TextView) convertView
				.findViewById(android.R.id.text1);
		if ("0".equals(plan.getString("num"))) {
			textView.setText("不分期");
		} else {
			textView.setText(plan.getString("num") + "期" + "   " + "利息:"
					+ plan.getString("rate") + "%");
		}
		textView.setTextSize(18);
		textView.setTextColor(Color.BLACK);
		return convertView;
	}

	@Override
	public View getView(int position,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_spinner_item, parent, false);
		}
		JSONObject plan = plans.getJSONObject(position);

		TextView textView = (TextView) convertView
				.findViewById(android.R.id.text1);
		if ("0".equals(plan.getString("num"))) {
			textView.setText("不分期");
		} else {
			textView.setText(plan.getString("num") + "期" + "   " + "利息:"
					+ plan.getString("rate") + "%");
		}
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		return convertView;
	}

}
