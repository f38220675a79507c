/*
 * The test starts DownService with an image name and waits until the service stores a positive
 * length under UPDFILEL. It then builds LogoActivity and checks whether the logo ImageView holds a
 * bitmap decoded from the file or the bundled R.drawable.flash. Raising the stored length by one
 * then makes the same screen fall back to the bundled image.
 */
package cn.ralledor.phone.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.ralledor.gxphone.AppTestSupport;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.ui.LogoActivity;

/**
 * Launch image: DownService downloads the image the server names into files/flash1.jpg and
 * records its length; the next start shows it only while the file has that length.
 */
public class LaunchImageTest extends AppTestSupport {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Each call builds a fresh activity through create() only, so it reads the file and the
	 * preferences as they are at that moment.
	 */
	private ImageView logoImage() {
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).create().get();
		return (ImageView) logo.findViewById(R.id.iv_logo);
	}

	@Test
	public void downloadedImageShowsAtTheNextStart() {
		SharedPreferences prefs = app.getSharedPreferences(DownService.PHONEPARAMINFO, Context.MODE_PRIVATE);
		// The test later expects this value under UpdateTime, copied there once the download has
		// completed.
		prefs.edit().putString("UpdateTimeNew", "2026-12-01 08:00").commit();
		Intent start = new Intent(app, DownService.class).putExtra("imgURL", "flash_spring.jpg");
		Robolectric.buildService(DownService.class, start).create().startCommand(0, 1);
		File image = new File(app.getFilesDir(), "flash1.jpg");
		// The stored length defaults to 0 here, so any positive value means the service has
		// recorded a finished download.
		waitFor("the launch image", () -> prefs.getLong(DownService.UPDFILEL, 0) > 0);
		assertTrue(image.length() > 0);
		assertEquals(image.length(), prefs.getLong(DownService.UPDFILEL, 0));
		assertEquals("2026-12-01 08:00", prefs.getString("UpdateTime", ""));

		ImageView shown = logoImage();
		assertTrue(shown.getDrawable() instanceof BitmapDrawable);
		// getCreatedFromResId differs from R.drawable.flash only when the drawable was not made
		// from that resource, here the downloaded file.
		assertNotEquals(R.drawable.flash, shadowOf(shown.getDrawable()).getCreatedFromResId());

		// a file of another length (cut short) is not shown: the bundled image is
		prefs.edit().putLong(DownService.UPDFILEL, image.length() + 1).commit();
		assertEquals(R.drawable.flash, shadowOf(logoImage().getDrawable()).getCreatedFromResId());
	}
}
