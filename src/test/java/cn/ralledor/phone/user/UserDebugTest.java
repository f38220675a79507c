package cn.ralledor.phone.user;

import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import android.content.Intent;
import android.view.View;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.order.view.ContactReviseActivity;

public class UserDebugTest extends UserTestSupport {
	@Test
	public void focus() {
		ArrayList<String> melist = new ArrayList<String>();
		melist.add("a"); melist.add(""); melist.add(""); melist.add("");
		ContactReviseActivity a = Robolectric.buildActivity(ContactReviseActivity.class, new Intent().putStringArrayListExtra("melist", melist)).setup().get();
		View v = a.findViewById(R.id.et_phone);
		System.out.println("DBG size " + v.getWidth() + "x" + v.getHeight() + " touch " + v.isInTouchMode() + " focusable " + v.isFocusable() + " attached " + v.isAttachedToWindow() + " layoutvalid " + v.isLaidOut());
		System.out.println("DBG req " + v.requestFocus() + " cur " + a.getCurrentFocus());
		advance(100);
		System.out.println("DBG size " + v.getWidth() + "x" + v.getHeight());
		System.out.println("DBG req " + v.requestFocus() + " cur " + a.getCurrentFocus() + " win " + a.getWindow().getDecorView().findFocus());
	}
}
