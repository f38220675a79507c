package cn.ralledor.phone.coach.ticket;

import android.app.WallpaperManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names a class that android-all 15 lacks, so any use of
 * the wallpaper service fails; the schedule list's sort/filter panel asks it for the desired wallpaper
 * height (its slide-in distance). This shadow answers that with 0.
 */
@Implements(WallpaperManager.class)
public class WallpaperShadow {

	@Implementation
	protected int getDesiredMinimumHeight() {
		return 0;
	}
}
