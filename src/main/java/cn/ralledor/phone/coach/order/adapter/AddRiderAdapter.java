/*
 * Binds saved passengers (OftenUse) into the rows of the add-rider list and mirrors each row's
 * checkbox changes into the shared AppLiveData.oftenUses list by row position. The constructor
 * reads the passenger limit and insurance settings from PreferenceHandle and counts the rows
 * already flagged. setItemView then fills each row, wires the select and insurance boxes, and lets
 * the edit area open UpdateRiderActivity. Selecting or clearing a row writes flag "1" or "0" into
 * AppLiveData.oftenUses and reports the position through SelectPassenger, so that shared list must
 * be indexed the same way as this adapter's data.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.widget.CompoundButton;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.coach.config.AppLiveData;
import cn.ralledor.phone.coach.config.KeyValue;
import cn.ralledor.phone.coach.order.bean.OftenUse;
import cn.ralledor.phone.coach.order.ui.AddRiderActivity;
import cn.ralledor.phone.coach.order.ui.UpdateRiderActivity;
import cn.ralledor.phone.gxapp.dataoperate.PreferenceHandle;

import java.util.List;
import java.util.Map;

public class AddRiderAdapter extends MyBaseAdapter<AddRiderActivity.ViewHold, OftenUse>{

    /**
     * Number of rows whose flag was "1" when the adapter was built; the checkbox listeners below
     * do not update it.
     */
    private int count = 0;
    private Map<Integer, Integer> selected;
	/**
	 * Parsed in the constructor from the stored text, defaulting to 5 when nothing is stored.
	 */
	private int maxpassener;
	private String mustbuyinsur;
    private Context mContext;
    private String premium;
    private int  mPremiumcount = 0;


    /**
     * 添加乘客接口
     */
    public interface SelectPassenger {
        /**
         * Both callbacks receive the adapter position of the row whose select box changed.
         */
        void selectPassenger(int position);
        void removePassenger(int position);
    }

    /**
     * Must be called before any select box changes state, because the select listener calls
     * passenger without a null check.
     */
    public void setIPassenger(SelectPassenger passenger) {
        this.passenger = passenger;
    }

    private SelectPassenger passenger;

	public AddRiderAdapter(final Context context, int resId, List<OftenUse> data,
                           Class<AddRiderActivity.ViewHold> viewhold, View.OnClickListener onClick,
                           PreferenceHandle preferenceHandle) {
		super(context, resId, data, viewhold, onClick);
        this.mContext = context;

        // Stored settings are strings; the defaults "1", "5" and "0.00" apply when a key is
        // absent.
        mustbuyinsur = preferenceHandle.getString("mustbuyinsur", "1");
        String maxpassenerStr = preferenceHandle.getString(KeyValue.maxpassener, "5");
        // Integer.parseInt throws NumberFormatException if the stored limit is not a plain
        // integer, so construction fails in that case.
        maxpassener = Integer.parseInt(maxpassenerStr);
        premium = preferenceHandle.getString("premium", "0.00");

        //统计乘车人数量
        for(OftenUse oftenUse : data) {
            // Only the exact string "1" counts; for example flags "1", "0", "1" give count 2, and
            // a null flag is not counted.
            if("1".equals(oftenUse.getFlag())) {
                count++;
            }
        }

	}

	@Override
    public void setItemView(AddRiderActivity.ViewHold viewHolder, final OftenUse obj, final int position) {
		// The listener is attached before setChecked runs further down, so restoring the checked
		// state on a recycled row fires it whenever the state actually changes, which rewrites the
		// flag and calls the SelectPassenger callback again.
		viewHolder.cb_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked) {
				    if(AppLiveData.oftenUses.size() > 0 && AppLiveData.oftenUses != null) {
                        AppLiveData.oftenUses.get(position).setFlag("1");
                        passenger.selectPassenger(position);

                    }
				} else {
                    if(AppLiveData.oftenUses.size() > 0 && AppLiveData.oftenUses != null) {
                        AppLiveData.oftenUses.get(position).setFlag("0");
                        passenger.removePassenger(position);
                    }
				}
			}
		});

		// The insurance box stores "1" or "0" as both premium state and premium count on obj, then
		// writes obj back into AppLiveData.oftenUses at the same position.
		viewHolder.cb_safe.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					obj.setPremiumstate("1");
					obj.setPremiumcount("1");

				} else {
					obj.setPremiumstate("0");
					obj.setPremiumcount("0");
				}
                AppLiveData.oftenUses.set(position, obj);
			}
		});

		// Only "1" or "0" change the box; any other state leaves the box as the reused view had
		// it.
		if ("1".equals(obj.getPremiumstate())) {
			viewHolder.cb_safe.setChecked(true);
		} else if("0".equals(obj.getPremiumstate())) {
			viewHolder.cb_safe.setChecked(false);
		}

        // Every bound passenger is set to ticket type "1", and this mutates the data item itself
        // each time the row is drawn.
        obj.setTickettype("1");

		// Template with one %1$s slot: the label is dark and the placeholder prompt grey, used
		// only when the field is null.
		String myHt = "<html><body> <font color=\"#27292b\">身份证号：</font><font color=\"#BABABA\">%1$s</font></body></html>";
		if (obj.getCardid() != null) { // 乘客身份证
			viewHolder.tv_card_id.setText(stringFormat( R.string.tv_card_id_,
					obj.getCardid()));
		} else {
			viewHolder.tv_card_id.setText(Html.fromHtml(String.format(myHt,
					"添加身份证号")));
		}

		myHt = "<html><body> <font color=\"#27292b\">姓名：</font><font color=\"#BABABA\">%1$s</font></body></html>";
		if (obj.getName() != null) { // 乘客名称
			viewHolder.tv_name.setText(obj.getName());
		} else {
			viewHolder.tv_name.setText(Html.fromHtml(String.format(myHt, "添加姓名")));
		}
		myHt = "<html><body> <font color=\"#27292b\">手机号：</font><font color=\"#BABABA\">%1$s</font></body></html>";
		if (obj.getMobile() != null) { // 乘客手机号
			viewHolder.tv_phone.setText(stringFormat( R.string.tv_phone_,
					obj.getMobile()));
		} else {
			viewHolder.tv_phone.setText(Html.fromHtml(String.format(myHt,
					"添加手机号")));
		}
		// The premium container's view id becomes the row position, so a row's id changes whenever
		// a view is reused for another position.
		viewHolder.ll_premium.setId(position);

		// Any flag other than "1", including null, shows the row as not selected.
		if ("1".equals(obj.getFlag())) {
			viewHolder.cb_select.setChecked(true);
		} else {
			viewHolder.cb_select.setChecked(false);
		}
		viewHolder.cb_select.setTag(position);
        // Both insurance views are always hidden, so the insurance listener above can only fire
        // from the setChecked calls in this method.
        viewHolder.cb_safe.setVisibility(View.GONE);
        viewHolder.tv_premium.setVisibility(View.GONE);

        viewHolder.rl_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context held by the base adapter and passes the row position as
                // "rider", so the editor addresses the passenger by its index.
                Intent intent_update = new Intent(context, UpdateRiderActivity.class);
                intent_update.putExtra("from", "AddRiderAdppter");
                intent_update.putExtra("rider", position);
                context.startActivity(intent_update);
            }
        });

	}


	/**
	 * Fills the one placeholder of a string resource; for example a resource "ID: %1$s" with "123"
	 * gives "ID: 123".
	 */
	private String stringFormat(int id, String cardid) {
		return String.format(context.getString(id), cardid);
	}


    private void setMyonCheckedChanged(final List<OftenUse> mList) {
    }
}
