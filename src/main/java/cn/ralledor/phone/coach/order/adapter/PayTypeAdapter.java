/*
 * Binds WayOfPay items into OrderPaySelectedActivity.ViewHolder rows through MyBaseAdapter's
 * setItemView hook, after the constructor loads the paylistTips string array. Each row shows the
 * payment name, an icon and a bottom tip chosen by the integer paytradename code. An activity tip
 * line is shown only when the item carries a gateway colour other than defaultColor. Both branches
 * set the bottom text colour from defaultColor and use the same code-to-icon mapping; they differ
 * only in the activity tip.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.app.bean.WayOfPay;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.order.ui.OrderPaySelectedActivity.ViewHolder;

import java.util.List;

public class PayTypeAdapter extends MyBaseAdapter<ViewHolder, WayOfPay> {

	public PayTypeAdapter(Context mcontext, int layoutId, List<WayOfPay> list, Class<ViewHolder> holderClass, OnClickListener listen) {
		super(mcontext, layoutId, list, holderClass, listen);
		// setItemView reads indexes 0 to 5, so the array needs at least six entries.
		defaultTips= mcontext.getResources().getStringArray(R.array.paylistTips);
	}
	
	/**
	 * Compared against getPaytradename; a code not listed here leaves the icon and bottom text
	 * untouched by this method.
	 */
	private final int PAYWAY_ZFB = 1;
	private final int PAYWAY_YL = 4;
	private final int PAYWAY_YLQ = 5;
	private final int PAYWAY_WX = 6;
	private final int PAYWAY_JD = 9;
	private final int PAYWAY_YZF = 10;
	/**
	 * Also serves as the "no activity" marker; "0x" is rewritten to "#" before parsing, giving
	 * "#999999".
	 */
	private String defaultColor = "0x999999";
	/**
	 * Index order: alipay 0, YLQ 1, WX 2, JD 3, YZF 4, YL 5.
	 */
	private String[] defaultTips;//提示文字，下标由下方各支付方式取用

	@Override
	protected void setItemView(ViewHolder holder, WayOfPay item, int pos) {
		holder.tv_head_paytype.setText(item.getName());
		String color = item.getGetwaycolor();
		// For example, a colour of "0xff0000" shows the activity tip, while an empty colour, a
		// null colour or "0x999999" hides it.
		if(!StringUtil.isEmpty(color) && !color.equals(defaultColor)){
			holder.tv_activite_tip.setVisibility(View.VISIBLE);
			holder.tv_activite_tip.setText(item.getGetwaydecription());
			try {
				// The bottom text colour comes from defaultColor, not from the item's colour; on a
				// parse failure the trace is printed and the colour stays unchanged.
				int parseColor = Color.parseColor(defaultColor.replaceAll("0x", "#"));
				ColorStateList valueOf = ColorStateList.valueOf(parseColor);
				holder.tv_bottom_paytype.setTextColor(valueOf);
			} catch (Exception e) {
				e.printStackTrace();
			}
			//标注配图提示
			switch (item.getPaytradename()) {
			case PAYWAY_ZFB:
				holder.iv_left_paytype.setImageResource(R.drawable.zfb_pays);
				holder.tv_bottom_paytype.setText(defaultTips[0]);
				break;
			case PAYWAY_YL:
				holder.iv_left_paytype.setImageResource(R.drawable.jh_pays);
				holder.tv_bottom_paytype.setText(defaultTips[5]);
				break;
			case PAYWAY_YLQ:
				holder.iv_left_paytype.setImageResource(R.drawable.yl_pays);
				holder.tv_bottom_paytype.setText(defaultTips[1]);
				break;
			case PAYWAY_WX:
				holder.iv_left_paytype.setImageResource(R.drawable.wx_pays);
				holder.tv_bottom_paytype.setText(defaultTips[2]);
				break;
			case PAYWAY_JD:
				holder.iv_left_paytype.setImageResource(R.drawable.jd_pays);
				holder.tv_bottom_paytype.setText(defaultTips[3]);
				break;
			case PAYWAY_YZF:
				holder.iv_left_paytype.setImageResource(R.drawable.yzf_pays);
				holder.tv_bottom_paytype.setText(defaultTips[4]);
				break;
			}
		}else{
			//支付方式不显示活动提示
			holder.tv_activite_tip.setVisibility(View.GONE);
			// This is the same colour as in the activity branch, so the bottom text looks the same
			// in either case.
			try {
				int parseColor = Color.parseColor(defaultColor.replaceAll("0x", "#"));
				ColorStateList valueOf = ColorStateList.valueOf(parseColor);
				holder.tv_bottom_paytype.setTextColor(valueOf);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The mapping here is identical to the branch above.
			switch (item.getPaytradename()) {
			case PAYWAY_ZFB:
				holder.iv_left_paytype.setImageResource(R.drawable.zfb_pays);
				holder.tv_bottom_paytype.setText(defaultTips[0]);
				break;
			case PAYWAY_YL:
				holder.iv_left_paytype.setImageResource(R.drawable.jh_pays);
				holder.tv_bottom_paytype.setText(defaultTips[5]);
				break;
			case PAYWAY_YLQ:
				holder.iv_left_paytype.setImageResource(R.drawable.yl_pays);
				holder.tv_bottom_paytype.setText(defaultTips[1]);
				break;
			case PAYWAY_WX:
				holder.iv_left_paytype.setImageResource(R.drawable.wx_pays);
				holder.tv_bottom_paytype.setText(defaultTips[2]);
				break;
			case PAYWAY_JD:
				holder.iv_left_paytype.setImageResource(R.drawable.jd_pays);
				holder.tv_bottom_paytype.setText(defaultTips[3]);
				break;
			case PAYWAY_YZF:
				holder.iv_left_paytype.setImageResource(R.drawable.yzf_pays);
				holder.tv_bottom_paytype.setText(defaultTips[4]);
				break;
			}
		}
	}
}
