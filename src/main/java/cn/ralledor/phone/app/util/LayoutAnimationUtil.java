/*
 * Builds a list layout animation in which each child fades in, slides horizontally from one side,
 * overshoots slightly past its resting place, moves back and settles. The sign of direction picks
 * the side. The same AnimationSet runs on every child, with a delay of 0.1 of its duration between
 * one child and the next.
 */
package cn.ralledor.phone.app.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

@SuppressWarnings("deprecation")
public class LayoutAnimationUtil {
	
	/**
	 * Returns null for direction 0, so callers must check the result before setting it on a view
	 * group.
	 */
	public static LayoutAnimationController getListAnim(int direction){
		if(direction == 0){
			return null;
		}
		
		boolean isYou = direction > 0;
		int shock = 150;
		int shockdistance = 50;
		float rp = 0.02f;
		
		AnimationSet set = new AnimationSet(true);
		Animation animation = new AlphaAnimation(0.0f, 1.0f);
		animation.setDuration(shockdistance);
		set.addAnimation(animation);
		float from = 0.0f;
		float middle = 0.0f;
		float to = 0.0f;
		// For a positive direction, from=1.0 (one own width to the right), middle=-0.02 and
		// to=0.02; a negative direction mirrors the signs and starts one width to the left.
		from = isYou?1.0f:-1.0f;
		middle = isYou?-rp:rp;
		to = isYou?rp:-rp;
		
		// Three 150 ms phases start at offsets 0, 150 and 300 ms and move from→middle, middle→to
		// and to→0, so the slide lasts 450 ms while the fade takes 50 ms.
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, from,
                Animation.RELATIVE_TO_SELF,middle,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(shock);
		set.addAnimation(animation);		
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, middle,
                Animation.RELATIVE_TO_SELF,to,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(shock);
		animation.setStartOffset(shock);
		animation.setFillAfter(true);
		set.addAnimation(animation);
		animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, to,
                Animation.RELATIVE_TO_SELF,0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setStartOffset(shock+shock);
		animation.setDuration(shock);
		set.addAnimation(animation);
		LayoutAnimationController lac = new LayoutAnimationController(set, 0.1f);
		return lac;
	}
}
