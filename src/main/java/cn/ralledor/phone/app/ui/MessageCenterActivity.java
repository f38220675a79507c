/*
 * Shows the saved push messages newest first ("id desc") in rows that slide open to reveal a
 * delete area. The shared data list backs SlideAdapter; it is refilled from SQLite on a pool
 * thread in every onResume, and on the main thread by setAdapter when the
 * "cn.ralledor.phone.count" broadcast arrives, and it is only changed in UI-thread code. Tapping a
 * row opens PushDetailActivity with the row's position, which that screen uses to index the same
 * query; tapping the delete area removes the row from both the table and the list. onSlide keeps
 * at most one row open.
 */
package cn.ralledor.phone.app.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.PushMessage;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.app.view.ListViewCompat;
import cn.ralledor.phone.app.view.SlideView;
import cn.ralledor.phone.coach.help.ui.MoreContentActivity;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息中心Activity
 * 
 * 
 */
public class MessageCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener,SlideView.OnSlideListener {
	private ListViewCompat lv_messagecenter;
	private TextView tv_nomessage;
	/**
	 * Order matches the table query, so a position here is also the index PushDetailActivity uses.
	 */
	private List<PushMessage> data = new ArrayList<PushMessage>();//用于存放PushMessage的列表
	private List<PushMessage> selectData;
	private SqliteHanler<PushMessage> sqliteHanler = new SqliteHanler<PushMessage>(PushMessage.class);//实例化sqlitehandler工具类
	private SlideAdapter mSlideAdapter;//源表适配器
	private MyReceiver receiver;//广播
	
