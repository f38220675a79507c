/*
 * A CheckBox subclass with no behaviour of its own; both constructors pass straight to CheckBox.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 开关按钮
 */
public class UISwitchButton extends CheckBox {

	public UISwitchButton(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this two-argument form for views declared in XML.
	 */
	public UISwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
