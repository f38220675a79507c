/*
 * Fills one schedule row, held in SearchSchedulerActivity.ViewHolder, from a WebScheduleVo: the
 * button label follows iscansell, the price pair decides whether one or two price texts show,
 * stations and departure time are copied, the seat text comes from isCanSell, and scheduletype "3"
 * adds a tip. Both sides of each branch set the same views, so a holder bound again keeps nothing
 * from a previous schedule.
 */
package cn.ralledor.phone.coach.ticket.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.view.View;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.ticket.bean.WebScheduleVo;
import cn.ralledor.phone.coach.ticket.ui.SearchSchedulerActivity;

import java.util.List;

/**
 * 班次列表适配器
 *
 */
@SuppressLint("ResourceAsColor")
public class ScheduleListAdapter extends MyBaseAdapter<SearchSchedulerActivity.ViewHolder, WebScheduleVo> {

    public ScheduleListAdapter(Context context, int item, List<WebScheduleVo> list, Class<SearchSchedulerActivity.ViewHolder> searchSchedulerActivityClass, View.OnClickListener listener) {
        super(context, item, list, searchSchedulerActivityClass, listener);
    }

    @Override
    protected void setItemView(SearchSchedulerActivity.ViewHolder v, WebScheduleVo s, int p) {
        // View.setLayerType exists only from API level 11, hence the version check; below it
        // view_me keeps its default layer.
        if (Build.VERSION.SDK_INT >= 11) // 11版以上才有
            v.view_me.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 设置button状态
        if ("1".equals(s.getIscansell())) {
            // Both states leave the button enabled and only the label differs: 购票 (buy) when
            // iscansell is "1", 详情 (details) for any other value, null included.
            v.btnBuy.setText("");
            v.btnBuy.setEnabled(true);
            v.btnBuy.setText("购票");
            v.btnBuy.setTextColor(context.getResources().getColor(R.color.white_text));
        } else {
            v.btnBuy.setText("");
            v.btnBuy.setText("详情");
            v.btnBuy.setTextColor(context.getResources().getColor(R.color.white_text));
            v.btnBuy.setEnabled(true);
        }
        String isAddSchedule = s.getIsaddschedule();
        String price = s.getPrice();
        String discountPrice = s.getDiscountprice();
        // Equal prices show only the discount text, without the ¥ sign; a null price, or one
        // differing from discountPrice, shows both texts, the original with ¥ prepended.
        if (price != null && price.equals(discountPrice)) {
            v.txtPrice.setVisibility(View.GONE);
            v.txtDiscountPrice.setVisibility(View.VISIBLE);
            v.txtDiscountPrice.setText(price);
        } else {
            v.txtPrice.setVisibility(View.VISIBLE);
            v.txtDiscountPrice.setVisibility(View.VISIBLE);
            v.txtPrice.setText("\u00a5" + price);
            v.txtDiscountPrice.setText(discountPrice);
        }
        v.txtStartStation.setText(s.getDepartstation());
        v.txtReachStation.setText(s.getReachstation());
        System.out.println("是否有加班车-------------->" + isAddSchedule);

        v.mtvresidualseatnum.setVisibility(View.GONE);
        v.tvresidualseatnum.setVisibility(View.VISIBLE);

        // 流水线
        v.tv_banci_liushuixian.setVisibility(View.GONE);
        // 时刻表
        v.tv_banci_shikebiao.setVisibility(View.GONE);
        // 加班
        v.tv_banci_jiaban.setVisibility(View.GONE);
        // 发车时间
        v.tv_banci_departtime.setVisibility(View.VISIBLE);
        // setTextSize with one argument uses scaled pixels, so this is 18sp.
        v.tv_banci_departtime.setTextSize(18);
        v.tv_banci_departtime.setText(s.getDeparttime());

        v.tvresidualseatnum.setVisibility(View.VISIBLE);

        isCanSell(s, v);

        // Only scheduletype "3" gets the tip 发车时间仅供参考 (departure time for reference only); any
        // other type clears it.
        if ("3".equals(s.getScheduletype())) {
            v.tv_banci_tip.setText("发车时间仅供参考");
        } else {
            v.tv_banci_tip.setText("");
        }
        // The row position p is stored on the buy button, so a listener reading the tag gets the
        // row's index.
        v.btnBuy.setTag(p);
    }

    /**
     * 显示余票数
     *
     */
    private void isCanSell(Object o, SearchSchedulerActivity.ViewHolder holder) {
        // Objects that are not WebScheduleVo leave the seat text untouched.
        if (o instanceof WebScheduleVo) {
            WebScheduleVo webScheduleVo = (WebScheduleVo) o;
            // For sellable schedules the text compares residualnumber with
            // AppLiveData.ticketNumLimitDisplay: with a limit of 10, 12 shows 余票 有 (available), 3
            // shows 余票 3, and 0 or less shows 余票 --. If the limit is 0 or less, every count takes
            // the first branch.
            if ("1".equals(webScheduleVo.getIscansell())) {
                if (webScheduleVo.getResidualnumber() >= AppLiveData.ticketNumLimitDisplay) {
                    holder.tvresidualseatnum.setText("余票 有");
                } else {
                    if (webScheduleVo.getResidualnumber() > 0) {
                        holder.tvresidualseatnum.setText("余票 " + webScheduleVo.getResidualnumber());
                    } else {
                        if (webScheduleVo.getResidualnumber() <= 0) {
                            holder.tvresidualseatnum.setText("余票 --");
                        }
                    }
                }
            } else {
                // Unsellable schedules show -- whatever residualnumber holds.
                holder.tvresidualseatnum.setText("余票 --");
            }
        }
    }
}
