/*
 * Dispatches three message codes to abstract callbacks. END_LOGO needs no payload, while
 * NOTE_UPDATE and EQU_UPDATE cast msg.obj to UpdataInfo.
 */
package cn.ralledor.phone.app.util;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.app.bean.UpdataInfo;

public abstract class UpdateHandler extends Handler {

	public static final int END_LOGO = 10;
	public static final int NOTE_UPDATE = 11;
	public static final int EQU_UPDATE = 12;

	@Override
	public void handleMessage(Message msg) {
		// Codes other than these three are dropped without calling super.handleMessage.
		switch (msg.what) {
		case END_LOGO:
			gotoMainActivity();
			break;
		case NOTE_UPDATE:
			noteUpdate((UpdataInfo) msg.obj);
			break;
		case EQU_UPDATE:
			equUpdate((UpdataInfo) msg.obj);
			break;
		}
	}
	
	public abstract void gotoMainActivity();
	
	public abstract void noteUpdate(UpdataInfo info);	
	
	public abstract void equUpdate(UpdataInfo info);	
}
