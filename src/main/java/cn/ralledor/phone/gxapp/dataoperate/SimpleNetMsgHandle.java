/*
 * Adapts one network request to a screen's Handler. netBefore shows the progress dialog, and the
 * later result callback dismisses it and posts a message. A parsed Orders object is posted as what
 * 3. A request with no data posts what 4 with the text 网络堵塞. A body that fails to parse goes to
 * the EndHanle's failMessageHanle with code 4, so the Handler receives both failure kinds under
 * the same code.
 */
package cn.ralledor.phone.gxapp.dataoperate;

import android.os.Message;

import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.util.Logger;
import cn.ralledor.phone.app.util.NetDataHandle;
import cn.ralledor.phone.coach.order.bean.Orders;

import com.google.gson.Gson;

/**
 * 数据操作类
 *
 */
public class SimpleNetMsgHandle implements NetDataHandle{
	private EndHanle server;
	private String dialogMsg;
	private BaseHandler<?> handler;

	/**
	 * @param server 对话框及错误处理
	 * @param dialogMsg 对话框显示的文字
	 * @param handler 界面Handler
	 */
	public SimpleNetMsgHandle(EndHanle server,String dialogMsg,BaseHandler<?> handler) {
		this.server=server;
		this.dialogMsg = dialogMsg;
		this.handler = handler;
	}

	@Override
	public void noDataHanle() {
		server.dialogDismiss(handler, dialogMsg);//关闭对话框
		server.toastNetError();//显示网络错误
		Message message = handler.obtainMessage();
		message.obj="网络堵塞";
		message.what=4;
		handler.sendMessage(message);
	}

	/*
	 * 网络获取了数据后进行的处理
	 */
	@Override
	public void netSuccessHanle(String msg) {
		server.dialogDismiss(handler, dialogMsg);//关闭对话框
		Logger.f(msg);
		try {
			Gson gson=new Gson();
			Orders obj=gson.fromJson(msg, Orders.class);
			Message message = handler.obtainMessage();
			message.obj= obj;
			message.what=3;
			handler.sendMessage(message);
		} catch(Exception e) {
			e.printStackTrace();
			server.failMessageHanle(handler, msg, 4);//返回失败消息
		}
	}

	/*
	 * 在访问网络之前的处理
	 */
	@Override
	public void netBefore() {
		server.dialogShow(handler, dialogMsg);//显示对话框
	}
}
