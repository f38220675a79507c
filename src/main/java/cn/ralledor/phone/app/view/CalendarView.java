/*
 * Month-grid date picker: getData fills a shared list with blank padding cells followed by one
 * InnerDate per day of the month held in currentDay, and InnerAdapter draws that list into the
 * GridView. The arrow buttons move currentDay by one month and rebuild the same list in place. A
 * grid click must pass isInDate, which limits choices to startDay through endDay when both are
 * set, before the date is copied into dianDay and passed to the listener. getView reads today,
 * dianDay and the range on every redraw, so changes to them show only after an adapter
 * notification.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.CalendarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日历控件
 * 
 */
public class CalendarView extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener {
	private Context context; //上下文

	private ImageView before; //上一个月
	private ImageView after; //下一个月
	private TextView nian; // 年
	private GridView gridview;  
	private InnerAdapter adapter;
	private ArrayList<InnerDate> dates; // 日期集合
	private OnDateChoiceListener ondateChoice; // 监听事件
	private int width, height;
	private InnerDate today; // 当前日期
	private InnerDate endDay; // 结束日期
	private InnerDate startDay; // 起始日期
	/**
	 * Mutated in place by setDate and setDianDay and never replaced, since getView compares each
	 * cell against this object.
	 */
	private InnerDate dianDay; // 被点击的日期
	private InnerDate currentDay; // 当前显示的月份，可切换

