/*
 * Declares paging and refresh hooks for order list screens, plus two int constants, All (0) and
 * WAITREVIEW (1).
 */
package cn.ralledor.phone.coach.order.ui;

import cn.ralledor.phone.app.ui.BaseActivity;

public abstract class OrderFuActivity extends BaseActivity {
	public final static int All = 0;
	public final static int WAITREVIEW = 1;
	public abstract void loadmore(int page, String td);
	public abstract void refreshList();
}
