/*
 * Drives the settings screen's update check, cache wipe and auto-update switch, and the about
 * screen. server.help serves a version file whose name and code each test can set. The @After
 * method puts back 1.0.0 with code "0" and a served file, so the tests do not depend on their
 * order. The update check answers after the tap returns, so tests poll with waitFor on the dialog
 * or on the check row's text.
 */
package cn.ralledor.phone.coach.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.view.SwitchButton;
import cn.ralledor.phone.coach.config.UrlConfig;
import cn.ralledor.phone.coach.help.ui.StyleConfigActivity;
import cn.ralledor.phone.ui.AboutBus365Activity;

/** Settings (update check against the server's version file, cache, auto-update switch) and About. */
public class StyleConfigTest extends AppTestSupport {

	@After
	public void putVersionBack() {
		// "1.0.0" matches the installed version that theSameVersionIsTheNewest and the about
		// screen expect.
		server.help.setVersion("1.0.0", "0");
		server.help.setVersionFileServed(true);
	}

	@Test
	public void aNewerVersionOpensTheUpdateDialog() {
		server.help.setVersion("1.0.1", "0");
		Dialog dialog = checkForUpdate();
		// The update notes fill tv_tip, their lines joined with "\n".
		assertEquals("修复已知问题\n提升购票体验", ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
		// With code "0" the dialog can be dismissed; the next test shows code "11" removes the
		// cancel button.
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_cancel).getVisibility());
	}

	@Test
	public void anUpdateAboveTheInstalledVersionCodeCannotBePutOff() {
		// Code "11" is above the installed version code, and the dialog then offers no way to put
		// the update off.
		server.help.setVersion("1.0.1", "11");
		Dialog dialog = checkForUpdate();
		assertEquals(View.GONE, dialog.findViewById(R.id.btn_cancel).getVisibility());
	}

	@Test
	public void theSameVersionIsTheNewest() {
		StyleConfigActivity settings = Robolectric.buildActivity(StyleConfigActivity.class).setup().get();
		TextView check = (TextView) settings.findViewById(R.id.tv_checkupdate);
		check.performClick();
		// When the served version equals the installed one, no update dialog opens: the row text
		// becomes "已经是最新版本 v1.0.0" and the waiting dialog is closed.
		waitFor("the answer", () -> "已经是最新版本 v1.0.0".equals(check.getText().toString()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void aFailedCheckClosesTheWaitingDialog() {
		// With no version file served, the request fails.
		server.help.setVersionFileServed(false);
		StyleConfigActivity settings = Robolectric.buildActivity(StyleConfigActivity.class).setup().get();
		settings.findViewById(R.id.tv_checkupdate).performClick();
		Dialog waiting = ShadowDialog.getLatestDialog();
		// The waiting dialog is up as soon as the tap returns, before any answer.
		assertTrue(waiting.isShowing());
		waitFor("the waiting dialog to close", () -> !waiting.isShowing());
		// After the failure the row shows its default text again.
		assertEquals(settings.getString(R.string.styleconfig_checkupdate),
				((TextView) settings.findViewById(R.id.tv_checkupdate)).getText().toString());
	}

	@Test
	public void cacheIsClearedAfterConfirmingAndTheAutoUpdateSwitchIsKept() {
		StyleConfigActivity settings = Robolectric.buildActivity(StyleConfigActivity.class).setup().get();
		settings.findViewById(R.id.tv_wipecache).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// In this dialog the button with id btn_cancel carries the confirming text 确定, and tapping
		// it wipes the cache.
		Button ok = (Button) confirm.findViewById(R.id.btn_cancel);
		assertEquals("确定", ok.getText().toString());
		ok.performClick();
		assertEquals("清除缓存成功！", ShadowToast.getTextOfLatestToast());
		assertFalse(confirm.isShowing());

		SwitchButton auto = (SwitchButton) settings.findViewById(R.id.btn_autoUpdate);
		// The switch starts checked, matching the default true used when "onOroff" is read below.
		assertTrue(auto.isChecked());
		auto.performClick();
		// A tap stores false under "onOroff" in the app config; a fresh screen reads it back
		// unchecked.
		assertFalse(MyApplication.getConfig().getBoolean("onOroff", true));
		StyleConfigActivity again = Robolectric.buildActivity(StyleConfigActivity.class).setup().get();
		assertFalse(((SwitchButton) again.findViewById(R.id.btn_autoUpdate)).isChecked());
	}

	@Test
	public void aboutShowsTheVersionAndTheServersHost() {
		AboutBus365Activity about = Robolectric.buildActivity(AboutBus365Activity.class).setup().get();
		assertTrue(((TextView) about.findViewById(R.id.more_aboutbus365_version)).getText().toString()
				.endsWith("版本:V1.0.0"));
		String host = UrlConfig.MAIN_HOST.replace("http://", "").replace("/", "");
		assertTrue(((TextView) about.findViewById(R.id.more_aboutbus365_detail)).getText().toString().contains(host));
	}

	/** Taps "check for update" and returns the update dialog once it shows. */
	private static Dialog checkForUpdate() {
		StyleConfigActivity settings = Robolectric.buildActivity(StyleConfigActivity.class).setup().get();
		settings.findViewById(R.id.tv_checkupdate).performClick();
		final Dialog[] shown = new Dialog[1];
		// More than one dialog appears in turn, the waiting one first. Only a showing dialog with
		// a tv_head view is taken as the update dialog, and it is kept once found.
		waitFor("the update dialog", () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			if (d != null && d.isShowing() && d.findViewById(R.id.tv_head) != null) {
				shown[0] = d;
			}
			return shown[0] != null;
		});
		assertEquals("升级提醒", ((TextView) shown[0].findViewById(R.id.tv_head)).getText().toString());
		return shown[0];
	}
}
