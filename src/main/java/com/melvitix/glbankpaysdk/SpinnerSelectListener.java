/*
 * Keeps the registration activity's card type in step with its spinner. Position i picks the code
 * from cardTypeSource's list and the name from cardTypes, so both lists must share one order.
 */
package com.melvitix.glbankpaysdk;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final GLPay_KJ_Register_Two_Activity activity;

    SpinnerSelectListener(GLPay_KJ_Register_Two_Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        activity.cardType = activity.cardTypeSource.getCardTypeCodes().get(i);
        activity.cardTypeName = activity.cardTypes.get(i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
