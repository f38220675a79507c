/*
 * Shows one push message from the intent extras (title, content indented by two tabs, time) in
 * views that BaseActivity injects by field name from the pushdetail layout; push_share carries
 * @TAInject, so its clicks reach setListenerAction. After display, a pool thread marks the message
 * as opened: it reruns the list's "id desc" query, takes the row at the passed position and, if
 * first is 1, sets it to 0 and writes it back, matching on detailTime.
 */
package cn.ralledor.phone.app.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.bean.PushMessage;
import cn.ralledor.phone.app.util.ThreadPoolUntil;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;

import com.ta.annotation.TAInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送详情Activity
 * 
 * 
 */
public class PushDetailActivity extends BaseActivity {
	/**
	 * Shadows BaseActivity's private field of the same name; injection fills this one because only
	 * this class's fields are scanned.
	 */
	private TextView tv_title;
	private TextView tv_msg;
	private TextView tv_timer;
	@TAInject
	private LinearLayout push_share;	//分享布局
	private String title;	//消息标题
	private String content; //消息内容
	private String time;	//消息时间
	private int position;	//消息所在list中的位置
	
	private List<PushMessage> data = new ArrayList<PushMessage>();//用于存放PushMessage的列表
	private List<PushMessage> selectData;
	private SqliteHanler<PushMessage> sqliteHanler = new SqliteHanler<PushMessage>(PushMessage.class);//实例化sqlitehandler工具类
	@Override
	public void onCreateFinish() {
		setTitle("消息详情", R.drawable.back, 0);
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");
		time = intent.getStringExtra("time");
		position = intent.getIntExtra("position", 0);   //这个position可能会有错误，getIntExtra获取Intent，并且类型为int时，需确保返回不落空，不然会直接等于int的默认值0
		// initView reads its arguments in fixed order: title, message, time.
		initView(title, "\t\t"+content, time);//显示数据

		ThreadPoolUntil threadPoolUntil=ThreadPoolUntil.getInstance();
		threadPoolUntil.run(new Runnable() {//执行相关逻辑

			@Override
			public void run() {
				// Runs off the main thread so the query and update do not block the UI.
				updataDataInSqlite(position);
			}
		});
	}

	public void initView(String... strings){
		tv_title.setText(strings[0]);
		tv_msg.setText(strings[1]);
		tv_timer.setText("发布时间："+strings[2]);
	}
	
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.push_share:	//点击布局
			break;
		}
	}
	
	public void updataDataInSqlite(int position){
		selectData= sqliteHanler.selectData(false, null, null, null, "id desc", null);//查询所有的数据
		// Relies on the table order still matching MessageCenterActivity's list at the time of the
		// click.
		PushMessage userpush = selectData.get(position);
		Log.v("xxxxx", userpush.getDetailTime());
		Log.v("xxxxx", userpush.getFirst()+"");
		if (userpush.getFirst()==1) {
			userpush.setFirst(0);
			sqliteHanler.updateData(userpush, "detailTime="+userpush.getDetailTime());
			Log.v("xxxxx", "更新数据成功");
		}
		// Released whether or not an update happened.
		sqliteHanler.releaseSQLiteDatabase();
	}
}
