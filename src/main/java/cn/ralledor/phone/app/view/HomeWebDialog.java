/*
 * Dialog that shows a web page in a frame sized from the screen width, with a small close label
 * pinned over its top right corner. The page is loaded each time show() runs, not at construction.
 * A tap outside or on the label dismisses it, and the title is set only when a description with a
 * title is given.
 */
package cn.ralledor.phone.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.ralledor.phone.coach.festicity.bean.Description;

/**
 * 首页活动弹窗：显示活动网页，右上角关闭
 */
public class HomeWebDialog extends Dialog {

	private final String url;
	private final Description description;
	private WebView webView;

	public HomeWebDialog(Context context, String url, int theme, Description description) {
		super(context, theme);
		this.url = url;
		this.description = description;
		FrameLayout layout = new FrameLayout(context);
		// Width is 85% of the screen width and height is 4/3 of that width: a 1080 px wide screen
		// gives 918 by 1224 px.
		int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85);
		webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		webView.setWebViewClient(new WebViewClient());
		layout.addView(webView, new FrameLayout.LayoutParams(width, width * 4 / 3));
		TextView close = new TextView(context);
		close.setText("×");
		close.setTextSize(22);
		close.setTextColor(Color.WHITE);
		close.setBackgroundColor(0x80000000);
		close.setGravity(Gravity.CENTER);
		// The close label is a 32 dp square, which is 96 px at density 3.
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.RIGHT));
		setContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		if (description != null && description.getTitle() != null) {
			setTitle(description.getTitle());
		}
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void show() {
		webView.loadUrl(url);
		super.show();
	}
}
