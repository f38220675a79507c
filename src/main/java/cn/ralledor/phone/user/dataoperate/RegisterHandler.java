/*
 * Turns Android messages into typed callbacks for registration screens. handleMessage switches on
 * msg.what, using the public constants as codes, and calls the matching abstract method, casting
 * msg.obj where a payload is expected. Subclasses implement the callbacks, and any code not listed
 * falls through to mHandleMessage.
 */
package cn.ralledor.phone.user.dataoperate;

import android.os.Handler;
import android.os.Message;

import cn.ralledor.phone.user.bean.VipUser;

public abstract class RegisterHandler extends Handler {
	public static final int dialogShow = 1;
	public static final int dialogDissmiss = 2;

	public static final int registerSuccess = 3;
	public static final int getErrorMsg = 4;
	public static final int verifySuccess = 5;
	public static final int verifyFail = 6;
	public static final int checkSuccess = 7;
	public static final int checkFail = 8;

	@Override
	public void handleMessage(Message msg) {
		// dialogShow, dialogDissmiss and checkSuccess cast obj to String, and registerSuccess
		// casts it to VipUser; a sender that puts another type in obj makes the cast throw
		// ClassCastException on the handler's thread.
		switch (msg.what) {
		// 进度条处理

		case dialogShow:
			dialogShow((String) msg.obj);
			break;

		case dialogDissmiss:
			dialogDissmiss((String) msg.obj);
			break;

		// 注册
	 
		case verifySuccess:
			verifySuccess();
			break;

		case verifyFail:
			verifyFail();
			break;
			
		case registerSuccess:
			registerSuccess((VipUser)msg.obj);
			break;

		case getErrorMsg:
			getErrorMsg();
			break;
			
		// 校验验证码
		case checkSuccess:
			checkSuccess((String)msg.obj);
			break;
			
		case checkFail:
			checkFail();
			break;

		default:
			mHandleMessage(msg);
			break;
		}
	}
	
	protected abstract void registerSuccess(String response);
	
	protected abstract void registerSuccess(VipUser user);

	protected abstract void verifySuccess();

	protected abstract void verifyFail();

	protected abstract void getErrorMsg();

	protected abstract void dialogShow(String msg);

	protected abstract void dialogDissmiss(String msg);

	protected abstract void checkFail();

	protected abstract void checkSuccess(String ctoken);
	
	protected abstract void mHandleMessage(Message msg);
}
