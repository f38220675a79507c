/*
 * Base for update checkers: subclasses implement updateChecked, and startUpdateService does
 * nothing unless overridden.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.content.Context;

public abstract class AppUpdate  {
	 public abstract void updateChecked(String curVersionName);
	 
	 public  void startUpdateService(Context ctx) {
		 
	 }
}