	private static String[] weekDays = { "日", "一", "二", "三", "四", "五", "六" };

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CalendarView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.calendar, this, true);
		before = (ImageView) findViewById(R.id.before);
		after = (ImageView) findViewById(R.id.after);
		nian = (TextView) findViewById(R.id.nian);
		before.setOnClickListener(this);
		after.setOnClickListener(this);
		gridview = (GridView) findViewById(R.id.calendar_gridview);
		gridview.setOnItemClickListener(this);
		initDatas();
	}    

	private void initDatas() {
		today = new InnerDate();
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		calendar.setTime(new Date());
		today.year = calendar.get(Calendar.YEAR);
		// Calendar months are zero-based while InnerDate months run 1 to 12, hence the +1 here and
		// the -1 wherever an InnerDate goes back into a Calendar.
		today.month = calendar.get(Calendar.MONTH) + 1;
		today.day = calendar.get(Calendar.DAY_OF_MONTH);
		// Copies, so paging months or picking a day never changes today.
		currentDay = new InnerDate(today);
		dianDay = new InnerDate(today);
		nian.setText(currentDay.year + "年" + currentDay.month + "月");
 
		dates = new ArrayList<InnerDate>();
		getData(dates);
		
		// The adapter keeps this same list object; onClick clears and refills it rather than
		// assigning a new list.
		adapter = new InnerAdapter(context, dates);
		gridview.setAdapter(adapter);
	}
 
	/**
	 * 得到日期列表
	 * @param dates
	 */
	private void getData(ArrayList<InnerDate> dates) {
		
		/*取得当前月第一天*/
		Calendar sp_calendar = Calendar.getInstance(Locale.CHINA);  
		sp_calendar.set(currentDay.year, currentDay.month-1, 1);
		
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so dayOfWeek - 1 blank cells come
		// before day 1.
		int dayOfWeek = sp_calendar.get(Calendar.DAY_OF_WEEK);/*当月第一天为星期几*/
		
		
		sp_calendar.set(Calendar.YEAR, currentDay.year);
		sp_calendar.set(Calendar.MONTH, currentDay.month - 1);
		int daysOfMonth=sp_calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		
		// Example: a 30-day month starting on Wednesday has dayOfWeek 4, so i runs 1 to 33; i 1 to
		// 3 add nulls and i 4 adds day 1, for 33 entries.
		for (int i = 1; i < dayOfWeek + daysOfMonth; ++i) {
			
			if (i < dayOfWeek) {
				dates.add(null);
			} else {
				InnerDate date = new InnerDate(currentDay.year, currentDay.month, i - dayOfWeek + 1);
				// Day 1 lands at index dayOfWeek - 1, so (i - 1) % 7 is the weekday with Sunday at
				// 0; i 4 picks weekDays[3].
				date.setXingqi(weekDays[(i - 1) % 7]);
				dates.add(date);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.before:
			subMoth();
			break;
		case R.id.after:
			addMoth();
			break;
		default:
			break;
		}
		nian.setText(String.valueOf(currentDay.year) + "年" + currentDay.month + "月");
		
		// Hiding the back arrow on the start month stops paging before startDay; with no startDay
		// the arrow keeps its current state.
		if (startDay != null) {
			if (currentDay.year == startDay.year && currentDay.month == startDay.month) {
				before.setVisibility(View.INVISIBLE);
			} else {
				before.setVisibility(View.VISIBLE);
			}
		}
		// Refilling the list the adapter already holds keeps adapter and view in step with one
		// notification.
		dates.clear();
		getData(dates);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 切换到下一个月
	 */
	private void addMoth() {
		// Month 12 wraps to month 1 of the next year; subMoth mirrors this from 1 back to 12 of
		// the previous year.
		if (currentDay.month >= 12) {
			currentDay.month = 1;
			currentDay.year++;
		} else {
			currentDay.month++;
		}
	}

	/**
	 * 切换到上一个月
	 */
	private void subMoth() {
		if (currentDay.month <= 1) {
			currentDay.month = 12;
			currentDay.year--;
		} else {
			currentDay.month--;
		}
	}

	/**
	 * 监听器
	 * @param ondateChoice
	 */
	public void setOnDateChoiceListener(OnDateChoiceListener ondateChoice) {
		this.ondateChoice = ondateChoice;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isInDate(dates.get(position))) {
			// dianDay takes a copy of the entry's fields, so the list entry itself stays
			// untouched.
			dianDay.setDate(dates.get(position));
			// Redraws every cell so the old highlight clears and the new one appears.
			adapter.notifyDataSetInvalidated();
			if (ondateChoice != null) {
				// The listener gets the list's own entry, which is discarded when the month
				// changes.
				ondateChoice.onDateChoice(dates.get(position));
			}
		}
	}

	class InnerAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater inflater;
		private ArrayList<InnerDate> dates;
		private int pos;

		public InnerAdapter(Context context, ArrayList<InnerDate> dates) {
			this.context = context;
			if (dates != null)
				this.dates = dates;
			else
				this.dates = new ArrayList<InnerDate>();
			inflater = LayoutInflater.from(this.context);
		}

		public void setPosition(int position) {
			this.pos = position;
			this.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return dates.size();
		}

		@Override
		public Object getItem(int position) {
			return dates.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder h;
			// Cells are recycled by the GridView, with the Holder kept as the tag, so each branch
			// below must reset every property a previous use may have changed.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.cell, null);
				h = new Holder();
				h.text = (TextView) convertView.findViewById(R.id.cell);
				h.non = (TextView) convertView.findViewById(R.id.non);
				h.tday = (TextView) convertView.findViewById(R.id.today);
				h.ce = (RelativeLayout) convertView;
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			InnerDate date = dates.get(position);

			if (date == null) {
				// Padding cells keep their slot in the grid but draw nothing.
				convertView.setVisibility(View.INVISIBLE);
			} else {
				convertView.setVisibility(View.VISIBLE);
				h.text.setText(new StringBuilder(String.valueOf(date.day)).toString());
				h.non.setText("");
				h.non.setText(date.nn);
				if (isInDate(dates.get(position))) {
					h.text.setTextColor(context.getResources().getColor(R.color.black_text));
					h.non.setTextColor(context.getResources().getColor(R.color.black_text));
				} else {
					// Days outside the range are drawn in a translucent grey.
					h.text.setTextColor(0xCCCCCCCC);
					h.non.setTextColor(0xCCCCCCCC);
				}

				// Selection styling runs after the range colouring so a selected cell is white
				// whatever its range state.
				if (dianDay.compare(date)) {
					h.ce.setBackgroundResource(R.drawable.cell_shape);
					h.text.setTextColor(Color.WHITE);
					h.non.setTextColor(Color.WHITE);
					h.tday.setTextColor(Color.WHITE);
				} else {
					h.ce.setBackgroundResource(R.drawable.cell_shape2);
					h.tday.setTextColor(context.getResources().getColor(R.color.blue_text));
				}

				// For today only the tday view shows, hiding the day number and the nn text.
				if (today.compare(date)) {
					h.tday.setVisibility(View.VISIBLE);
					h.text.setVisibility(View.INVISIBLE);
					h.non.setVisibility(View.INVISIBLE);
				} else {
					h.tday.setVisibility(View.INVISIBLE);
					h.text.setVisibility(View.VISIBLE);
					h.non.setVisibility(View.VISIBLE);
				}
			}

			return convertView;
		}

		

		class Holder {
			TextView text;
			TextView non;
			TextView tday;
			RelativeLayout ce;
		}
	}

	/**
	 * 判断日期是否在可预订范围内，未设置起止日期时均可选
	 * @param date
	 * @return boolean
	 */
	private boolean isInDate(InnerDate date) {
		boolean bool = true;
		if (endDay == null || startDay == null) {
			return bool;
		} 

		// Years are checked first and daysOfTwo runs only when the date shares a year with an end;
		// years strictly between the ends pass unchanged. Example: start month 3 day 10 and end
		// month 5 day 1 of one year; month 3 day 9 gives daysOfTwo(date, startDay) = -1 and is
		// rejected.
		if (date == null) {
			bool = false;
		} else if (endDay.year < startDay.year
				|| date.year < startDay.year
				|| date.year > endDay.year){
			bool = false;
		} else if (date.year == startDay.year || date.year == endDay.year) {
			if (date.year == startDay.year && date.year == endDay.year) {
				if (daysOfTwo(date, startDay) < 0 || daysOfTwo(endDay, date) < 0) {
					bool = false;
				}
			} else if (date.year == startDay.year) {
				if (daysOfTwo(date, startDay) < 0) {
					bool = false;
				}
			} else if (date.year == endDay.year) {
				if (daysOfTwo(endDay, date) < 0) {
					bool = false;
				}
			} else
				bool = false;
		}
		return bool;
	}

	/**
	 * 
	 * @param oDate
	 *            较大的时间
	 * @param fDate
	 *            较小的时间
	 * @return 相差天数
	 */
	@SuppressWarnings("deprecation")
	public int daysOfTwo(InnerDate oDate,InnerDate fDate) {
		// Result is oDate's day of year minus fDate's, positive when oDate is later; it is meant
		// for dates of one year, which is how isInDate calls it.
		Date d1 = new Date(fDate.year,fDate.month-1,fDate.day,0,0);
		Date d2 = new Date(oDate.year,oDate.month-1,oDate.day,0,0);
		
		Calendar aCalendar = Calendar.getInstance();
		aCalendar.setTime(d1);
		int day1 = aCalendar.get(Calendar.DAY_OF_YEAR);
		aCalendar.setTime(d2);
		int day2 = aCalendar.get(Calendar.DAY_OF_YEAR);
		return day2 - day1;
	}

	public class InnerDate {
		private int year;
		private int month;
		private int day;
		private String nonMonth;
		private String nonDay;
		private String xingqi;
		private String nn;

		/**
		 * Leaves nonMonth, nonDay and nn null; setNon runs only in the other constructors and in
		 * setDate.
		 */
		protected InnerDate() {
		}
		
		public InnerDate(int year,int month,int day){
			this.year=year;
			this.month=month;
			this.day=day;
			setNon();
		}

		public InnerDate(InnerDate date) {
			this.year = date.year;
			this.month = date.month;
			this.day = date.day;
			setNon();
		}

		public void setXingqi(String xingqi) {
			this.xingqi = xingqi;
		}

		@Override
		public String toString() {
			return "year=" + year + ";month=" + month + ";day=" + day
					+ ";nonMonth=" + nonMonth + ";nonDay=" + nonDay
					+";xingqi="+xingqi;
		}

		public boolean compare(InnerDate date) {
			// Matches on year, month and day only; null never matches.
			if (date != null && date.year == year && date.month == month && date.day == day) {
				return true;
			}
			return false;
		}

		public void setDate(int year, int month, int day) {
			this.year = year;
			this.month = month;
			this.day = day;
			setNon();
		}

		public void setDate(InnerDate date) {
			this.year = date.year;
			this.month = date.month;
			this.day = date.day;
			setNon();
		}

		/**
		 * 
		 * @return yyyy-MM-dd
		 */
		public String getFormatDate() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Pads month and day by hand, so month 3 and day 5 give the string ending -03-05.
			String rt = String.valueOf(year) + "-";
			if (month < 10) {
				rt += "0" + month + "-";
			} else {
				rt += month + "-";
			}
			if (day < 10) {
				rt += "0" + day;
			} else {
				rt += day;
			}
			return rt;
		}

		/**
		 * 
		 * @return 按yyyy-MM-dd解析得到的Date
		 */
		private Date getFormatDate2() {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date date = null;
			try {
				// On ParseException the trace is printed and null is returned.
				date = sdf.parse(String.valueOf(year) + "-" + month + "-" + day);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}

		private void setNon() {
			Calendar sp_calendar = Calendar.getInstance();
			// nn takes CalendarUtil's full string, and getDay's first two characters become
			// nonMonth and the rest nonDay, so getDay must return at least two characters or
			// substring throws.
			sp_calendar.setTime(getFormatDate2());
			int dayOfWeek = sp_calendar.get(Calendar.DAY_OF_WEEK);
			CalendarUtil nc = new CalendarUtil(sp_calendar);
			nn = nc.toString();
			String day = nc.getDay();
			nonMonth = day.substring(0, 2);
			nonDay = day.substring(2);
		}

		public int getYear() {
			return year;
		}

		/**
		 * Unlike setDate, these setters leave nonMonth, nonDay and nn as they were.
		 */
		public void setYear(int year) {
			this.year = year;
		}

		public int getMonth() {
			return month;
		}

		public void setMonth(int month) {
			this.month = month;
		}

		public int getDay() {
			return day;
		}

		public void setDay(int day) {
			this.day = day;
		}

		public String getNonMonth() {
			return nonMonth;
		}

		public void setNonMonth(String nonMonth) {
			this.nonMonth = nonMonth;
		}

		public String getNonDay() {
			return nonDay;
		}

		public void setNonDay(String nonDay) {
			this.nonDay = nonDay;
		}
		
		public String getXingqi(){
			return this.xingqi;
		}
		public String getNon(){
			return this.nonMonth + this.nonDay;
		}
		
	}

	/**
	 * 设置开始日期
	 * @param dateStart
	 */
	public void setStartDay(long dateStart) {
		Calendar sp_calendar = Calendar.getInstance();
		// The millisecond value is split into fields in the default time zone.
		sp_calendar.setTime(new Date(dateStart));
		// Fields are set directly without setNon; range checks use only year, month and day.
		startDay = new InnerDate();
		startDay.year = sp_calendar.get(Calendar.YEAR);
		startDay.month = sp_calendar.get(Calendar.MONTH) + 1;
		startDay.day = sp_calendar.get(Calendar.DAY_OF_MONTH);
		if (currentDay.year == startDay.year && currentDay.month == startDay.month) {
			before.setVisibility(View.INVISIBLE);
		} else {
			before.setVisibility(View.VISIBLE);
		}
		// Redraws so days before the new start turn grey.
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * 设置开始日期 
	 */
	public void setStartDay(int year, int month, int day) {
		startDay = new InnerDate();
		startDay.year = year;
		startDay.month = month;
		startDay.day = day;
		if (currentDay.year == startDay.year && currentDay.month == startDay.month) {
			before.setVisibility(View.INVISIBLE);
		} else {
			before.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetInvalidated();
	}

	/**
	 *  设置结束日期
	 * @param dateEnd
	 */
	public void setEndDay(long dateEnd) {
		Calendar sp_calendar = Calendar.getInstance();
		sp_calendar.setTime(new Date(dateEnd));
		adapter.notifyDataSetInvalidated();
		endDay = new InnerDate();
		endDay.year = sp_calendar.get(Calendar.YEAR);
		endDay.month = sp_calendar.get(Calendar.MONTH) + 1;
		endDay.day = sp_calendar.get(Calendar.DAY_OF_MONTH);
		adapter.notifyDataSetInvalidated();
	}

	/**
	 * 设置结束日期 
	 */
	public void setEndDay(int year, int month, int day) {
		endDay = new InnerDate();
		endDay.year = year;
		endDay.month = month;
		endDay.day = day;
		adapter.notifyDataSetInvalidated();
	}

	/**
	 *  设置被点击的日期
	 * @param year
	 * @param month
	 * @param day
	 */
	public void setDianDay(int year, int month, int day) {
		// Changes the highlight target in place without notifying the adapter; the grid shows it
		// on its next redraw.
		dianDay.year = year;
		dianDay.month = month;
		dianDay.day = day;
	}

	/**
	 * 清除起始和结束日期
	 */
	public void clearStartEndDay() {
		// With either end null isInDate accepts every date, and the back arrow is shown since no
		// start month limits paging.
		this.startDay = null;
		this.endDay = null;
		before.setVisibility(View.VISIBLE);
	}

	// 触发监听时调用的方法
	public interface OnDateChoiceListener {
		/**
		 * Receives the clicked list entry once it has passed isInDate.
		 */
		void onDateChoice(InnerDate date);
	}
}
