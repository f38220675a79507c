package cn.ralledor.phone.coach.help.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.adapter.MyBaseAdapter;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.help.bean.NoticeBean;
import cn.ralledor.phone.coach.help.ui.NoticeListActivity;

import java.util.List;

/**
 * Binds one notice per row; a notice counts as read when its hasRead value is above zero.
 */
public class NoticeListAdapter extends
		MyBaseAdapter<NoticeListActivity.ViewHolder, NoticeBean> {

	private Context context;
	public NoticeListAdapter(Context context,int id, List<NoticeBean> list,
			Class<NoticeListActivity.ViewHolder> viewHolder,
			View.OnClickListener listener) {
		super(context,id, list, viewHolder, listener);
		this.context=context;
	}

	@Override
	protected void setItemView(NoticeListActivity.ViewHolder viewHolder, NoticeBean obj, int position) {		
		viewHolder.tv_notice_content.setText(Html.fromHtml(StringUtil.getString(obj.getOverview())));
		viewHolder.tv_notice_title.setText(Html.fromHtml(StringUtil.getString(obj.getTitle())));
		viewHolder.tv_notice_time.setText(Html.fromHtml(StringUtil.getString(obj.getUpdatetime())));
		// Both branches set the colour so a reused row never keeps the colour of the notice it
		// showed before.
		if(obj.getHasRead()>0){
			viewHolder.tv_notice_title.setTextColor(context.getResources().getColor(R.color.title_gray_text));
		}else{
			viewHolder.tv_notice_title.setTextColor(context.getResources().getColor(R.color.black_text));
		}
	}

}
