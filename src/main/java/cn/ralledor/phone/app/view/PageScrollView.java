/*
 * Image carousel that stacks all images in one frame and makes only the current one visible. It
 * draws one dot per image along the bottom and an optional close label at the top right. showPage
 * is the single place that moves current and repaints visibility and dots; automatic advance,
 * flings and setBackImages all go through it. The advance runs on a main-looper Handler: startLoop
 * starts it, stopLoop clears it, and it pauses while the view is detached from the window.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：每次显示一张，按 loopTime 自动切换，左右滑动切换，底部圆点标出当前张；可显示关闭按钮
 */
public class PageScrollView extends FrameLayout {

	private final List<ImageView> images = new ArrayList<ImageView>();
	private final FrameLayout pages;
	private final LinearLayout dots;
	private final TextView close;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final GestureDetector gestureDetector;
	private int loopTime = 3;// 秒
	private int current;
	/**
	 * Whether automatic advance is wanted. It is kept across detach so that reattaching resumes
	 * the advance.
	 */
	private boolean looping;

	private final Runnable loop = new Runnable() {
		@Override
		public void run() {
			// Reposts itself only while looping with at least two images, so a single image or a
			// stop ends the chain.
			if (looping && images.size() > 1) {
				showPage(current + 1);
				handler.postDelayed(this, loopTime * 1000L);
			}
		}
	};

	public PageScrollView(Context context) {
		this(context, null);
	}

	public PageScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pages = new FrameLayout(context);
		// Added in this order so the dots and the close label draw above the pages.
		addView(pages, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		dots = new LinearLayout(context);
		dots.setGravity(Gravity.CENTER);
		LayoutParams dotsParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM);
		dotsParams.bottomMargin = dp(6);
		addView(dots, dotsParams);
		close = new TextView(context);
		close.setText("×");
		close.setTextColor(Color.WHITE);
		close.setTextSize(18);
		close.setPadding(dp(8), 0, dp(8), 0);
		close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing stops the timer as well as hiding the whole carousel.
				stopLoop();
				setVisibility(View.GONE);
			}
		});
		addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP
				| Gravity.RIGHT));
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only flings that are more horizontal than vertical count. A left fling (negative
				// velocityX) goes to the next image and a right fling to the previous one.
				if (Math.abs(velocityX) > Math.abs(velocityY) && images.size() > 1) {
					showPage(velocityX < 0 ? current + 1 : current - 1);
					return true;
				}
				return false;
			}
		});
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	public void setIsShowClose(boolean show) {
		close.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * @param loopTime 切换间隔（秒）
	 */
	public void setLoopTime(int loopTime) {
		// A new interval takes effect at the next scheduled advance; an advance already posted
		// keeps its old delay.
		this.loopTime = loopTime;
	}

	/**
	 * 设置轮播的图片
	 */
	public void setBackImages(List<ImageView> imageViews, Context context) {
		images.clear();
		images.addAll(imageViews);
		pages.removeAllViews();
		dots.removeAllViews();
		for (ImageView image : images) {
			pages.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			View dot = new View(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(7), dp(7));
			params.leftMargin = dp(3);
			params.rightMargin = dp(3);
			dots.addView(dot, params);
		}
		// Dots are hidden for zero or one image, and each new set of images starts at the first
		// one.
		dots.setVisibility(images.size() > 1 ? View.VISIBLE : View.GONE);
		showPage(0);
	}

	private void showPage(int index) {
		if (images.isEmpty()) {
			return;
		}
		// Wraps the index both ways: with 3 images, -1 becomes 2 and 3 becomes 0.
		current = (index + images.size()) % images.size();
		for (int i = 0; i < images.size(); i++) {
			images.get(i).setVisibility(i == current ? View.VISIBLE : View.GONE);
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// Each dot gets a fresh oval, opaque white when it marks the current image and
			// half-transparent white otherwise.
			shape.setColor(i == current ? Color.WHITE : 0x80FFFFFF);
			dots.getChildAt(i).setBackgroundDrawable(shape);
		}
	}

	/**
	 * 当前显示第几张
	 */
	public int getCurrentItem() {
		return current;
	}

	public void startLoop() {
		looping = true;
		// Removing the pending callback first keeps repeated starts from queuing two chains.
		handler.removeCallbacks(loop);
		handler.postDelayed(loop, loopTime * 1000L);
	}

	public void stopLoop() {
		looping = false;
		handler.removeCallbacks(loop);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each event before the children do, so a fling is noticed even when an
		// image consumes the touch.
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(loop);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (looping) {
			startLoop();
		}
	}
}
