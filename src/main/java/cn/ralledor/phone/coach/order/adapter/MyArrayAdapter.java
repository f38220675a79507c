/*
 * Fills a spinner from a string array, showing each item with the platform's simple_spinner_item
 * layout.
 */
package cn.ralledor.phone.coach.order.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 下拉框的文字适配器
 */
public class MyArrayAdapter extends ArrayAdapter<String> {

	public MyArrayAdapter(Context context, String[] objects) {
		super(context, android.R.layout.simple_spinner_item, objects);
	}
}
