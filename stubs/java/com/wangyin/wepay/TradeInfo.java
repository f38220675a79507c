// Stand-in of the JD wallet SDK's trade description (the app fills it with Gson from the server's pay
// parameters; the stand-in wallet reads nothing from it).
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeInfo implements Serializable {
	private static final long serialVersionUID = 1L;
}
