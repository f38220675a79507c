/*
 * Overrides BaseHandler's five callbacks so each call is recorded as text. It then posts codes 1,
 * 3, 2, 4 and 222 and compares the recorded order with the expected dispatch.
 */
package cn.ralledor.phone.app.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import android.os.Message;

import cn.ralledor.gxphone.AppTestSupport;

/**
 * The request callback codes every screen rests on: 1 show, 2 dismiss, 3 success, 4 failure, others to mHandleMessage.
 */
public class BaseHandlerTest extends AppTestSupport {

	@Test
	public void codesGoToTheirCallbacks() {
		final List<String> calls = new ArrayList<String>();
		BaseHandler<Integer> handler = new BaseHandler<Integer>() {
			@Override
			protected void mHandleMessage(Message msg) {
				calls.add("other " + msg.what);
			}

			@Override
			protected void dialogShow(String msg) {
				calls.add("show " + msg);
			}

			@Override
			protected void dialogDissmiss(String msg) {
				calls.add("dismiss " + msg);
			}

			@Override
			protected void handleSuccessMessage(Integer t) {
				calls.add("success " + t);
			}

			@Override
			protected void handleFailMessage(String msg) {
				calls.add("fail " + msg);
			}
		};
		// obtainMessage puts the text or the Integer into obj, where the callbacks get their
		// argument.
		handler.obtainMessage(1, "加载中").sendToTarget();
		handler.obtainMessage(3, 42).sendToTarget();
		handler.obtainMessage(2, "").sendToTarget();
		handler.obtainMessage(4, "服务器错误").sendToTarget();
		handler.sendEmptyMessage(222);
		// Messages on one looper are handled in the order they were sent, so the expected list
		// follows the send order.
		waitFor("the messages", () -> calls.size() == 5);
		// The empty dismiss text leaves a trailing space after "dismiss".
		assertEquals("[show 加载中, success 42, dismiss , fail 服务器错误, other 222]", calls.toString());
	}
}
