/*
 * Adds one abstract request that reports through a Handler to EndHanle's helpers.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Handler;

public abstract class Init extends EndHanle {
	public abstract void selectappname(Handler handler);
}