	/**
	 * The row currently slid open, or null; onSlide closes it when another row moves.
	 */
	private SlideView mLastSlideViewWithStatusOn;
	@Override
	public void onCreateFinish() {
		// The left button shows the back image; with right image 0 and no right text set, the
		// right button stays hidden.
		setTitle("消息中心",R.drawable.back, 0);
		lv_messagecenter.setVisibility(View.VISIBLE);
		tv_nomessage.setVisibility(View.GONE);
		// Row clicks come here; title buttons and delete areas go to this class's onClick instead.
		lv_messagecenter.setOnItemClickListener(this);//设置ListView的监听
		// 收到新消息的广播时刷新列表
		receiver = new MyReceiver();
		// Unregistered again in onDestroy.
		registerReceiver(receiver, new IntentFilter("cn.ralledor.phone.count"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The query runs off the main thread; list and view changes are posted back with
		// runOnUiThread.
		ThreadPoolUntil threadPoolUntil=ThreadPoolUntil.getInstance();
		threadPoolUntil.run(new Runnable() {//执行相关逻辑
			
			@Override
			public void run() {
				final List<PushMessage> loaded = sqliteHanler.selectData(false, null, null, null, "id desc", null);//查询所有的数据
				// The database is released right after each query.
				sqliteHanler.releaseSQLiteDatabase();
				if(loaded.size()>0){
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							data.clear();//先清除列表数据，不然会有重复
							data.addAll(loaded);//将数据源填入列表
							// A new adapter is made each time rows exist, so the list always reads
							// the refilled data.
							mSlideAdapter = new SlideAdapter();
							lv_messagecenter.setAdapter(mSlideAdapter);//设置适配器
						}
					});
				}else{
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							data.clear();
							// Null if no rows have been found since the screen opened.
							if (mSlideAdapter != null) {
								mSlideAdapter.notifyDataSetChanged();
							}
							lv_messagecenter.setVisibility(View.GONE);
							tv_nomessage.setVisibility(View.VISIBLE);
						}
					});
				}
			}
		});
	}

	@Override
	public void setListenerAction(View v) {}
	
	@Override
	public void onSlide(View view, int status) {
		// Any other row that reports a slide closes the previously open one, so at most one delete
		// area is visible.
		if(mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view){
			mLastSlideViewWithStatusOn.shrink();
		}
		
		// 2 表示滑开状态
		if(status == 2){
			mLastSlideViewWithStatusOn = (SlideView) view;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Extra keys must match what PushDetailActivity reads: title, content, time and position.
		Intent intent = new Intent(MessageCenterActivity.this,PushDetailActivity.class);
		intent.putExtra("title",data.get(position).getTitle());
		intent.putExtra("content", data.get(position).getPushMsg());
		intent.putExtra("time", data.get(position).getPushTime());
		intent.putExtra("position", position);//可用于修改阅读状态使用
		startActivity(intent);
	}

	private class SlideAdapter extends BaseAdapter{

		private LayoutInflater mInflater;

		public SlideAdapter(){
			super();
			mInflater = getLayoutInflater();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids because rows are never looked up by id.
			return position;
		}

		@Override
		public View getView(int position, View convetView, ViewGroup parent) {
			// convertView is either null or a SlideView made below, so the cast holds.
			SlideView slideView = (SlideView) convetView;
			ViewHolder holder = null; 
			if (slideView == null) {
				// The item layout is wrapped in a SlideView, which supplies the sliding and holds
				// the views ViewHolder looks up.
				View itemView = mInflater.inflate(R.layout.messagecenter_item, null);

				slideView = new SlideView(MessageCenterActivity.this);
				slideView.setContentView(itemView);

				holder = new ViewHolder(slideView);
				slideView.setOnSlideListener(MessageCenterActivity.this);
				slideView.setTag(holder);
			} else {
				holder = (ViewHolder) slideView.getTag();
			}
			PushMessage msgItem = data.get(position);
			msgItem.slideView = slideView;
			// Recycled rows are closed again so a reused view never shows another row's delete
			// area.
			msgItem.slideView.shrink();
			
			Log.v("xxxxx", "关闭图形执行"+data.get(position).getFirst());
			//设置right图片
			if (data.get(position).getFirst()==1) {
				Log.v("xxxxx", "关闭图形执行"+data.get(position).getDetailTime());
				holder.iv_pushImage.setBackgroundResource(R.drawable.msg_close);
			}else{
				Log.v("xxxxx", "开启图形执行");
				holder.iv_pushImage.setBackgroundResource(R.drawable.msg_open);
			}
			//设置标题
			Log.v("xxxxx", "设置适配器执行重新开始执行");
			holder.tv_pushtitle.setText(data.get(position).getTitle());
			//设置时间
			holder.tv_pushTime.setText(msgItem.getPushTime());
			
			// Delete-area clicks go to this activity's onClick.
			holder.deleteHolder.setOnClickListener(MessageCenterActivity.this);
			
			return slideView;
		}

	}

	private class ViewHolder {
		ImageView iv_pushImage;//消息标题图片（可用于修改信息阅读状态）
		TextView tv_pushtitle;//消息标题
		TextView tv_pushTime;//消息接收时间
		ViewGroup deleteHolder;

		ViewHolder(View view) {
			// Ids are searched through the whole SlideView, which contains the inflated item view.
			iv_pushImage = (ImageView) view.findViewById(R.id.iv_pushImage);
			tv_pushtitle = (TextView) view.findViewById(R.id.tv_pushtitle);
			tv_pushTime = (TextView) view.findViewById(R.id.tv_pushTime);
			deleteHolder = (ViewGroup)view.findViewById(R.id.holder);

		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId()==R.id.holder) {
			// Maps the clicked delete area back to its row; INVALID_POSITION means the view is not
			// in a row, so nothing is deleted.
			int position = lv_messagecenter.getPositionForView(v); //所点击的holder是属于ListView的哪条item的  首先判断是否是这个类型的   
			if (position!=AdapterView.INVALID_POSITION) { //判断是否等于-1,如果等于，点击了A，执行了向左滑 然后向右滑会执行这个方法走，并且这个时候position也是-1,如果不等于-1说明这次不是向右滑而是点击了删除键
				// 单引号转义，避免拼接出错误的SQL
				sqliteHanler.deleteData("title='"+String.valueOf(data.get(position).getTitle()).replace("'", "''")+"' AND deleteTime='"+String.valueOf(data.get(position).getDeleteTime()).replace("'", "''")+"'");
				sqliteHanler.releaseSQLiteDatabase();
				// The list entry is removed only after the table delete, keeping list and table in
				// the same order.
				data.remove(position); //通知角标为position的item删除  因为这个position就是要删除的item的角标
				mSlideAdapter.notifyDataSetChanged();//更新点击
				Log.v("xxxxx", "position=========="+position);
				// When the last row goes, the empty-state text replaces the list.
				if(data.size()>0&&data!=null){}else{
					lv_messagecenter.setVisibility(View.GONE);
					tv_nomessage.setVisibility(View.VISIBLE);
				}
			}
		}
		
		// This method replaces BaseActivity.onClick, so title buttons are handled here: the left
		// button opens MoreContentActivity instead of closing the screen.
		switch (v.getId()) {
		case R.id.btn_left:	//左边的按钮
			Intent intent = new Intent(MessageCenterActivity.this,MoreContentActivity.class);//点击跳转到help中
			startActivity(intent);
			Log.v("xxxxx", "左边点");
			break;
		case R.id.btn_right://右边的按钮
			Intent mIntent=new Intent(MessageCenterActivity.this,SearchSchedulerActivity.class);
			startActivity(mIntent);
			Log.v("xxxxx", "右边点");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 设置适配器
	 */
	public void setAdapter(){
		// The list may have been empty until now, so the adapter is made here when missing.
		if (mSlideAdapter == null) {
			mSlideAdapter = new SlideAdapter();
		}
		lv_messagecenter.setVisibility(View.VISIBLE);
		tv_nomessage.setVisibility(View.GONE);
		// When called from MyReceiver this runs on the main thread, so the query and release
		// happen there.
		selectData= sqliteHanler.selectData(false, null, null, null, "id desc", null);//查询所有的数据
		sqliteHanler.releaseSQLiteDatabase();
		data.clear();//先清除列表数据，不然会有重复
		data.addAll(selectData);//将数据源填入列表
		// Setting the adapter after refilling data makes the list redraw with the new rows.
		lv_messagecenter.setAdapter(mSlideAdapter);//设置适配器
		mSlideAdapter.notifyDataSetChanged();//调用相关方法更新数据(更新点击状态)
	}


	/**
	 * 接收广播执行更新数据
	 *
	 */
	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			Log.v("mSystem", "广播接收者接收到了消息");
			// onReceive runs on the main thread, so setAdapter can touch views directly.
			setAdapter();//设置适配器
		}
		
	}
	
	//退出时，注销广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check and reset keep unregisterReceiver from running twice.
		if (receiver!=null) {
			unregisterReceiver(receiver);
			receiver=null;
		}
	}
	
}
