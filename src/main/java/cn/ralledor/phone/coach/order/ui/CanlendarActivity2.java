/*
 * Shows a calendar for picking a travel date and passes the chosen date on, based on the
 * "mycanlendar" extra set by the caller. onCreate limits the selectable range to start at today
 * and run for AppLiveData.sellDay days. It also marks the date already stored in
 * AppLiveData.yangLiDate. When a day is chosen, the listener packs the formatted date, weekday and
 * lunar text into a three-element array. It then either starts SearchSchedulerActivity through
 * sendDateTo, or writes the values into shared AppLiveData fields and closes. Tapping the outer
 * layout closes the screen without choosing a date.
 */
package cn.ralledor.phone.coach.order.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.view.CalendarView;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;

/**
 * 功能：日历选择列表
 * 例子：日历选择界面
 */
public class CanlendarActivity2 extends Activity {

	CalendarView calendarView;
	private String fromString;
	private LinearLayout outside_linear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before content is set, which is why it comes ahead of
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.canlendaractivity2);
		
		calendarView = (CalendarView) findViewById(R.id.calendar_view);
		outside_linear = (LinearLayout) findViewById(R.id.calendar_outside);

		fromString = getIntent().getStringExtra("mycanlendar");
		calendarView.setStartDay(System.currentTimeMillis());
		// The end day counts today as the first sellable day: with sellDay 10, nine days of
		// milliseconds are added, so today plus nine more days can be chosen.
		calendarView.setEndDay(System.currentTimeMillis() + (AppLiveData.sellDay -1) * 24L * 60 * 60 * 1000);// 可卖天数
		// getYear, getMonth and getDay each return 0 when no date is stored yet.
		calendarView.setDianDay(getYear(), getMonth(), getDay());
		
		calendarView.setOnDateChoiceListener(new CalendarView.OnDateChoiceListener() {

			@Override
			public void onDateChoice(CalendarView.InnerDate data) {
				// Slot order is 0 date, 1 weekday, 2 lunar text; sendDateTo and the home branch
				// both read by these positions.
				String[] ourDate = new String[3];
				ourDate[0] = data.getFormatDate().toString();
				ourDate[1] = data.getXingqi();
				ourDate[2] = data.getNon();

				// Both search callers go to SearchSchedulerActivity; any other or missing extra
				// value matches no branch, so the screen stays open.
				if ("PhoneScheduleSearchActivity".equals(fromString)) {
					sendDateTo(ourDate, SearchSchedulerActivity.class);
				} else if ("SearchSchedulerActivity".equals(fromString)) {
					sendDateTo(ourDate, SearchSchedulerActivity.class);
				} else if ("HomePageHomeActivity".equals(fromString)) {
					AppLiveData.yangLiDate = ourDate[0];
					// The home branch puts a "周" prefix before the weekday, while sendDateTo wraps
					// the bare weekday in parentheses.
					AppLiveData.nongLiDate = ourDate[2] + " (周" + ourDate[1] + ")";
					finish();
				}
			}
		});
		outside_linear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Starts cls with "dataday" holding the date and "lunarday" holding the lunar text plus
	 * weekday, then finishes so that back navigation skips the calendar.
	 */
	public void sendDateTo(String[] ourDate, Class<?> cls) {
		Intent intent1 = new Intent(CanlendarActivity2.this, cls);
		intent1.putExtra("dataday", ourDate[0]);
		intent1.putExtra("lunarday", ourDate[2] + " (" + ourDate[1] + ")");
		startActivity(intent1);
		finish();
	}

	private int getYear() {
		if (AppLiveData.yangLiDate != null && AppLiveData.yangLiDate.length() >= 4) {
			// The substring positions expect a ten-character date: characters 0-3 are the year,
			// 5-6 the month and 8-9 the day.
			return Integer.parseInt(AppLiveData.yangLiDate.substring(0, 4));
		}
		return 0;
	}

	private int getMonth() {
		if (AppLiveData.yangLiDate != null && AppLiveData.yangLiDate.length() >= 4) {
			return Integer.parseInt(AppLiveData.yangLiDate.substring(5, 7));
		}
		return 0;
	}

	private int getDay() {
		if (AppLiveData.yangLiDate != null && AppLiveData.yangLiDate.length() >= 4) {
			return Integer.parseInt(AppLiveData.yangLiDate.substring(8));
		}
		return 0;
	}

	@Override
	public void finish() {
		super.finish();
		// Because the exit animation is set inside finish, every close path, including the outside
		// tap and sendDateTo, uses the slide-out animation with no enter animation.
		overridePendingTransition(0, R.anim.fragment_up_out);
	}
}
