/*
 * Shows, as a dialog-style screen, a list of sale dates starting today and spanning
 * AppLiveData.sellDay days, each row built as date|weekday|lunar day. onCreate first calls
 * getStartAndEndTime, which sets sdf and findDates. getOurTime then formats those dates and hands
 * them, together with the mycanlendar extra, to CalenderListViewAdapter. Closing goes through
 * dismiss and finish, which adds the exit animation.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.CalendarUtil;
import cn.ralledor.phone.app.util.Util;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.adapter.CalenderListViewAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CanlendarActivity extends Activity {

	private TextView tv_calender_commit, tv_head,tv_list_foot;
	private Context context;
	ArrayList<String> dateList;

	private ListView lv_calender_dialog;
	private SimpleDateFormat sdf;// 时间格式
	private String start;// 买票起始时间
	private String end;// 截止时间
	private List<Date> findDates;
	private int afterday;// 预售多少天

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// 取消标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calender_dialog);
		try {
			// Must run before getOurTime below, since that method uses the sdf and findDates set
			// here.
			getStartAndEndTime();
		} catch (ParseException e) {

			e.printStackTrace();
		}
		Intent intent=getIntent();
		String cantitle=intent.getStringExtra("cantitle");
		String canfoot=intent.getStringExtra("canfoot");
		String mycanlendar=intent.getStringExtra("mycanlendar");

		// 拿到了数据
		ArrayList<String> ourTime = getOurTime(findDates);

		lv_calender_dialog = (ListView) findViewById(R.id.lv_calender_dialog);
		tv_calender_commit = (TextView) findViewById(R.id.tv_calender_commit);
		tv_head = (TextView) findViewById(R.id.tv_head);
		tv_list_foot=(TextView) findViewById(R.id.tv_list_foot);
		tv_list_foot.setText("(预售"+afterday+"天)");
		tv_head.setText(cantitle);
		tv_calender_commit.setText(canfoot);
		CalenderListViewAdapter calenderListViewAdapter = new CalenderListViewAdapter(
				this, mycanlendar, ourTime);
		lv_calender_dialog.setDividerHeight(0);
		lv_calender_dialog.setAdapter(calenderListViewAdapter);
		tv_calender_commit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The commit button only closes the screen; it sends nothing back.
				dismiss();
			}
		});

	}

	/**
	 * 获取开始时间和结束时间
	 * 
	 * @throws ParseException
	 */
	public void getStartAndEndTime() throws ParseException {
		// 格式化
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar instance = Calendar.getInstance();
		start = sdf.format(instance.getTime());

		afterday=AppLiveData.sellDay;
		// Start is today, so with sellDay 3 the argument here is 2.
		end = CalendarUtil.afterNDay(afterday-1);
		// Formatting and reparsing through yyyy-MM-dd leaves both ends as plain dates without a
		// time of day.
		Date dBegin = sdf.parse(start);
		Date dEnd = sdf.parse(end);
		findDates = CalendarUtil.findDates(dBegin, dEnd);

	}

	/**
	 * ourDate must follow the getOurTime order of date, weekday, lunar. For example, {"D","W","L"}
	 * sends dataday "D" and lunarday "L (W)".
	 */
	public void sendDateTo(String[] ourDate, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtra("dataday", ourDate[0]);
		intent.putExtra("lunarday", ourDate[2] + " (" + ourDate[1] + ")");// 星期放在括号中
		context.startActivity(intent);
	}

	/**
	 * 生成日期列表，每项为 日期|星期|农历
	 * 
	 * @param list
	 */
	public ArrayList<String> getOurTime(List<Date> list) {
		dateList = new ArrayList<String>();
		for (Date date : list) {
			String myAppend = sdf.format(date);// 找到那天
			Calendar sp_calendar = Calendar.getInstance();
			sp_calendar.setTime(date);

			// Calendar numbers DAY_OF_WEEK from 1 for Sunday to 7 for Saturday, and
			// Util.getDayOfWeek turns that number into the weekday text.
			int y = sp_calendar.get(Calendar.DAY_OF_WEEK);// 星期几
			String caculateWeekDay = Util.getDayOfWeek(y);
			CalendarUtil calendarUtil = new CalendarUtil(sp_calendar);
			String lunerDay = calendarUtil.getDay();// 农历的时间
			String yourDate = myAppend + "|" + caculateWeekDay + "|" + lunerDay;
			// Rows keep the order in which findDates returned the dates.
			dateList.add(yourDate);
		}
		return dateList;
	}


	/**
	 * Every close path, including the commit button via dismiss, passes through here, so the
	 * fragment_up_out animation plays on exit.
	 */
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.fragment_up_out);
	}

	/**
	 * 退出方法
	 */
	public void dismiss() {
		finish();
	}

}
