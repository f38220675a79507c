/*
 * start() asks the package manager for the launcher intent and builds that activity with it. It
 * then steps the splash screen's looper clock until the splash starts another activity, and builds
 * that activity from the started intent. The home screen gets five seconds of real time to settle.
 * print and collect list its visible texts, and the decor view is drawn into a 1080 by 1920 bitmap
 * and saved as a PNG. The server comes from AppTestSupport's @BeforeClass, so it already runs when
 * start() begins.
 */
package cn.ralledor.gxphone;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start (README): the stand-in server, then the launcher activity that the manifest names, followed through the
 * splash screen to the home screen, whose texts are printed and whose picture is written to target/home.png.
 * Not part of the test suite (its name does not end in Test); run it with the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + server.baseUrl());
		// where the location stand-in (a device) says the phone is, unless the command line says otherwise
		System.setProperty("gxphone.location.province", System.getProperty("gxphone.location.province", "广西"));
		// Reading each property back before setting it lets a value given with -D on the command
		// line win over the default.
		System.setProperty("gxphone.location.city", System.getProperty("gxphone.location.city", "南宁"));
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);
		System.out.println("launcher: " + launch.getComponent().getClassName());
		// setup() runs the activity through create, start, resume and visible, so the splash
		// screen has shown itself before it is printed.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		print("splash", splash);
		Intent next = null;
		// Each round moves the main looper's clock on by 100 ms so that the splash screen's
		// delayed messages fire, at most 100 rounds (10 s of looper time). The loop stops early
		// once a started intent is there.
		for (int i = 0; i < 100 && next == null; i++) {
			advance(100);
			// With a condition that is always true, waitFor idles the main looper once and
			// returns, so replies posted by pool threads are handled.
			waitFor("the splash screen's replies", () -> true);
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertNotNull("the splash screen started nothing", next);
		System.out.println("next: " + next.getComponent().getClassName());
		Activity home = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		// The home screen's requests finish on pool threads, so for 5 s of real time the main
		// looper is drained every 100 ms to let their replies reach the views before they are
		// read.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			waitFor("the home screen", () -> true);
			Thread.sleep(100);
		}
		print("home", home);
		View root = home.getWindow().getDecorView();
		// Measuring and laying out the decor view at exactly 1080 by 1920 makes it fill the bitmap
		// of the same size; an unmeasured view has no size to draw into.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The output path can be changed with the start.png system property.
		File png = new File(System.getProperty("start.png", "target/home.png"));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void print(String name, Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + name + " (" + activity.getClass().getName() + ") shows:");
		for (String text : texts) {
			System.out.println("  " + text);
		}
	}

	/**
	 * Depth-first walk in child order. A view that is not VISIBLE is skipped together with its
	 * whole subtree, so hidden texts stay out of the list. Buttons and edit fields are TextViews
	 * and are listed too; empty texts are not.
	 */
	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
