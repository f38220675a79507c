// Stand-in of the JD wallet SDK's pay answer (extra "payResult"): resultStatus 1 paid, 0 cancelled,
// other failed; token for the server. The stand-in wallet never sends one.
package com.wangyin.wepay;

import java.io.Serializable;

public class TradeResultInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int resultStatus;
	public String token;
}
