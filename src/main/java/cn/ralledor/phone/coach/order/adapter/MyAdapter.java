/*
 * Lists the insurance options held in PolyList items, one row each, showing the premium per unit
 * and the highest sum insured. The adapter only reads each item's selected flag to show or hide
 * the check mark; selection changes are made on the items themselves, after which the list has to
 * be told its data changed for the mark to move.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.order.bean.PolyList;

import java.util.List;

public class MyAdapter extends BaseAdapter {
    private List<PolyList> polyListLists;
    private Context context;



    public MyAdapter(Context ctx,List<PolyList> polyListLists) {
            this.polyListLists = polyListLists;
            this.context = ctx;
    }

    @Override
    public int getCount() {
        return polyListLists.size();
    }

    @Override
    public Object getItem(int position) {
        return polyListLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when no view can be reused; the holder kept in the tag avoids
        // looking up the three views again.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.rance_item, null);
            holder = new ViewHolder();
            holder.insurance_type_price = (TextView) convertView.
                    findViewById(R.id.insurance_type_price);
            holder.insurance_maximum = (TextView) convertView.
                    findViewById(R.id.insurance_maximum);
            holder.iv_gou= (ImageView) convertView.findViewById(R.id.iv_gou);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The premium is inserted as the item returns it, with no number formatting, followed by
        // the per-unit suffix.
        holder.insurance_type_price.setText("乘意险 ￥"
                +polyListLists.get(position).getPremium() + "/" + "份");
        holder.insurance_maximum.setText("最高保额"+polyListLists.get(position).getDieinsureamountval() + "元");
        // Visibility must be set in both branches, since a reused view may still show the mark
        // from another option.
        if (polyListLists.get(position).isSelected()){
            holder.iv_gou.setVisibility(View.VISIBLE);
        }else {
            holder.iv_gou.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView insurance_type_price;
        TextView insurance_maximum;
        ImageView iv_gou;

    }
}
