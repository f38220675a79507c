/*
 * Contract for requesting a phone verification code through a NetDataInteraction, reporting to a
 * Handler.
 */
package cn.ralledor.phone.user.dataoperate;

import android.os.Handler;

import cn.ralledor.phone.gxapp.dataoperate.NetDataInteraction;

public  interface PhoneVerify {

	public  void getPhoneVerify(NetDataInteraction dataInteraction,
			String phone, Handler handler);

}
