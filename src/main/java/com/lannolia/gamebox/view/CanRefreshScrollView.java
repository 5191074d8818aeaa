package com.lannolia.gamebox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lannolia.gamebox.common.DisplayUtils;

/**
 * 在顶部下拉刷新、滚动到底部加载更多的ScrollView；子布局顶部加刷新提示，view_copyright为底部的加载提示.
 */
public class CanRefreshScrollView extends ScrollView {
	/**
	 * Pull threshold: at density 2 the finger must move more than 120 px down.
	 */
	private static final int PULL_DP = 60;

	public interface RL {
		void onRefreshInfo();

		void onLoadingMore();
	}

	/**
	 * Public so the host can place it below its content as the load tip.
	 */
	public final TextView view_copyright;
	private final TextView header;
	private RL rl = null;
	private boolean refreshing = false;
	private boolean loadingMore = false;
	private boolean hasMore = false;
	private boolean loadMoreFailed = false;
	/**
	 * -1 means the gesture did not start at the top, so it cannot trigger a refresh.
	 */
	private float downY = -1;

	public CanRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = newTipView(context);
		header.setVisibility(View.GONE);
		view_copyright = newTipView(context);
		view_copyright.setText("正在加载...");
		view_copyright.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps retry only after a failure; the flag is cleared first so loadMore() passes
				// its check.
				if (loadMoreFailed) {
					loadMoreFailed = false;
					loadMore();
				}
			}
		});
	}

	private static TextView newTipView(Context context) {
		TextView view = new TextView(context);
		view.setGravity(Gravity.CENTER);
		// Padding is in pixels, not dp.
		view.setPadding(0, 24, 0, 24);
		return view;
	}

	@Override
	protected void onFinishInflate() {
		// Needs a ViewGroup as the only child; the header becomes its first item.
		super.onFinishInflate();
		((ViewGroup) getChildAt(0)).addView(header, 0);
	}

	public void setRl(RL rl) {
		this.rl = rl;
	}

	public boolean isRefreshing() {
		return refreshing;
	}

	public void setRefreshing(boolean refreshing) {
		this.refreshing = refreshing;
	}

	/**
	 * While refreshing, touches no longer change or hide the header.
	 */
	public void intoRefreshStatus() {
		refreshing = true;
		header.setText("正在刷新...");
		header.setVisibility(View.VISIBLE);
	}

	public void onRefreshComplate() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	/**
	 * hasMore false or failed stops automatic loading until the next call here.
	 */
	public void onLoadMoreComplate(boolean hasMore, boolean failed) {
		loadingMore = false;
		this.hasMore = hasMore;
		loadMoreFailed = failed;
		view_copyright.setText(failed ? "加载失败，点击重试" : hasMore ? "上拉加载更多" : "没有更多了");
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Records the start only when already at the top.
				downY = getScrollY() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (downY >= 0 && !refreshing) {
					header.setText(isPulled(ev) ? "松开刷新" : "下拉刷新");
					header.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (downY >= 0 && !refreshing) {
					header.setVisibility(View.GONE);
					// Fires once per gesture on release beyond the threshold; a cancelled gesture
					// can trigger it too.
					if (isPulled(ev) && rl != null) {
						rl.onRefreshInfo();
					}
				}
				downY = -1;
				break;
		}
		// Always passes the event on, so normal scrolling is unaffected.
		return super.dispatchTouchEvent(ev);
	}

	private boolean isPulled(MotionEvent ev) {
		// Also requires the view to still be at the top on release.
		return getScrollY() == 0 && ev.getY() - downY > DisplayUtils.dp2px(PULL_DP);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Fires when the viewport reaches the footer: child 2000, viewport 800, footer 60 gives t
		// ≥ 1140.
		if (t + getHeight() >= getChildAt(0).getHeight() - view_copyright.getHeight()) {
			loadMore();
		}
	}

	private void loadMore() {
		// onScrollChanged fires many times per scroll; loadingMore keeps this to one request.
		if (!loadingMore && hasMore && !loadMoreFailed && rl != null) {
			loadingMore = true;
			view_copyright.setText("正在加载...");
			rl.onLoadingMore();
		}
	}
}
