/*
 * Binds each HomeGridItem to a HomeGridItemHolder for the home grid: the image view gets the
 * item's topimage resource and the text view gets its bottomtext.
 */
package cn.ralledor.phone.coach.ticket.adapter;

import android.content.Context;
import android.view.View;

import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.coach.ticket.bean.HomeGridItem;

import java.util.List;

/**
 * 类描述：   首页gridview item 适配器
 */
public class HomeGridItemAdapter extends MyBaseAdapter<HomeGridItemHolder, HomeGridItem> {

    /**
     * Passes layout, list, holder class and listener unchanged to MyBaseAdapter.
     */
    public HomeGridItemAdapter(Context context, int item, List<HomeGridItem> list, Class<HomeGridItemHolder> homeGridItemHolderClass, View.OnClickListener listener) {
        super(context, item, list, homeGridItemHolderClass, listener);
    }

    @Override
    protected void setItemView(HomeGridItemHolder h, HomeGridItem t, int p) {
        h.iv_homepage_item.setImageResource(t.topimage);
        h.tv_homepage_item.setText(t.bottomtext);
    }
}
