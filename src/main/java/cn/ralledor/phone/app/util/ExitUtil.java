/*
 * Implements press-twice-to-exit: the first call sets isExit, shows a toast and schedules message
 * 0 to clear the flag after 2000 ms; a second call within that window finishes the program through
 * ActivityStackControlUtil.
 */
package cn.ralledor.phone.app.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ExitUtil {
	private static boolean isExit = false;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that loads this class.
	 */
	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				isExit = false;
				break;
			}
		}
	};

	public static void Exit(Context context) {
		if (!isExit) {
			isExit = true;
			Toast.makeText(context, "再按一次 退出程序", Toast.LENGTH_SHORT).show();
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			ActivityStackControlUtil.finishProgram();
		}
	}

}
