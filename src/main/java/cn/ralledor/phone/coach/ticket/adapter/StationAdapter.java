/*
 * Fills a StationFragment row from a Citys station: address and bus name are copied, and the
 * station hotline is inserted into the tv_hotline_ format string.
 */
package cn.ralledor.phone.coach.ticket.adapter;

import android.content.Context;
import android.view.View;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.ticket.bean.Citys;
import cn.ralledor.phone.coach.ticket.view.StationFragment;

import java.util.List;

public class StationAdapter extends MyBaseAdapter<StationFragment.ViewHolder, Citys> {
    public StationAdapter(Context context, int item, List<Citys> citys, Class<StationFragment.ViewHolder> searchSchedulerActivityClass, View.OnClickListener listener) {
        super(context, item, citys, searchSchedulerActivityClass, listener);
    }

    @Override
    protected void setItemView(StationFragment.ViewHolder v, Citys c, int p) {
        v.tv_station_address.setText(c.getAddress());
        v.tv_station_name.setText(c.getBusname());
        // 客运站电话
        String stationHotline = c.getStationhotline();
        // When StringUtil.isNullOrEmpty reports no hotline, 暂无客运站电话 (no station phone yet) is
        // formatted in its place, so the row does not show a blank number.
        if (StringUtil.isNullOrEmpty(stationHotline)) {
            stationHotline = "暂无客运站电话";
        }
        v.tv_station_phone.setText(String.format(context.getString(R.string.tv_hotline_), stationHotline));
    }
}
