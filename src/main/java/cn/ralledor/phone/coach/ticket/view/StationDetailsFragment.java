/*
 * Shows one station's details, read from the activity message set just before this fragment is
 * added, and offers dialing the station's hotline or opening a map for it. When the labels are
 * filled, empty fields get fixed placeholder text or default operating hours.
 */
package cn.ralledor.phone.coach.ticket.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.app.view.BaseFragment;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.bean.Citys;
import cn.ralledor.phone.coach.ticket.ui.BMapActivity;

import com.ta.annotation.TAInject;

import java.sql.Date;

public  class StationDetailsFragment extends BaseFragment {
	private TextView  tv_name, tv_adress,
			tv_duration,tv_open_time,tv_is_open, tv_busroute,tv_stationhotline, tv_updateTime;
	@TAInject
	private Button btn_tent, btn_pengyou, btn_weibo, btn_qzone, btn_qq,btn_location,btn_call;
	private String willContent;//准备要分享出去的信息
	private Citys citys;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			// A missing hotline, or the literal text "null", shows a toast and skips dialing.
			String stationhotline=citys.getStationhotline();
			if(TextUtils.isEmpty(stationhotline)||"null".equals(stationhotline)){
				MyApplication.toast("暂无客运站电话");
				return;
			}
			// Only the part before the first slash is dialed, so "A/B" dials A. ACTION_DIAL opens
			// the dialer with the number filled in rather than placing the call.
			String[] split = stationhotline .split("/");
			stationhotline = split[0];
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ stationhotline));
			startActivity(intent);
			break;
		case R.id.btn_location:
			String ourOusname=citys.getBusname();
			// The shared name is written before the empty check, but the map activity is opened
			// only when the name is present and not "null".
			AppLiveData.StationLongName = ourOusname;
			if(TextUtils.isEmpty(ourOusname)||"null".equals(ourOusname)){
				return;
			}
			activity.startActivity(BMapActivity.class, 0);
			break;
		}
	}
	
	
	/**
	 * Closes the soft keyboard left open by the search box, using the window token of the
	 * activity's currently focused view.
	 */
	public void hidenKeyBoader(){//隐藏键盘
		InputMethodManager im=(InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		im.hideSoftInputFromWindow( getActivity().getCurrentFocus().getWindowToken(), 0);
	}
	@Override
	protected void onCreateActivityFinish() {
		activity.setTitle("客运站详情");
		willContent = getString(R.string.weibo_content);
		// The message must hold a single Citys here; both StationActivity and StationFragment set
		// it before adding this fragment.
		citys = (Citys) activity.getMsg();
		hidenKeyBoader();
		tv_name.setText( citys.getBusshortname() );
        tv_adress.setText(formatValue(R.string.tv_adress_, citys.getAddress()));
        String stationhotline = citys.getStationhotline();
        if (StringUtil.isNullOrEmpty(stationhotline)) {
        	stationhotline = "暂无客运站电话";
        }
        tv_stationhotline.setText(formatValue(R.string.tv_stationhotline_, stationhotline));
        String sellDay = citys.getSelldaynum();
        if (StringUtil.isNullOrEmpty(sellDay)) {
        	tv_duration.setText("暂无预售期信息");
        } else {
        	tv_duration.setText(formatValue(R.string.tv_duration_, sellDay));
        }
        //营运时间
        String runbegintime = citys.getRunbegintime();
        String runendtime = citys.getRunendtime();
        if (StringUtil.isNullOrEmpty(runbegintime)) {
        	// Missing opening hours fall back to 09:00 and 17:00 independently, so a record that
        	// has only an end time shows 09:00 up to that time.
        	runbegintime = "09:00";
        } 
        if (StringUtil.isNullOrEmpty(runendtime)) {
        	runendtime = "17:00";
        }
        tv_open_time.setText(formatValue(R.string.tv_open_time_, runbegintime,runendtime));
        
        String busroute = citys.getBusroute();
        if (StringUtil.isNullOrEmpty(busroute)) {
        	busroute = "暂无信息";
        } 
        tv_busroute.setText(formatValue(R.string.tv_busroute_, busroute));
        // Only the exact string "1" counts as ticket sales being open; any other value, including
        // null, shows the not-yet-open text.
        if ("1".equals(citys.getIscansell())) {
        	tv_is_open.setText(formatValue(R.string.tv_is_open_, "已开通售票"));
        } else {
        	tv_is_open.setText(formatValue(R.string.tv_is_open_, "暂未开通"));
        }
        // updateTime is read as milliseconds since the epoch. A null or non-numeric value shows
        // "暂无信息" instead.
        String updateTime;
        try {
        	updateTime = new Date(Long.valueOf(citys.getUpdateTime())).toLocaleString();
        } catch (NumberFormatException e) {
        	updateTime = "暂无信息";
        }
        tv_updateTime.setText(formatValue(R.string.tv_updateTime_, updateTime));
	}

}
