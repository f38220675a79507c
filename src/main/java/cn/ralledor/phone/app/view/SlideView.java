/*
 * List row that scrolls its own content sideways to reveal the holder area on the right, driven by
 * events the list forwards through onRequireTouchEvent. A gesture starts sliding only after it
 * moves past the touch slop, and more horizontally than vertically. It then follows the finger
 * between 0 and the holder width, and on release snaps fully open or fully shut. Status changes go
 * to the OnSlideListener.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.ralledor.gxphone.R;

/**
 * 可左滑的列表行：左边是内容，右边是滑开后露出的删除区（id holder）
 */
public class SlideView extends LinearLayout {

	/** 收起 */
	public static final int SLIDE_STATUS_OFF = 0;
	/** 正在滑动 */
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	/** 滑开 */
	public static final int SLIDE_STATUS_ON = 2;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	private ViewGroup mViewContent;
	private View mHolder;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	/**
	 * Scroll offset at the press, so a drag that starts with the row open continues from that
	 * offset.
	 */
	private int mDownScrollX;
	private boolean mSliding;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.slide_view_merge, this);
		mViewContent = (ViewGroup) findViewById(R.id.view_content);
		mHolder = findViewById(R.id.holder);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setContentView(View view) {
		mViewContent.removeAllViews();
		mViewContent.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/** 收起删除区 */
	public void shrink() {
		if (getScrollX() != 0) {
			scrollTo(0, 0);
			notifyStatus(SLIDE_STATUS_OFF);
		}
	}

	/** 是否正在横向滑动（此时列表不应把这次触摸当成点击） */
	public boolean isSliding() {
		return mSliding;
	}

	/**
	 * 由列表转来的触摸事件：横向拖动时跟手滑动，抬起时滑过删除区一半则滑开，否则收起
	 */
	public void onRequireTouchEvent(MotionEvent event) {
		int holderWidth = mHolder.getWidth();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mDownY = event.getY();
			mDownScrollX = getScrollX();
			mSliding = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = event.getX() - mDownX;
			// Once set, sliding stays on for the rest of the gesture even if the finger turns
			// vertical.
			if (!mSliding && Math.abs(deltaX) > mTouchSlop
					&& Math.abs(deltaX) > Math.abs(event.getY() - mDownY)) {
				mSliding = true;
				notifyStatus(SLIDE_STATUS_START_SCROLL);
			}
			if (mSliding) {
				// Dragging left raises scrollX. With a holder 200 px wide and a start at 0, deltaX
				// -150 gives 150, and deltaX +50 gives -50, which is clamped to 0.
				int x = Math.max(0, Math.min(holderWidth, mDownScrollX - (int) deltaX));
				scrollTo(x, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		// A cancel settles the row the same way as a release.
		case MotionEvent.ACTION_CANCEL:
			if (mSliding) {
				// Snaps at half the holder width: with 200 px, a release at 150 opens to 200 and
				// one at 100 closes to 0.
				if (getScrollX() > holderWidth / 2) {
					scrollTo(holderWidth, 0);
					notifyStatus(SLIDE_STATUS_ON);
				} else {
					scrollTo(0, 0);
					notifyStatus(SLIDE_STATUS_OFF);
				}
			}
			break;
		default:
			break;
		}
	}

	private void notifyStatus(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}
}
