/*
 * TextView subclass with no behavior of its own; its three constructors only pass through, so code
 * can tell it apart by its type.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 关闭按钮：BaseActivity.dismiss(View) 只对它关闭当前层并收起键盘
 */
public class MyView extends TextView {

	public MyView(Context context) {
		super(context);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
