/*
 * Plays a 300 ms vertical slide on a view.
 */
package cn.ralledor.phone.app.util;

import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 界面动画
 */
public class AnimationUtil {

	/**
	 * 纵向滑动：从 fromY 移到 toY（像素，相对原位置）
	 */
	public static void slideviewY(View view, float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setDuration(300);
		// fillAfter keeps the view drawn at toY when the animation ends, although its layout
		// position is not moved.
		animation.setFillAfter(true);
		view.startAnimation(animation);
	}
}
