/*
 * Sizes a view to the full screen width, with a height that keeps the given width-to-height ratio.
 */
package cn.ralledor.phone.app.util;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

/**
 * 图片尺寸适配
 */
public class DrawableUtil {

	/**
	 * 让控件宽度等于屏幕宽度，高度按图片宽高比例计算
	 */
	public static void fitImageViewToScreen(Activity activity, View view, int width, int height) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		int screenWidth = metrics.widthPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// Integer arithmetic: a screen width of 1080 and an image of 640 by 320 give 1080 *
			// 320 / 640 = 540; a width of 0 throws ArithmeticException.
			params = new ViewGroup.LayoutParams(screenWidth, screenWidth * height / width);
		} else {
			params.width = screenWidth;
			params.height = screenWidth * height / width;
		}
		view.setLayoutParams(params);
	}
}
