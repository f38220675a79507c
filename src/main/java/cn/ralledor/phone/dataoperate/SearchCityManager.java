/*
 * Adds one abstract request, taking parameters and a Handler, to EndHanle's shared message and
 * cancel helpers.
 */
package cn.ralledor.phone.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.EndHanle;

import java.util.List;

import org.apache.http.NameValuePair;

public abstract class SearchCityManager extends EndHanle {
	protected abstract void getHomeNoticeList(List<NameValuePair> paras,Handler handler);
}
