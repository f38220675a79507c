/*
 * Plain Activity outside the BaseActivity scheme that only runs the framework onCreate; it sets no
 * layout and never assigns its view fields.
 */
package cn.ralledor.phone.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

public class PushMessageActivity extends Activity {

	private Button btn_top_negative;
	private TextView tv_page_name;
	@SuppressWarnings("unused")
	private TextView tv_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
