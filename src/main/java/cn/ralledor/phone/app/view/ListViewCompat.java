/*
 * ListView that sends every touch of a gesture to the SlideView row under the first press. Once
 * that row reports sideways sliding, the list itself sees only a cancel, so it neither scrolls nor
 * clicks.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行为 SlideView 的列表：把触摸事件转给按下处的那一行，横向滑动时不当作点击
 */
public class ListViewCompat extends ListView {

	private SlideView mFocusedItemView;

	public ListViewCompat(Context context) {
		super(context);
	}

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewCompat(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mFocusedItemView = null;
			// The row is picked once per gesture, at ACTION_DOWN; later events go to that row even
			// if the finger leaves it.
			int position = pointToPosition((int) event.getX(), (int) event.getY());
			if (position != INVALID_POSITION) {
				// pointToPosition gives an adapter position, while getChildAt takes an index among
				// the visible children: position 12 with first visible position 10 is child 2.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					mFocusedItemView = (SlideView) child;
				}
			}
		}
		if (mFocusedItemView != null) {
			mFocusedItemView.onRequireTouchEvent(event);
			if (mFocusedItemView.isSliding()) {
				// 横向滑动中：列表只收到取消，不滚动也不触发点击
				MotionEvent cancel = MotionEvent.obtain(event);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
