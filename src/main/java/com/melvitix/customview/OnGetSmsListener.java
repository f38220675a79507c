package com.melvitix.customview;

/**
*获取验证码的事件监听
*/
public interface OnGetSmsListener {
    /**
     * 请求短信的时候调用
     */
    public void onSmsRequested();
}
