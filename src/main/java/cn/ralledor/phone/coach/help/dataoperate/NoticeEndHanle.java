package cn.ralledor.phone.coach.help.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 帮助中心接口
 */
public abstract class NoticeEndHanle extends EndHanle {
	/**
	 * 获取帮助列表
	 */
	protected abstract void getNotice(List<NameValuePair> params,Handler handler);
	/**
	 * Paged variant; NoticeServer fills params with pagenum and pagesize.
	 */
	protected abstract void getNoticePage(List<NameValuePair> params,Handler handler);
}
