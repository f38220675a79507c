/*
 * Lists the stations found by a full search with a count line, and opens the tapped station's
 * details in place of this list.
 */
package cn.ralledor.phone.coach.ticket.view;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.view.BaseFragment;
import cn.ralledor.phone.coach.ticket.adapter.StationAdapter;
import cn.ralledor.phone.coach.ticket.bean.Citys;

import java.util.ArrayList;

public class StationFragment extends BaseFragment {
	private ListView lv_data;
	private TextView tv_num;
	private StationAdapter adapter;
	private ArrayList<Citys> citys;

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The result list is read in onCreate and kept in a field, because a later item tap
		// overwrites the activity message with a single station.
		citys =  (ArrayList<Citys>) activity.getMsg();
	}

	@Override
	protected void onCreateActivityFinish() {
		activity.setTitle("客运站列表");
		tv_num.setText("查询到" + citys.size() + "个车站");
		// ViewHolder.class tells the adapter which holder type to use for each
		// stationfragment_item row.
		adapter = new StationAdapter(activity,R.layout.stationfragment_item, citys, ViewHolder.class, null);
		lv_data.setAdapter(adapter);
		lv_data.setOnItemClickListener(listener);
	}
	private OnItemClickListener listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			Citys item = adapter.getItem(position);
			// The tapped station replaces the message so that StationDetailsFragment reads a
			// single Citys from it.
			activity.setMsg(item, 0);
			replaceFragment(new StationDetailsFragment(), true, R.anim.fragment_up_in, R.anim.fragment_up_out);
		}
	};

	/**
	 * Holder type passed to StationAdapter; each row keeps its three labels here.
	 */
	public static class ViewHolder {
		public TextView tv_station_name,tv_station_address,tv_station_phone;
	}
}
