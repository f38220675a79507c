/*
 * Fills one list row per day string, each split on "|" into a year-month-day date, a week text and
 * a third part; getView shows the date and week and a value CalendarUtil computes from the parsed
 * date. A tap on a row's container passes its position tag to one shared listener, which splits
 * the same string again and uses fromString to either start SearchSchedulerActivity or return the
 * date to the caller of CanlendarActivity.
 */
package cn.ralledor.phone.coach.ticket.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.CalendarUtil;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.order.ui.CanlendarActivity;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;

import java.util.ArrayList;
import java.util.Calendar;

public class CalenderListViewAdapter extends BaseAdapter {
	
	/**
	 * Entries have the form "date|week|third"; the caller's list reference is stored, not copied.
	 */
	private ArrayList<String> calStartDate;
	private String my_date;
	private String[] mySplits;
	/**
	 * Matched against activity names in the click listener to pick what a tap does; any other
	 * value makes taps do nothing.
	 */
	private String fromString;
	private int afterday;
	private Context context;
	
	public CalenderListViewAdapter(Context context,String string, ArrayList<String> calStartDate) {
		this.calStartDate = calStartDate;
		this.fromString = string;
		this.context = context;
		this.afterday = AppLiveData.sellDay;
	}
	@Override
	public int getCount() {
		return calStartDate.size();
	}

	@Override
	public Object getItem(int position) {
		return calStartDate.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	Resources resources;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		my_date = calStartDate.get(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.calender_dialog_item, null);
			viewHolder = new ViewHolder();
			convertView.setTag(viewHolder);

			viewHolder.calender_item = (TextView) convertView.findViewById(R.id.tv_calender_item);
			viewHolder.tv_lunnar_item = (TextView) convertView.findViewById(R.id.tv_lunnar_item);
			viewHolder.tv_week_item = (TextView) convertView.findViewById(R.id.tv_week_item);
			viewHolder.ll_woakaka	= (LinearLayout) convertView.findViewById(R.id.ll_woakaka);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			
		if (my_date != null) {
			// split takes a regex, so the bar is escaped; unescaped it would match the empty
			// string and split between every character.
			mySplits = my_date.split("\\|");
			String[] items = mySplits[0].trim().split("-");
			int mYear = Integer.valueOf(items[0]);
			int mMonth = Integer.valueOf(items[1]);
			int mDay = Integer.valueOf(items[2]);
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, mYear);
			// Calendar months are zero-based, so month 5 in the text is stored as 4; hour, minute
			// and second stay those of the current time.
			calendar.set(Calendar.MONTH, mMonth - 1);
			calendar.set(Calendar.DAY_OF_MONTH, mDay);
			CalendarUtil calendarUtil = new CalendarUtil(calendar);
			viewHolder.calender_item.setText(mySplits[0]);
			viewHolder.tv_week_item.setText(mySplits[1]);
			viewHolder.tv_lunnar_item.setText(calendarUtil.getDay());
			// onClick finds the entry through this position tag, so it is set again each time a
			// recycled view is bound.
			viewHolder.ll_woakaka.setOnClickListener(listener);
			viewHolder.ll_woakaka.setTag(position);
			
		}
		return convertView;
	}
	public static class ViewHolder {
		TextView calender_item;
		TextView tv_lunnar_item;
		TextView tv_week_item;
		LinearLayout ll_woakaka;
	}
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String my_date = calStartDate.get((Integer) v.getTag());
			String[] my_days = my_date.split("\\|");
			// PhoneScheduleSearchActivity and SearchSchedulerActivity lead to the same screen
			// through sendDateTo.
			if ("PhoneScheduleSearchActivity".equals(fromString)) {
				sendDateTo(my_days,SearchSchedulerActivity.class);
			} else if ("SearchSchedulerActivity".equals(fromString)) {
				sendDateTo(my_days,SearchSchedulerActivity.class);
			} else if("HomePageHomeActivity".equals(fromString)) {
				// Requires context to be a CanlendarActivity; the extras go back with result code
				// 23, and the same two strings are also kept in AppLiveData before the screen
				// finishes.
				Intent intent = new Intent();
				intent.putExtra("dataday", my_days[0]);
				intent.putExtra("lunarday", my_days[2] + " (" + my_days[1] + ")");
				AppLiveData.yangLiDate = my_days[0];
				AppLiveData.nongLiDate = my_days[2] + " (" + my_days[1] + ")";
				((CanlendarActivity)context).setResult(23, intent);
				((CanlendarActivity)context).finish();
			}
		}
		
		// Needs at least three parts: lunarday is third + " (" + second + ")", so "A|B|C" gives "C
		// (B)". context must be an Activity for overridePendingTransition, where 0 means no exit
		// animation.
		public void sendDateTo(String[] my_days,Class<?> class1) {
			Intent intent = new Intent(context, class1);
			intent.putExtra("dataday", my_days[0]);
			intent.putExtra("lunarday", my_days[2] + " (" + my_days[1] + ")");
			context.startActivity(intent);
			Activity activity = (Activity) context;
			activity.overridePendingTransition(R.anim.fragment_up_out,0);
		
		}
	};
}
