/*
 * Screen that only sets its title to "专线" with a back icon and ignores every click.
 */
package cn.ralledor.phone.ui;

import android.view.View;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.ui.BaseActivity;

public class SpecialCarAcitvity extends BaseActivity {

	@Override
	public void onCreateFinish() {
		setTitle("专线", R.drawable.back, 0);
	}

	@Override
	public void setListenerAction(View v) {
	}
}
