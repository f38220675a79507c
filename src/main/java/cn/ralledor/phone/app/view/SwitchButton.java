/*
 * Text toggle that shows its state through its label and one of two background drawables. Clicks
 * flip the state and then report the new value, while setChecked only repaints.
 */
package cn.ralledor.phone.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.ralledor.gxphone.R;

/**
 * 开关按钮：点击切换开/关，并通知 OnChangeListener
 */
public class SwitchButton extends TextView implements View.OnClickListener {

	public interface OnChangeListener {
		void onChange(SwitchButton sb, boolean state);
	}

	private boolean state;
	private OnChangeListener listener;

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		// Paints the initial off state, since the flag starts false.
		show();
	}

	public void setOnChangeListener(OnChangeListener listener) {
		this.listener = listener;
	}

	public boolean isChecked() {
		return state;
	}

	/** 只改显示，不通知 */
	public void setChecked(boolean checked) {
		state = checked;
		show();
	}

	@Override
	public void onClick(View v) {
		// The listener gets the state after the flip, so a click on an off button reports true.
		setChecked(!state);
		if (listener != null) {
			listener.onChange(this, state);
		}
	}

	private void show() {
		setText(state ? "开" : "关");
		setBackgroundResource(state ? R.drawable.switch_on : R.drawable.switch_off);
	}
}
