package cn.ralledor.phone.app.adapter;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * 简单适配器：把 List<Map<String,String>> 的 from 键按位置绑定到 to 中的 TextView，
 * getItem 返回该行的 Map。
 */
public class SimpleAdapter extends android.widget.SimpleAdapter {

	public SimpleAdapter(Context context, List<Map<String, String>> data, int resource, String[] from, int[] to) {
		super(context, data, resource, from, to);
	}
}
