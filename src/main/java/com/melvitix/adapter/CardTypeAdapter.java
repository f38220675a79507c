/*
 * Spinner adapter over a list of strings; it uses the platform's simple item layout for the closed
 * spinner and the dropdown item layout for the open list.
 */
package com.melvitix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * 下拉列表（卡号、证件类型）
 */
public class CardTypeAdapter extends ArrayAdapter<String> {

	public CardTypeAdapter(Context context, List<String> items) {
		super(context, android.R.layout.simple_spinner_item, items);
		setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	}
}
