/*
 * List with a pull-to-refresh header and a tap-to-load-more footer. Vertical drags at the top grow
 * the header. Releasing past refreshHeight starts a refresh that holds the header open until
 * stopRefresh. A footer click calls startLoadMore, which ignores repeats until stopLoadMore. Both
 * report through IXListViewListener, and the list keeps the caller's scroll listener in its own
 * slot and passes scroll events on to it.
 */
package cn.ralledor.phone.app.view.xlistview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的列表。列表头（刷新提示）占第 0 行，数据行从第 1 行起；允许加载更多时列表尾显示“查看更多”
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * Drag distance is divided by this value: a 90 px finger move grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener listener;
	private OnScrollListener scrollListener;

	private final LinearLayout header;
	private final TextView headerHint;
	private final TextView headerTime;
	private final TextView footer;
	/**
	 * 60 dp: the header height a release has to pass, and the height held while refreshing.
	 */
	private final int refreshHeight;

	private boolean enablePullRefresh = true;
	private boolean enablePullLoad = false;
	private boolean refreshing = false;
	private boolean loading = false;
	private boolean footerAdded = false;
	/**
	 * -1 means the current gesture has no reference point yet.
	 */
	private float lastY = -1;
	private int headerHeight = 0;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		refreshHeight = (int) (60 * density);
		header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		header.setGravity(Gravity.CENTER);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerHint.setTextColor(Color.GRAY);
		headerTime = new TextView(context);
		headerTime.setTextColor(Color.GRAY);
		headerTime.setTextSize(12);
		header.addView(headerHint);
		header.addView(headerTime);
		setHeaderHeight(0);
		// The header goes in before any adapter, at adapter position 0, and is not selectable.
		addHeaderView(header, null, false);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, (int) (12 * density), 0, (int) (12 * density));
		footer.setText("查看更多");
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		super.setOnScrollListener(this);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer is added once, before the adapter is attached, because older Android versions
		// accept footer views only before setAdapter.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer, null, false);
		}
		super.setAdapter(adapter);
		footer.setVisibility(enablePullLoad ? View.VISIBLE : View.GONE);
	}

	public void setPullRefreshEnable(boolean enable) {
		enablePullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		enablePullLoad = enable;
		footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (!enable) {
			loading = false;
		}
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Stores the caller's listener instead of replacing this list as the real one; onScroll
		// and onScrollStateChanged forward to it.
		scrollListener = l;
	}

	/**
	 * 上次刷新时间
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			headerHint.setText("下拉刷新");
		}
		// Collapses the header even when no refresh was running.
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footer.setText("查看更多");
		}
	}

	private void setHeaderHeight(int height) {
		headerHeight = Math.max(0, height);
		// keep the list's own params (they mark the header as no recyclable row); only the height changes
		ViewGroup.LayoutParams params = header.getLayoutParams();
		// Params are null only on the call from the constructor, before the list has given the
		// header its own params.
		if (params == null) {
			params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, Math.max(1, headerHeight));
		}
		// Height never goes below 1 px; at 0 the header is made invisible rather than zero-height.
		params.height = Math.max(1, headerHeight);
		header.setLayoutParams(params);
		header.setVisibility(headerHeight == 0 ? View.INVISIBLE : View.VISIBLE);
	}

	private void startRefresh() {
		refreshing = true;
		headerHint.setText("正在刷新...");
		setHeaderHeight(refreshHeight);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	private void startLoadMore() {
		if (!enablePullLoad || loading) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the reference point when ACTION_DOWN was not seen here.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (enablePullRefresh && !refreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				setHeaderHeight(headerHeight + (int) (deltaY / OFFSET_RADIO));
				headerHint.setText(headerHeight > refreshHeight ? "松开刷新数据" : "下拉刷新");
				// Consumed so the list does not scroll while the header is being pulled.
				return true;
			}
			break;
		default:
			// Every other action, including up and cancel, ends the pull. Past refreshHeight it
			// refreshes; otherwise the header collapses. At density 2 the threshold is 120 px, so
			// a single 240 px move (header 133 px) refreshes.
			lastY = -1;
			if (enablePullRefresh && !refreshing && headerHeight > 0) {
				if (headerHeight > refreshHeight) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
