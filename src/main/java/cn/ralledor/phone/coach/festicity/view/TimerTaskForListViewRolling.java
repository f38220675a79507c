/*
 * Runs an endlessly scrolling ticker of prize winners in a ListView. The constructor attaches an
 * adapter that reports Integer.MAX_VALUE rows and maps each row position back onto the real list,
 * so scrolling never reaches an end. When the task is scheduled on a Timer, each run posts a
 * message to a Handler, which moves the list by smoothBy pixels. The task must be created on the
 * UI thread, because the handler binds to the creating thread's looper and the scroll touches the
 * view.
 */
package cn.ralledor.phone.coach.festicity.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.festicity.bean.Laureates;

import java.util.List;
import java.util.TimerTask;

/**
 * @类说明 自动滚动TimerTask
 */
public class TimerTaskForListViewRolling<T> extends TimerTask {
	private List<T> mlist;
	private Context context;
	private ListView listView;
	/**
	 * Pixels scrolled per timer tick.
	 */
	private int smoothBy = 2;

	public TimerTaskForListViewRolling(List<T> mList, ListView listView, Context context) {
		this.listView = listView;
		this.context = context;
		this.mlist = mList;
		listView.setAdapter(new MyBaseAdapter(mList));
	}

	private class MyBaseAdapter extends BaseAdapter {
		private List<T> baseList;

		public MyBaseAdapter(List<T> mlist) {
			this.baseList = mlist;

		}

		@Override
		public int getCount() {
			// A practically unbounded count lets the list scroll without end, while getView maps
			// each position back onto the data.
			return Integer.MAX_VALUE;
		}

		@Override
		public Object getItem(int position) {
			return baseList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = LayoutInflater.from(context).inflate(R.layout.sponser_item, null);
			}
			TextView sponsorNameTextView = (TextView) convertView.findViewById(R.id.sponsor_name);
			TextView sponsorInfoTextView = (TextView) convertView.findViewById(R.id.sponsor_info);

			if (baseList != null && baseList.size() >0){
				// Rows are filled only when the list holds Laureates; other element types leave
				// the inflated row's text unchanged.
				if (baseList.get(0) instanceof Laureates){
					List<Laureates> mLists = (List<Laureates>) baseList;
					// Positions past the end make get throw, and the catch then wraps the
					// position: with 3 winners, position 7 reads index 7 % 3 = 1.
					try {
						sponsorNameTextView.setText(mLists.get(position).username+"用户");
						sponsorInfoTextView.setText("摇中了"+mLists.get(position).strategyname);
					}catch (Exception e){
						// 越界时按列表长度循环取值
						int i = position%mLists.size();
						sponsorNameTextView.setText(mLists.get(i).username+"用户");
						sponsorInfoTextView.setText("摇中了"+mLists.get(i).strategyname);
					}
				}
			}else {
				// A null or empty list shows a fixed sample row instead.
				String sponsorCompanyName = "155****1234用户  ";
				String sponsorCompanyInfo = "摇中了一等奖";
				sponsorNameTextView.setText(sponsorCompanyName);
				sponsorInfoTextView.setText(sponsorCompanyInfo);
			}
			return convertView;
		}
	};

	@Override
	public void run() {
		// run executes on the Timer's background thread, so the scroll is handed to the handler
		// rather than done here.
		Message msg = handler.obtainMessage();
		handler.sendMessage(msg);
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			listView.smoothScrollBy(smoothBy, 0);
		}
	};
}
