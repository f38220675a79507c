/*
 * Holds the image and text view of one home grid cell for HomeGridItemAdapter.
 */
package cn.ralledor.phone.coach.ticket.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类描述：    HomeGridItem 持有类
 */
public class HomeGridItemHolder {
    public ImageView iv_homepage_item;
    public TextView tv_homepage_item;
}
