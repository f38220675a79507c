/*
 * Lets the user choose a departure city (cityidex 1) or a destination station (cityidex 2) for a
 * coach ticket search. onCreateFinish reads the intent extras, registers the text watcher, creates
 * the server and the overlay window, and then initUI shows recent BusLine history and asks
 * CityIndexServer for a hot list. Typing two or more characters posts message 1000 to handler,
 * which calls getCityIndexMethod; results come back to handleSuccessMessage and are turned into
 * maps by bean2mapList for SimpleAdapter. A choice is written into the shared static
 * AppLiveData.cityMessage or AppLiveData.stationMessage, and then the screen either launches
 * SearchSchedulerActivity or returns result code 20, 21 or 22 to its caller.
 */
package cn.ralledor.phone.coach.ticket.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.SimpleAdapter;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.bean.BusLine;
import cn.ralledor.phone.coach.ticket.bean.CityMessage;
import cn.ralledor.phone.coach.ticket.bean.StationMessage;
import cn.ralledor.phone.coach.ticket.business.CityIndexServer;
import cn.ralledor.phone.gxapp.dataoperate.SqliteHanler;

import com.ta.annotation.TAInject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @Description: 汽车首页 -- 客运站查询 修改城市的
 */
@SuppressLint("HandlerLeak")
@SuppressWarnings("unchecked")
public class CityIndexActivity extends BaseActivity implements TextWatcher{
	/**
	 * Mode flag: 1 means choosing a departure city and 2 means choosing a destination station.
	 * Because it is static, every instance of this activity shares one value, and the latest
	 * intent overwrites it.
	 */
	private static int cityidex;
	/**
	 * Caller marker read from the "startfrom" extra: "coach" makes a search-result or hot-city
	 * choice open SearchSchedulerActivity, and "homepagehome" makes it return a result code
	 * instead; with any other value those branches only update AppLiveData.
	 */
	private static String startfrom;
	private CityIndexServer cityIndexServer;
	@TAInject private EditText et_station;
	@TAInject private ImageView btn_cancle_edt;
	@TAInject private ListView city_hot_list;
	private TextView tv_hotcity_tilte;
	@TAInject private ListView list_search_cityinfo;
	@TAInject private TextView tv_qp;
	@TAInject private TextView tv_no_city_data;
	@TAInject private TextView tv_myonetitle;
	@TAInject private RelativeLayout search_cityinfo;
	@TAInject private RelativeLayout ll_hot_cityinfo;//热门城市
	private LinearLayout search_cityinfo_bg;
	@TAInject private TextView overlay;
	private WindowManager windowManager;
	/**
	 * Query text sent to the server; afterTextChanged replaces it only when the trimmed input is
	 * longer than one character.
	 */
	private String conent="-+";
	private List<CityMessage> cityMessages;
	private List<StationMessage> stationMessages;
	/**
	 * Runnable that hides the overlay; setResultforHomePage removes it from simplehandler before
	 * finishing.
	 */
	private MyOverlayThread overlayThread;
	private int[] to;
	/**
	 * True while a city or station search is outstanding, so the next text change cancels it; both
	 * success and failure callbacks reset it.
	 */
	boolean isCalCelRequest;
	private SimpleAdapter adapter;
	private Handler simplehandler;
	@TAInject private TextView tv_history_title;
	@TAInject private LinearLayout ll_history_delete;//最近浏览
	private ProgressBar pb;
	private LinearLayout ll_history_record;
	@Override
	public void onCreateFinish() {
		// Must run before initUI, because initUI and every click path branch on cityidex and
		// startfrom.
		fromAboveData();
		setStateTO();
		cityIndexServer = new CityIndexServer();
		overlayThread=new MyOverlayThread();
		cityinitOverlay();
		simplehandler=new Handler();
		initUI();
	}
	private void cityinitOverlay() {
		overlay=(TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
		overlay.setVisibility(View.INVISIBLE);
		// The overlay window is neither focusable nor touchable, so it never takes key or touch
		// input from the activity underneath; it is translucent and sized to its content.
		LayoutParams lp=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,LayoutParams.TYPE_APPLICATION, LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Added straight to the WindowManager, so it stays outside the activity's view tree until
		// onDestroy removes it.
		windowManager.addView(overlay, lp);
	}
	/**
	 * 拿到上个界面传过来的数据
	 */
	public void fromAboveData() {
		Intent i = getIntent();
		// With no "cityidex" extra the screen falls back to departure-city mode.
		cityidex = i.getIntExtra("cityidex", 1);//根据传过来的值判断是出发城市还是到达站点
		startfrom=i.getStringExtra("startfrom");//来自哪个页面
	}
    private boolean bgFlag=false;
    public void initUI() {
    	// One SqliteHanler is used for both modes and is released right after its single query.
    	SqliteHanler<BusLine> busLineSqliteHanler=new SqliteHanler<BusLine>(BusLine.class);
    	List<BusLine> data = null;
    	switch (cityidex) {
    	case 1:
    		setTitle(getString(R.string.title_start_city),R.drawable.back,0);
    		search_cityinfo.setVisibility(View.GONE);
    		// Reads recent BusLine rows ordered by descending id, passing "3" as the last
    		// argument, and then starts the departure hot-list request.
    		data=busLineSqliteHanler.selectData(true, null, null, null, "id DESC", "3");
    		busLineSqliteHanler.releaseSQLiteDatabase();
    		tv_no_city_data.setVisibility(View.GONE);
    		loadHotDataStart();
    		break;
    	case 2:
    		setTitle(getString(R.string.title_destation_city),R.drawable.back,0);
    		tv_history_title.setText("历史记录");
    		search_cityinfo.setVisibility(View.GONE);
    		data=busLineSqliteHanler.selectData(true, null, null, null, "id DESC", "3");
    		busLineSqliteHanler.releaseSQLiteDatabase();
    		tv_no_city_data.setVisibility(View.GONE);
    		loadHotDataEnd();
    		break;
    	}
    	// An empty history hides the clear-history control.
    	if(data.size()<=0){
    		ll_history_delete.setVisibility(View.GONE);
    	}
    	if(cityidex==1){
    		// In departure mode every stored route becomes one row, shown as "start—station".
    		for(BusLine busLine:data){
    			View inflate = LayoutInflater.from(this).inflate(R.layout.searchcity_hot_item, null);
    			TextView linevView=(TextView) inflate.findViewById(R.id.searchcityitems);
    			linevView.setText(busLine.getStartname()+"—"+busLine.getStation());
    			// The BusLine is stored under tag_second so that the searchcityitems case in
    			// setListenerAction can read it back on click.
    			linevView.setTag(R.id.tag_second, busLine);
    			linevView.setOnClickListener(this);
    			ll_history_record.addView(inflate);
    		}
    	}else{
    		// In destination mode rows are de-duplicated by station name, which is stored as the
    		// plain view tag; for example, two records for station "X" give one row, built from
    		// the first (newest) record.
    		for(BusLine busLine:data){
    			String station = StringUtil.getString(busLine.getStation());
    			if(ll_history_record.findViewWithTag(station)==null){
    				View inflate = LayoutInflater.from(this).inflate(R.layout.searchcity_hot_item, null);
        			TextView linevView=(TextView) inflate.findViewById(R.id.searchcityitems);
        			linevView.setText(busLine.getStation());
        			linevView.setTag(station);
        			linevView.setTag(R.id.tag_second, busLine);
        			linevView.setOnClickListener(this);
        			ll_history_record.addView(inflate);
    			}
    		}
    	}
	}

	private void setStateTO() {
		// Every edit of et_station now goes to afterTextChanged, which drives the search.
		et_station.addTextChangedListener(this);
		pb.setVisibility(View.INVISIBLE);
		
	}


	/** 加载热门数据-始发站 **/
	private void loadHotDataStart() {
		tv_hotcity_tilte.setVisibility(View.VISIBLE);
		// Requests the hot departure-city list; the failure and dialog callbacks are empty, so a
		// failed load leaves the list as it was.
		cityIndexServer.checkHotCityStart("1", "100", new BaseHandler<List<CityMessage>>() {
			@Override
			protected void mHandleMessage(Message msg) {
			}

			@SuppressLint("DefaultLocale")
			@Override
			protected void handleSuccessMessage(List<CityMessage> result) {
				if (null != result) {
					CityListAdapter cityAdapter = new CityListAdapter(result);
					city_hot_list.setAdapter(cityAdapter);
					city_hot_list.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							// The chosen hot city replaces the shared AppLiveData.cityMessage
							// object, which clickItem, setListenerAction and the destination
							// requests later read or change.
							AppLiveData.cityMessage = (CityMessage) city_hot_list.getAdapter().getItem(arg2);
							Intent intent = new Intent(CityIndexActivity.this, SearchSchedulerActivity.class);
							intent.putExtra("stationplace", "start");
							if("coach".equals(startfrom)){
								startActivity(intent);
								finish();
							}else if("homepagehome".equals(startfrom)){//来自汽车首页,返回值给首页,让其自动执行
								// Result 20 tells the home page that a departure city was chosen.
								setResultforHomePage(20);
							}
						}
					});
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}
		});
	}

	/** 加载热门数据-目的站**/
	private void loadHotDataEnd() {
		tv_hotcity_tilte.setVisibility(View.VISIBLE);
		// The destination hot list is scoped to the departure city already held in AppLiveData,
		// using its citycode.
		final CityMessage cm = AppLiveData.cityMessage;
		cityIndexServer.checkHotCityEnd (cm.getCitycode(), "1", "100", new BaseHandler<List<StationMessage>>() {
			@Override
			protected void handleSuccessMessage(final List<StationMessage> result) {
				if (null != result) {
					StationListAdapter stationListAdapter = new StationListAdapter(result);
					city_hot_list.setAdapter(stationListAdapter);
					city_hot_list.setOnItemClickListener(new OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							ll_hot_cityinfo.setVisibility(View.VISIBLE);
							search_cityinfo.setVisibility(View.GONE);
							search_cityinfo_bg.setVisibility(View.GONE);
							// result is final so this listener can index the list it was built
							// from.
							AppLiveData.stationMessage = result.get(position);
							// Destination hot picks return result 21 whatever startfrom is.
							setResultforHomePage(21);
						}
					});
				}
			}

			@Override
			protected void handleFailMessage(String msg) {
			}

			@Override
			protected void dialogDissmiss(String msg) {
			}

			@Override
			protected void dialogShow(String msg) {
			}

			@Override
			protected void mHandleMessage(Message msg) {
			}
		});
	}

	/** 搜索结果列表点击 **/
	public void historyStationInfo() {
		// Called after every text change; each call replaces the previous item listener, so only
		// one is active.
		list_search_cityinfo.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,View view, int position, long id) {
				clickItem(position);
			}
		});
	}
	private void clickItem(int position) {
		Intent intent = new Intent(this, SearchSchedulerActivity.class);
		// The row is a field-name map built by bean2mapList, so adapter must already hold the
		// current result list from initSimpleAdapter.
		Map<String, String> map = (Map<String, String>) adapter.getItem(position);
		if (cityidex == 1) {
			intent.putExtra("stationplace", "start");
			// Changes the fields of the existing AppLiveData.cityMessage rather than replacing it;
			// each key must match a declared field name of the bean.
			AppLiveData.cityMessage.setCitycode(map.get("citycode"));
			AppLiveData.cityMessage.setIP(map.get("IP"));
			AppLiveData.cityMessage.setQp(map.get("qp"));
			AppLiveData.cityMessage.setJp(map.get("jp"));
			AppLiveData.cityMessage.setSf(map.get("sf"));
			AppLiveData.cityMessage.setStartname(map.get("startname"));
			AppLiveData.cityMessage.setUrl(map.get("url"));
			if ("coach".equals(startfrom)) {
				startActivity(intent);
				finish();
			} else if ("homepagehome".equals(startfrom)) {// 来自汽车首页,返回值给首页,让其自动执行
				setResultforHomePage(20);
			}
		} else if (cityidex == 2) {
			// Destination choices copy only the city name and station name into the shared station
			// object.
			intent.putExtra("stationplace", "reach");
			AppLiveData.stationMessage.setCityname(map.get("cityname"));
			AppLiveData.stationMessage.setName(map.get("name"));
			if ("coach".equals(startfrom)) {
				startActivity(intent);
				finish();
			} else if ("homepagehome".equals(startfrom)) {// 来自汽车首页,返回值给首页,让其自动执行
				setResultforHomePage(21);
			}
		}
	}
	/**简单适配器**/
	private void initSimpleAdapter() {
		List<Map<String, String>> list=null;
		if(cityidex==1){
			// Both modes bind into the same three view ids; only the source keys and the row
			// layout differ.
			to=new int[]{R.id.searchcityitems,R.id.tv_qp,R.id.tv_sf};
		}else if(cityidex==2){
			to=new int[]{R.id.searchcityitems,R.id.tv_qp,R.id.tv_sf};
		}
		String[] from=null;
		// The key list follows the mode: departure rows read startname, qp, jp and sf, and
		// destination rows also read cityname.
		if(cityidex==1&&cityMessages!=null){
			list=bean2mapList(cityMessages);
			from=new String[] { "startname", "qp", "jp", "sf" };
		}else if(cityidex==2&&stationMessages!=null){
			list=bean2mapList(stationMessages);
			from=new String[] { "name", "qp", "jp", "sf", "cityname" };
		}
		try {
			if(cityidex==1){
				adapter=new SimpleAdapter(this, list, R.layout.searchcity_item, from, to);
			}else if(cityidex==2){
				adapter=new SimpleAdapter(this, list, R.layout.searchcity_auto_item, from, to);
			}
			list_search_cityinfo.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Converts each bean into a String map by reflection, one entry per field declared on the
	 * bean's own class (inherited fields are not included); for example, a bean with startname "A"
	 * and a null qp gives {"startname":"A","qp":"null"}, because String.valueOf turns null into
	 * "null".
	 */
	private List<Map<String, String>> bean2mapList(List<?> list) {
		List<Map<String, String>> list1 = new ArrayList<Map<String,String>>();
		int size = list.size();
		for (int i = 0; i < size; i++) {
			// Its toString gives the row's startname plus a space, or else name plus a space, or
			// else a single space; for example, {"name":"X"} prints "X ".
			HashMap<String, String> hashMap = new HashMap<String, String>() {
				private static final long serialVersionUID = 1L;
				@Override
				public String toString() {
					String startname = get("startname");
					if (startname == null) {
						startname = get("name");
						if (startname == null)
							startname = "";
						startname += " ";
					}else
						startname += " ";
					return startname;
				}
			};
			Object object = list.get(i);
			Field[] declaredFields = object.getClass().getDeclaredFields();
			for (int j = 0; j < declaredFields.length; j++) {
				String value = "";
				// Lets private bean fields be read.
				declaredFields[j].setAccessible(true);
				try {
					value = String.valueOf(declaredFields[j].get(object));
				} catch (Exception e) {
					e.printStackTrace();
				}
				hashMap.put(declaredFields[j].getName(), value);
			}
			list1.add(hashMap);
		}
		return list1;
	}
	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.ll_history_delete://清空历史
			SqliteHanler<BusLine> busLineSqliteHanler=new SqliteHanler<BusLine>(BusLine.class);
			// Clears the stored BusLine history, then hides the history rows and the delete
			// control without re-querying.
			busLineSqliteHanler.deleteData("");
			busLineSqliteHanler.releaseSQLiteDatabase();
			ll_history_record.setVisibility(View.GONE);
			ll_history_delete.setVisibility(View.GONE);
			break;
		case R.id.searchcityitems:
			Object second = v.getTag(R.id.tag_second);
			// Only history rows built in initUI carry a BusLine under tag_second; other views with
			// this id do nothing.
			if(second!=null&&second instanceof BusLine){
				BusLine bl=(BusLine)second;
				// A departure-mode history row fills both the city and the station, returning 22
				// so the caller gets a complete route; destination mode fills only the station and
				// returns 21.
				if(cityidex==1){
					AppLiveData.cityMessage.setCitycode(bl.getCitycode());
					AppLiveData.cityMessage.setIP(bl.getIP());
					AppLiveData.cityMessage.setStartname(bl.getStartname());
					AppLiveData.cityMessage.setUrl(bl.getUrl());
					AppLiveData.stationMessage.setName(bl.getStation());
					AppLiveData.stationMessage.setCityname(bl.getCityname());
					setResultforHomePage(22);
				}else {
					AppLiveData.stationMessage.setName(bl.getStation());
					AppLiveData.stationMessage.setCityname(bl.getCityname());
					setResultforHomePage(21);
				}
			}
			break;
		}
	}
	/**出发城市或目的城市查询**/
	public void getCityIndexMethod() {
		// Set before the request so that a later keystroke cancels it.
		isCalCelRequest=true;
		if (cityidex == 1) {// 始发站查询
			cityIndexServer.checkStartCity(conent, "1", "100", (BaseHandler) handler);
		} else {// 目的站信息调用
			final CityMessage cm = AppLiveData.cityMessage;
			// Destination search is limited to the departure city's citycode held in AppLiveData,
			// so a departure city must already be set.
			cityIndexServer.checkReachStation2(conent, cm.getCitycode(), "1", "100", (BaseHandler) handler);
		}
	}

	/**
	 * Receives message 1000 from afterTextChanged and the search callbacks from CityIndexServer;
	 * onDestroy clears its queue.
	 */
	private Handler handler = new BaseHandler<List<?>>() {
		@Override
		protected void mHandleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				getCityIndexMethod();
				break;
			}
		}
		@Override
		protected void handleFailMessage(String msg) {
			// A failed search shows the no-data message and keeps the clear button visible.
			isCalCelRequest=false;
			search_cityinfo_bg.setVisibility(View.VISIBLE);
			search_cityinfo.setVisibility(View.GONE);
			tv_no_city_data.setVisibility(View.VISIBLE);
			btn_cancle_edt.setVisibility(View.VISIBLE);
		}
		@Override
		protected void dialogDissmiss(String msg) {
			pb.setVisibility(View.GONE);
		}

		@Override
		protected void dialogShow(String msg) {
			// The progress bar replaces the single-letter title while a search runs.
			pb.setVisibility(View.VISIBLE);
			tv_myonetitle.setVisibility(View.GONE);
		}

		@Override
		protected void handleSuccessMessage(List<?> msg) {
			isCalCelRequest=false;
			// An empty list is treated the same way as a failure and shows the no-data view.
			if (msg != null && msg.size() > 0) {
			    bgFlag=true;
			    pb.setVisibility(View.GONE);
				search_cityinfo_bg.setVisibility(View.GONE);
				ll_hot_cityinfo.setVisibility(View.GONE);// 修改城市
				search_cityinfo.setVisibility(View.VISIBLE);
				btn_cancle_edt.setVisibility(View.VISIBLE);
				// The type of the first element decides which list is stored, and so which keys
				// initSimpleAdapter uses.
				if(msg.get(0) instanceof CityMessage)
					cityMessages=(List<CityMessage>) msg;
				else
					stationMessages=(List<StationMessage>) msg;
				
				et_station.setVisibility(View.VISIBLE);
				// The adapter is rebuilt from scratch for every new result.
				initSimpleAdapter();
			} else {
				search_cityinfo_bg.setVisibility(View.VISIBLE);
				search_cityinfo.setVisibility(View.GONE);
				tv_no_city_data.setVisibility(View.VISIBLE);
				btn_cancle_edt.setVisibility(View.VISIBLE);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value= true;
		 if(keyCode==KeyEvent.KEYCODE_BACK){
			 // Back first closes a visible search-result panel and brings back the hot list; it
			 // finishes only when no results are shown. The key is reported as handled in both
			 // cases.
			 if(search_cityinfo.getVisibility()==View.GONE){
			finish();
			 }else{
				 search_cityinfo.setVisibility(View.GONE);
				 search_cityinfo_bg.setVisibility(View.GONE);
				 ll_hot_cityinfo.setVisibility(View.VISIBLE);
			 }
		 }else{
			 value = super.onKeyDown(keyCode, event);
		 }
		return value;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Removes the overlay window added in cityinitOverlay, which lives outside the activity's
		// own views.
		windowManager.removeView(overlay);
		search_cityinfo.setVisibility(View.GONE);
		search_cityinfo_bg.setVisibility(View.GONE);
		ll_hot_cityinfo.setVisibility(View.VISIBLE);

		// Drops any queued search trigger so that no request starts after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void afterTextChanged(Editable s) {
		if (isCalCelRequest) {//如果还有未执行的任务则取消
			cityIndexServer.cancel(true);
		}
		// Removing queued messages means only the latest text can start a search.
		handler.removeCallbacksAndMessages(null);
		String str = et_station.getText().toString().trim();
		// Cleared input hides the clear button and the no-data text; the result panel is reset
		// only if bgFlag says it was opened.
		if (TextUtils.isEmpty(str)) {
			btn_cancle_edt.setVisibility(View.GONE);
			tv_no_city_data.setVisibility(View.GONE);
			
			if(bgFlag){
			    bgFlag=false;
			    search_cityinfo_bg.setVisibility(View.GONE);
			    search_cityinfo.setVisibility(View.GONE);
			    ll_hot_cityinfo.setVisibility(View.VISIBLE);
			}
		}
		// Input of one character only switches to the single-letter state; for example, "b" sends
		// no request, while "bj" sets conent to "bj" and posts message 1000.
		if(str.length()==1){
			singleZiMuState();
		}
		if (str.length() > 1) {
			conent = str;
			handler.sendEmptyMessage(1000);
		}
		historyStationInfo();
	}
	/**单字母状态**/
	public void singleZiMuState(){
		// Sets bgFlag so that clearing the text later restores the hot list.
		bgFlag=true;
		search_cityinfo_bg.setVisibility(View.VISIBLE);
		tv_myonetitle.setVisibility(View.VISIBLE);
		btn_cancle_edt.setVisibility(View.VISIBLE);
		tv_no_city_data.setVisibility(View.GONE);

		ll_hot_cityinfo.setVisibility(View.GONE);// 修改城市
		search_cityinfo.setVisibility(View.GONE);
		pb.setVisibility(View.GONE);
	}
	/**返回值给首页**/
	private void setResultforHomePage(int resultCode){
		// Cancels a pending overlay hide before the activity finishes.
		simplehandler.removeCallbacks(overlayThread);
		// The caller tells the choice apart by code: 20 for a departure city, 21 for a destination
		// station, and 22 for a full route from history.
		setResult(resultCode);//返回给首页
		finish();
	}
	//起始站ListView的适配器
	private class CityListAdapter extends BaseAdapter {
		private List<CityMessage> list;
		private LayoutInflater inflater = LayoutInflater.from(getBaseContext());

		public CityListAdapter(List<CityMessage> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView name;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is given, and keeps the TextView lookup in
			// the tag for reuse.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.station_data_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getStartname());
			return convertView;
		}
	}

	//目的站ListView的适配器
	private class StationListAdapter extends BaseAdapter {
		private List<StationMessage> list;
		private LayoutInflater inflater = LayoutInflater.from(getBaseContext());
		public StationListAdapter(List<StationMessage> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private class ViewHolder {
			TextView name;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.station_data_list_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(list.get(position).getName());
			return convertView;
		}
	}
	/**
	 * When run on the UI thread, hides the letter overlay.
	 */
	private class MyOverlayThread implements Runnable {
		public void run() {
			overlay.setVisibility(View.GONE);
		}
	}
}
