/*
 * Looks up a single order by order number and contact phone. setListenerAction checks the two
 * fields in a fixed order. At the first failure it shows a toast and stops, usually moving focus
 * to the field at fault. When every check passes, it calls OrderServer.findNoVipOrders. The
 * handler either opens OrderDetailActivity with the returned Orders under "orders" and an
 * "OrderTAG" of 55, or toasts the failure text.
 */
package cn.ralledor.phone.coach.order.ui;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ralledor.gxphone.MyApplication;
import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.tool.RegExpValidator;
import cn.ralledor.phone.app.ui.BaseActivity;
import cn.ralledor.phone.app.util.BaseHandler;
import cn.ralledor.phone.app.view.ProgressDialog;
import cn.ralledor.phone.coach.order.bean.Orders;
import cn.ralledor.phone.coach.order.business.OrderServer;

import com.ta.annotation.TAInject;

/**
 * 功能：根据订单号、手机号查询订单<br>
 */
public class SearchOrderActivity extends BaseActivity {
	@TAInject
	private EditText et_phonenum_search, et_ordernum_search;
	@TAInject
	private Button tv_search_order;
	private OrderServer server;
	private ProgressDialog dialog;

	@Override
	public void onCreateFinish() {
		setTitle(getString(R.string.title_search_busorder), R.drawable.back, 0);
		server = new OrderServer();
		dialog = new ProgressDialog(this, server);
		
		// Focus starts on the order number field, which is the first one checked.
		et_ordernum_search.requestFocus();

	}

	@Override
	public void setListenerAction(View v) {
		switch (v.getId()) {
		case R.id.tv_search_order:
			// 获取输入据
			String order_num = et_ordernum_search.getText().toString().trim();
			String phone = et_phonenum_search.getText().toString().trim();
			if (TextUtils.isEmpty(order_num)) {
				MyApplication.toast("请输入订单号");
				et_ordernum_search.requestFocus();
				return;
			}
			// The order number must pass RegExpValidator.IsNumber and be 8 to 16 characters long;
			// for example, 7 digits fails the length check while 12 digits passes.
			if (!RegExpValidator.IsNumber(order_num)) {
				MyApplication.toast("请输入正确的订单号");
				et_ordernum_search.requestFocus();
				return;
			} else if (RegExpValidator.IsNumber(order_num)) {
				if (order_num.length() < 8 || order_num.length() > 16) {
					MyApplication.toast("请输入8-16位纯数字订单号");
					et_ordernum_search.requestFocus();
					return;
				}
			}
			if (TextUtils.isEmpty(phone)) {
				MyApplication.toast("请输入订单联系人手机号");
				et_phonenum_search.requestFocus();
				return;
			}
			// A true result from checkStr is reported as the phone containing a space. This step
			// calls setFocusable instead of requestFocus, so focus does not move.
			if (RegExpValidator.checkStr(phone)) {
				MyApplication.toast("手机号不可以包含空格,请重新填写");
				et_phonenum_search.setFocusable(true);
				return;
			}
			if (!RegExpValidator.IsTelephone(phone)) {
				MyApplication.toast("请输入11位有效手机号码");
				et_phonenum_search.requestFocus();
				return;
			}
			// 订单号和手机号查询订单
			server.findNoVipOrders(handler, phone, order_num );
			break;
		}
	}

	// 获取服务器返回订单信息
	private BaseHandler<Orders> handler = new BaseHandler<Orders>() {

		@Override
		protected void mHandleMessage(Message msg) {

		};

		@Override
		protected void handleSuccessMessage(Orders t) {
			Intent intent = new Intent(SearchOrderActivity.this,
					OrderDetailActivity.class);
			// OrderDetailActivity reads the "orders" extra and then requests the order again with
			// the same phone and number.
			intent.putExtra("orders", t);
			intent.putExtra("OrderTAG", 55);
			startActivity(intent);
		};

		@Override
		protected void handleFailMessage(String msg) {
			MyApplication.toast(msg);
		}

		// Any exception from dismissing the dialog is printed and ignored, so the result handling
		// is not interrupted.
		@Override
		protected void dialogDissmiss(String msg) {
			try {
				dialog.dismiss(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void dialogShow(String msg) {
			dialog.show(msg);
		}
	};
}
