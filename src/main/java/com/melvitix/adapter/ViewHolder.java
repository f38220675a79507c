/*
 * Holds one InstallmentAdapter row's title and rate TextViews, stored as the row's tag so getView
 * can reuse them.
 */
package com.melvitix.adapter;

import android.widget.TextView;

class ViewHolder {
    public TextView titleView;
    public TextView rateView;
    final InstallmentAdapter adapter;
    public ViewHolder(InstallmentAdapter adapter, TextView titleView, TextView rateView) {
        this.adapter = adapter;
        this.titleView = titleView;
        this.rateView = rateView;
    }
}
