package cn.ralledor.phone.app.util;

/**
 * 网络请求结果的处理（结果类型不定），消息编号同 BaseHandler
 */
public abstract class HttpCallback extends BaseHandler<Object> {
}
