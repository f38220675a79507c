/*
 * Holds the app ID, API key and merchant number as string constants; AppRegister reads APP_ID when
 * registering.
 */
package cn.ralledor.gxphone.wxapi;

public class WXConstants {
	public static final String APP_ID="YOUR_WECHAT_APP_ID";  //微信开放平台上面注册的Appid
    public static final String API_KEY="YOUR_WECHAT_API_KEY";  //微信支付中的API密钥
    public static final String MCH_ID="YOUR_WECHAT_MCH_ID";  //微信支付商户号
}
