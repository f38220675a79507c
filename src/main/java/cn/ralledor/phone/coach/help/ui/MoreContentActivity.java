package cn.ralledor.phone.coach.help.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.PushMessage;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.ui.MessageCenterActivity;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;
import cn.ralledor.phone.ui.AboutBus365Activity;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * "More" screen that shows the message-centre entry with a red unread count, taken from the local
 * database and from live broadcasts.
 */
public class MoreContentActivity extends BaseActivity {
	@TAInject
	private TextView tv_more_message;
	@TAInject
	private TextView tv_more_styleconfig;
	@TAInject
	private TextView tv_more_about365;

	private MyReceiver receiver;
	private SecondReceiver secondReceiver;
	private List<PushMessage> data = new ArrayList<PushMessage>();
	private SqliteHanler<PushMessage> sqliteHanler = new SqliteHanler<PushMessage>(
			PushMessage.class);
	private int count;

	@Override
	public void onCreateFinish() {
		setTitle("更多", R.drawable.back, 0);
		// Receivers registered here are unregistered in onDestroy; setting them to null there
		// prevents a second unregister.
		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.ralledor.phone.count");
		registerReceiver(receiver, filter);

		secondReceiver = new SecondReceiver();
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction("cn.ralledor.phone.delete");
		registerReceiver(secondReceiver, filter2);

	}

	@Override
	protected void onResume() {
		super.onResume();
		ThreadPoolUntil threadPoolUntil = ThreadPoolUntil.getInstance();
		// The query runs on a pool thread. Views are only touched inside runOnUiThread.
		threadPoolUntil.run(new Runnable() {

			@Override
			public void run() {
				// Only rows with first=1 are counted, newest id first.
				final List<PushMessage> loaded = sqliteHanler.selectData(false, "first=1", null,
						null, "id desc", null);
				sqliteHanler.releaseSQLiteDatabase();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// data is cleared and refilled on the UI thread, where count is read from it.
						data.clear();
						data.addAll(loaded);
						count = data.size();
						if (count == 0) {
							tv_more_message
									.setText(getString(R.string.more_content_show_message));
						}
						if (count > 0) {
							SpannableString spannableText = new SpannableString(
									"消息中心(" + count + ")");
							// The span starts at 5, just after "消息中心(", and stops before ")". For
							// a count of 12 the text "消息中心(12)" has length 8, so characters 5–6,
							// "12", turn red.
							spannableText
									.setSpan(new ForegroundColorSpan(Color.RED),
											5, spannableText.length() - 1,
											Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
							tv_more_message.setText(spannableText);
						}
					}
				});

			}
		});

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_more_message:
			myMethod(MessageCenterActivity.class);
			break;
		case R.id.tv_more_styleconfig:
			myMethod(StyleConfigActivity.class);
			break;
		case R.id.tv_more_about365:
			myMethod(AboutBus365Activity.class);
			break;
		default:
			break;
		}

	}

	/**
	 * 切换方法
	 * 
	 * @param cls
	 */
	@SuppressLint("NewApi")
	public void myMethod(Class<?> cls) {
		// A null class does nothing; the slide animation is applied right after the new screen
		// starts.
		if (cls != null) {
			Intent intent = new Intent(MoreContentActivity.this, cls);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
			receiver = null;
		}
		if (secondReceiver != null) {
			unregisterReceiver(secondReceiver);
			secondReceiver = null;
		}
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast adds one to the count without querying the database again, starting
			// from the plain label when the count was zero.
			if (count == 0) {
				tv_more_message.setText("消息中心");
			}
			count++;
			if (count > 0) {
				SpannableString spannableText = new SpannableString("消息中心("
						+ count + ")");
				spannableText.setSpan(new ForegroundColorSpan(Color.RED), 5,
						spannableText.length() - 1,
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_more_message.setText(spannableText);
			}
		}

	}

	private class SecondReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}
}
