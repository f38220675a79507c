/*
 * Runs the splash activity under Robolectric against the test server. It checks the version label,
 * the app name copied into AppLiveData, and what follows: home after about three seconds, or the
 * update dialog. Before each test the server's release info is saved and the app name is cleared.
 * After each test the release info is put back, so one test's setVersion does not carry into the
 * next. untilNextActivity moves the clock in 100 ms steps and returns the time at which the splash
 * first started an activity; the tests compare it against 2900 ms.
 */
package cn.ralledor.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.coach.config.AppLiveData;

/**
 * Splash: app name from platconf, update check (phoneparam0 code 101), home after 3 s or the update dialog.
 */
public class LogoActivityTest extends AppTestSupport {

	/**
	 * The server's version info as it was before the test, read back in restoreRelease.
	 */
	private Map<String, String> release;

	@Before
	public void keepRelease() {
		release = server.help.versionInfo();
		// Cleared so the app-name wait below passes only once this splash has set the name again,
		// not because an earlier test left it set.
		AppLiveData.appname = "";
	}

	@After
	public void restoreRelease() {
		// Puts back both the version and the forced-update flag that a test may have changed with
		// setVersion.
		server.help.setVersion(release.get("version"), release.get("importanttip"));
	}

	private LogoActivity start() {
		// setup() takes the activity through create, start and resume, so the splash's timer and
		// update request are already running when this returns.
		return Robolectric.buildActivity(LogoActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** Runs the clock in 100 ms steps until the splash starts something; returns the ms it took. */
	private long untilNextActivity(LogoActivity splash) {
		// At most 101 checks, from 0 to 10000 ms. If nothing starts in that time it returns -1,
		// which fails every ">= 2900" assertion.
		for (long ms = 0; ms <= 10000; ms += 100) {
			waitFor("replies", () -> true);
			// peek leaves the intent in place, so the caller can still take it with
			// getNextStartedActivity.
			if (shadowOf(splash).peekNextStartedActivity() != null) {
				// The clock time advanced before the start was seen; for example, a start seen
				// after 30 steps returns 3000.
				return ms;
			}
			advance(100);
			try {
				// A short real-time pause between clock steps; an interrupt is flagged again
				// rather than swallowed.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return -1;
	}

	@Test
	public void sameVersionShowsSplashThenHomeAfterThreeSeconds() {
		LogoActivity splash = start();
		assertEquals("© 版本号1.0.0", ((TextView) splash.findViewById(R.id.version)).getText().toString());
		waitFor("the app name", () -> server.core.appName().equals(AppLiveData.appname));
		long ms = untilNextActivity(splash);
		// 2900 rather than 3000 leaves room for the 100 ms step size around the three-second
		// delay.
		assertTrue("home opened after " + ms + " ms", ms >= 2900);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(HomeGroupActivity.class.getName(), next.getComponent().getClassName());
		// The splash finishes itself once it hands over to home.
		assertTrue(splash.isFinishing());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void newerVersionOpensUpdateDialogThatCanBeSkipped() {
		// The second argument is the forced-update flag: "0" leaves the close button visible,
		// while "99" in the forced test hides it.
		server.help.setVersion("9.9.9", "0");
		LogoActivity splash = start();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The server's description holds line breaks as a literal backslash-n; they are turned
		// into real newlines to match the dialog text.
		String description = server.help.versionInfo().get("description").replace("\\n", "\n");
		assertEquals(description, ((TextView) dialog.findViewById(R.id.tv_tip)).getText().toString());
		View cancel = dialog.findViewById(R.id.img_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		// Well past the three-second delay, to show that an open dialog holds back the move to
		// home.
		advance(5000);
		assertNull("no home while the dialog is open", shadowOf(splash).peekNextStartedActivity());
		cancel.performClick();
		assertEquals(HomeGroupActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

		// versions compare part by part as numbers: 1.0.10 is newer than the installed 1.0.9
		shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName()).versionName = "1.0.9";
		// 1.0.10 against an installed 1.0.9: comparing the strings would put "1.0.10" first
		// because '1' sorts before '9', while comparing the parts as numbers gives 10 > 9, so it
		// counts as newer and the dialog shows.
		server.help.setVersion("1.0.10", "0");
		start();
		// The new dialog must be a different one from the first dialog, and it must be showing.
		waitFor("the update dialog for 1.0.10",
				() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void forcedUpdateHidesTheCloseButton() {
		server.help.setVersion("9.9.9", "99");
		LogoActivity splash = start();
		waitFor("the update dialog", () -> ShadowDialog.getLatestDialog() != null);
		assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.img_cancel).getVisibility());
		// While the update is forced, home is never started.
		assertNull(shadowOf(splash).peekNextStartedActivity());
	}

	@Test
	public void olderOrFailedUpdateReplyGoesHome() {
		// A release older than the installed 1.0.0 leads home just like the same version does.
		server.help.setVersion("0.9.0", "0");
		LogoActivity splash = start();
		assertTrue(untilNextActivity(splash) >= 2900);
		assertEquals(HomeGroupActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertNull(ShadowDialog.getLatestDialog());

		// Taking away the server's "101" parameter makes the update check fail. It is kept and put
		// back in the finally block so later tests still get the parameter.
		JsonObject update = server.core.removeParam("101");
		try {
			splash = start();
			assertTrue(untilNextActivity(splash) >= 2900);
			assertEquals(HomeGroupActivity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
			assertNull(ShadowDialog.getLatestDialog());
		} finally {
			server.core.restoreParam(update);
		}
	}
}
