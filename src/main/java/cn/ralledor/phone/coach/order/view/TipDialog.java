/*
 * Builds a non-cancelable tip dialog with a title, a message and up to three clickable views, laid
 * out by the number of button labels passed in. The constructor inflates one of two layouts,
 * applies special cases for the title and text, hides all buttons, then shows and wires only the
 * ones the label count asks for. Any null listener falls back to dismissing the dialog. Callers
 * then use show, show(head, text), hidehead or dismiss.
 */
package cn.ralledor.phone.coach.order.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.ralledor.gxphone.R;
import cn.ralledor.phone.app.util.StringUtil;
import cn.ralledor.phone.coach.order.ui.UnfinishedOrderActivity;

/** 通用的提示Dialog。 */
public class TipDialog {
	Dialog dialog;
	private View view;
	private Context context;
	private String myHead;

	public TipDialog(Context context,String head,CharSequence text,String[] buttonStrings,OnClickListener[] onClickListeners) {
		this.context =context;
		myHead = head;
		dialog = new Dialog(context, R.style.tip_dialog);
		dialog.setCancelable(false);
		dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
		view = LayoutInflater.from(context).inflate(R.layout.tip_dialog, null);
		// That exact title selects the alternate layout, and the view lookups below then read from
		// it.
		if(!StringUtil.isNullOrEmpty(head)&&"请确认退票信息".equals(head)){
			view = LayoutInflater.from(context).inflate(R.layout.tui_tip_dialog, null);

		}
		dialog.setContentView(view);
		tv_head = (TextView) dialog.findViewById(R.id.tv_head);
		if(!StringUtil.isNullOrEmpty(head)){
			tv_head.setVisibility(View.VISIBLE);
		}
		// The title's compound drawables are captured here and reapplied to it in the three-button
		// case.
		Drawable[] drawables =tv_head.getCompoundDrawables();
		
		tv_head.setText(head);
		// Text containing "时间/票价" hides the title but keeps its space, since INVISIBLE still takes
		// up layout room.
		if(text.toString().contains("时间/票价")){
			tv_head.setVisibility(View.INVISIBLE);
		}
		tv_tip = (TextView) dialog.findViewById(R.id.tv_tip);
		// For the pending-order message the given text is replaced by fixed colored HTML; tapping
		// it opens UnfinishedOrderActivity and closes the dialog.
		if (text.toString().contains("未完成的待支付订单")) {
			// 点击提示文字跳转到待支付订单
			tv_head.setVisibility(View.INVISIBLE);
			String html = "<html><body><font color=\"#3d9af0\">您还有未完成的待支付订单，请您点击</font><font color=\"#349949\">【待支付订单】</font><font color=\"#0f4492\" >进行处理！</font></body></html>";
			tv_tip.setText(Html.fromHtml(html));
			tv_tip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UnfinishedOrderActivity.class);
					context.startActivity(intent);
					TipDialog.this.dismiss();
				}
			});
		}else{
			tv_tip.setText(text);
		}

		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		Button btn_left = (Button) dialog.findViewById(R.id.btn_left);
		Button btn_right = (Button) dialog.findViewById(R.id.btn_right);
		View tip_dialog_view = dialog.findViewById(R.id.tip_dialog_view);
		// All three buttons start hidden so that each case below shows only what it needs.
		btn_cancel.setVisibility(View.GONE);
		btn_left.setVisibility(View.GONE);
		btn_right.setVisibility(View.GONE);
		// With no labels the listeners are ignored and only a "取消" button that dismisses is shown;
		// an empty array does the same.
		if(buttonStrings==null){
			justOneButton(btn_cancel);
			return;
		}
		int size = buttonStrings.length;
		switch(size){
			case 0:
				justOneButton(btn_cancel);
				break;
			// onClickListeners must have at least as many entries as buttonStrings, because each
			// case reads the listener at each index it uses.
			case 1:
				//只有一个右按钮
				btn_right.setVisibility(View.VISIBLE);
				if(buttonStrings[0]==null){
					btn_right.setText("确定");
				}else{
					btn_right.setText(buttonStrings[0]);
				}
				tip_dialog_view.setVisibility(View.GONE);
				
				setListener(onClickListeners[0], btn_right);
				break;
			case 2:
				//两个按钮：取消按钮和右按钮
				btn_cancel.setVisibility(View.VISIBLE);
				btn_right.setVisibility(View.VISIBLE);
				btn_cancel.setText(buttonStrings[0]);
				btn_right.setText(buttonStrings[1]);
				tip_dialog_view.setVisibility(View.VISIBLE);
				
				setListener(onClickListeners[0], btn_cancel);
				setListener(onClickListeners[1], btn_right);
				break;
			// buttonStrings[0] is not shown as text here; listener 0 goes to the title, so
			// {"x","No","Yes"} gives a left "No", a right "Yes" and a clickable title.
			case 3:
				//三个监听：标题、左按钮、右按钮
				btn_left.setVisibility(View.VISIBLE);
				btn_right.setVisibility(View.VISIBLE);
				tip_dialog_view.setVisibility(View.VISIBLE);
				tv_head.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1],drawables[2], drawables[3]);
				btn_left.setText(buttonStrings[1]);
				btn_right.setText(buttonStrings[2]);
				
				setListener(onClickListeners[0], tv_head);
				setListener(onClickListeners[1], btn_left);
				setListener(onClickListeners[2], btn_right);
				break;
				// More than three labels leaves every button hidden.
				default:
					break;
		}
	}
	private void justOneButton(Button btn_cancel) {
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText("取消");
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TipDialog.this.dismiss();
			}
		});
	}
	/**
	 * A supplied listener replaces the default dismiss, so it must close the dialog itself if that
	 * is wanted.
	 */
	private void setListener(OnClickListener buttonListener,TextView btn) {
		if(buttonListener==null){
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TipDialog.this.dismiss();
				}
			});
		}else{
			btn.setOnClickListener(buttonListener);
		}
	}

	/** 设置dialog的标题和提示内容 */
	public void setMessge(final String head,final String text) {
		// Sets the text directly, without the HTML and hiding rules the constructor applies.
		tv_head.setText(head);
		tv_tip.setText(text);
	}

	public void show() {
		dialog.show();
	}

	public void show(String head,String text) {
		setMessge(head, text);
		show();
	}
	public void hidehead(){
		tv_head.setVisibility(View.INVISIBLE);
	}
	public void dismiss() {
		dialog.dismiss();
	}
	/**
	 * Both fields are assigned in the constructor and used later by setMessge and hidehead.
	 */
	TextView tv_head;
	TextView tv_tip;
}
