/*
 * Drives the station search screen: each edit of the input box runs a quick search of up to 10
 * results without a progress dialog and refreshes the inline list. The query button runs a full
 * search of up to 100 results that shows a dialog and, when there are results, opens a list
 * fragment. Chosen data is passed to the pushed fragments through setMsg. The title back button
 * pops the fragment back stack and only hands over to the base back handling once the stack is
 * empty.
 */
package cn.ralledor.phone.coach.ticket.ui;

import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.ArrayAdapter;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.BaseFragment;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.ticket.bean.Citys;
import cn.ralledor.phone.coach.ticket.business.StationDataServer;
import cn.ralledor.phone.coach.ticket.view.StationDetailsFragment;
import cn.ralledor.phone.coach.ticket.view.StationFragment;

import com.ta.annotation.TAInject;

import java.util.ArrayList;

public class StationActivity extends BaseActivity implements TextWatcher{
	@TAInject
	private TextView title_left,tv_query;
	private EditText et_input;
	private ListView lv_data;
	/**
	 * Backs the inline quick-search list; each quick search with results clears and refills it,
	 * and any search that returns nothing clears it.
	 */
	private ArrayAdapter<Citys> adapter;
	private StationDataServer server;
	private ProgressDialog dialog;

	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_search_station), R.drawable.back, 0);
		et_input.addTextChangedListener(this);
		adapter = new ArrayAdapter<Citys>(getBaseContext(),
				R.layout.simple_station, R.id.tv_item);
		lv_data.setAdapter(adapter);
		lv_data.setOnItemClickListener(listener);
		server = new StationDataServer();
		// The dialog is bound to the server, and only searches whose limit exceeds 30, which means
		// the full query, show or dismiss it.
		dialog = new ProgressDialog(this,server);
	}

	/** 防过快点击监听 **/
	private OnItemClickListener listener = new OnItemClickListener() {
		// Time in ms of the last accepted click; it is updated only when a click is accepted.
		long last = 0l;

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			long start = System.currentTimeMillis();
			// Clicks within 800 ms of the last accepted one are dropped. With last=1000, a click
			// at 1500 is ignored (gap 500) and one at 1900 goes through (gap 900), because the
			// ignored click does not move last.
			if (start - last > 800) {
				Citys item = adapter.getItem(position);
				// The chosen station reaches StationDetailsFragment through the activity message,
				// so it must be set before the fragment is added.
				setMsg(item, 0);
				addFragment(new StationDetailsFragment());
				last = start;
			}
		}
	};

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			titleLeftonClick(null);
			break;
		case R.id.tv_query:
			try{
            	// Hiding the keyboard is best effort; any exception is swallowed so the search
            	// below still runs.
            	InputMethodManager im=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			im.hideSoftInputFromWindow( getCurrentFocus().getApplicationWindowToken(), 0);
    		}catch(Exception e){
    			
    		}
			searchBusInfos(et_input.getText().toString(), false);
			break;
		default:
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every text change triggers a quick search, so the inline list follows the text as it is
		// typed.
		searchBusInfos(s.toString(), true);
	}

	/** 搜索车站信息 */
	private void searchBusInfos(String s,final boolean isFast) {
		// Result limit is 10 for quick searches and 100 for the button query. newLength keeps it
		// for the callbacks, where a value above 30 decides whether the dialog is used.
		int length =0;
		if(isFast){
			length = 10;
		}else{
			length = 100;
		}
		final int newLength = length;
		server.searchBusInfos("", s.toString(),length,
				new BaseHandler<ArrayList<Citys>>() {
					@Override
					protected void mHandleMessage(Message msg) {

					}

					@Override
					protected void handleSuccessMessage(ArrayList<Citys> t) {
						// A non-empty result either refills the inline list (quick search) or is
						// handed to StationFragment through the activity message (full search).
						if(t!=null && t.size()!=0){
							if(isFast){
								adapter.clear();
								adapter.addAll(t);
							}else{
								setMsg(t, 0);
								addFragment(new StationFragment());
							}
						}else{
							// An empty or null result shows a toast only for the full search, but
							// both kinds of search clear the inline list.
							if(!isFast){
								MyApplication.toast("没有查到客运站信息");
							}
							adapter.clear();
						}
					}

					@Override
					protected void handleFailMessage(String msg) {
						// Failures stay silent while typing and are shown as a toast only for the
						// button query.
						if (!isFast) {
							MyApplication.toast(msg);
						}
					}
					
					@Override
					protected void dialogDissmiss(String msg) {
						if(newLength>30){
							try{
								dialog.dismiss(msg);
							}catch(Exception e){
							}
						}
					}
					@Override
					protected void dialogShow(String msg) {
						if(newLength>30){
							dialog.show(msg);
						}				
					}
					
				});
	}

	@Override
	public void afterTextChanged(Editable s) {

	}
	
	/** 加载车站界面 **/
	private void addFragment(final BaseFragment fragment) {
		// The back arrow becomes visible whenever a fragment is pushed; titleLeftonClick hides it
		// again when the last fragment is popped.
		title_left.setVisibility(View.VISIBLE);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.setCustomAnimations(R.anim.fragment_up_in, R.anim.fragment_up_out,
				R.anim.fragment_up_in, R.anim.fragment_up_out);
		fragmentTransaction.add(R.id.fl_station, fragment);
		// Each fragment goes on the back stack so titleLeftonClick can count the entries and pop
		// them.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}

	/**头部具体返回逻辑**/
	@Override
	protected void titleLeftonClick(TextView btn_left) {
		FragmentManager fm = getSupportFragmentManager();
		// At depth 0 the base handler runs. At depth 1 the search title is restored and the arrow
		// hidden, then control falls through to the pop used at depth 2. Deeper stacks are left
		// unchanged.
		switch (fm.getBackStackEntryCount()) {
		case 0:
			super.titleLeftonClick(btn_left);
			break;
		case 1:
			setTitle(getString(R.string.title_search_station));
			title_left.setVisibility(View.GONE);// 恢复初始查询界面
		case 2:
			getSupportFragmentManager().popBackStack();// 回到上一级界面
			break;
		default:
			break;
		}

	}
	
}
