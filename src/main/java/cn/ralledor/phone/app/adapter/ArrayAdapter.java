package cn.ralledor.phone.app.adapter;

import android.content.Context;

/**
 * 数组适配器：每行在 textViewResourceId 的 TextView 中显示 item.toString()；
 * clear()/addAll() 后刷新列表。
 */
public class ArrayAdapter<T> extends android.widget.ArrayAdapter<T> {

	public ArrayAdapter(Context context, int resource, int textViewResourceId) {
		super(context, resource, textViewResourceId);
	}
}
