/*
 * Adds pull-to-refresh and load-more to a ListView using two extra rows whose heights are set
 * directly. onTouchEvent grows the header as the finger drags down at the top of the list. On
 * release, it starts a refresh if the header is past mPullThreshold and collapses it otherwise.
 * Scrolling to the footer or tapping it starts a load. mPullRefreshing and mPullLoading block
 * repeat callbacks until the owner calls stopRefresh or stopLoadMore.
 */
package com.bratefen.android.widget.xListView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header and a load-more footer. The header is list row 0, so
 * the adapter's rows start at position 1.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离与头部展开高度之比 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * -1 means no gesture is under way; it is reset on up or cancel.
	 */
	private float mLastY = -1;
	private IXListViewListener mListViewListener;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	/** 头部展开超过这个高度松手即刷新 */
	private int mPullThreshold;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;
	private String mRefreshTime;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// 60dp in pixels, so 120px at density 2.0.
		mPullThreshold = (int) (60 * density);
		int pad = (int) (12 * density);

		// The rows wrap the text views so a text height of 0 hides them: the list measures a
		// row of height 0 as wrap_content.
		mHeaderView = new LinearLayout(context);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		// The header text starts at height 0, so the header stays hidden until pulled.
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setHeaderText("下拉刷新");

		mFooterView = new LinearLayout(context);
		mFooterText = new TextView(context);
		mFooterText.setGravity(Gravity.CENTER);
		mFooterText.setTextColor(Color.GRAY);
		mFooterText.setPadding(0, pad, 0, pad);
		mFooterText.setText("查看更多");
		// The footer also starts at height 0 and appears only after setPullLoadMoreEnable(true).
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mFooterView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		// Neither row is selectable, so a tap on them never reaches the item click listener.
		addHeaderView(mHeaderView, null, false);
		addFooterView(mFooterView, null, false);
		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// Turning refresh off also collapses any header that is already open.
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadMoreEnable(boolean enable) {
		mEnablePullLoad = enable;
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mFooterText.getLayoutParams();
		// Hiding works by height, not visibility, so the footer row stays in the list count either
		// way.
		lp.height = enable ? ViewGroup.LayoutParams.WRAP_CONTENT : 0;
		mFooterText.setLayoutParams(lp);
		if (enable) {
			// Re-enabling clears a load left pending, so the next scroll to the end can start a
			// new one.
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	/** 刷新结束，收起头部 */
	public void stopRefresh() {
		// Calls made while no refresh is running are ignored.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
			setHeaderText("下拉刷新");
		}
	}

	/** 加载结束，底部恢复 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterText.setText("查看更多");
		}
	}

	/** 头部显示的上次刷新时间 */
	public void setRefreshTime(String time) {
		mRefreshTime = time;
		setHeaderText(mPullRefreshing ? "正在刷新..." : "下拉刷新");
	}

	private void setHeaderText(String state) {
		mHeaderText.setText(TextUtils.isEmpty(mRefreshTime) ? state : state + "\n最后更新：" + mRefreshTime);
	}

	private int getHeaderHeight() {
		// Reads the layout height set by setHeaderHeight, not the measured height.
		return mHeaderText.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		// Negative heights are clamped to 0, so pushing up past closed leaves the header at 0.
		lp.height = height < 0 ? 0 : height;
		mHeaderText.setLayoutParams(lp);
	}

	private void startLoadMore() {
		// A refresh reloads the first page, so no next page is asked for while it runs.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing) {
			return;
		}
		mPullLoading = true;
		mFooterText.setText("正在加载...");
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The down may have gone to a row, so the first move sets the start too.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Pulling down at the top opens the header; pushing back up closes it again.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				// The header opens by deltaY / 1.8, so a 90px drag adds 50px. Passing the 120px
				// threshold at density 2.0 therefore takes about a 216px drag.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderText(getHeaderHeight() > mPullThreshold ? "松开刷新" : "下拉刷新");
				// Keeps row 0 pinned at the top so the list does not scroll away while the header
				// grows.
				setSelection(0);
			}
			break;
		default:
			// up or cancel
			mLastY = -1;
			if (mEnablePullRefresh && !mPullRefreshing) {
				if (getHeaderHeight() > mPullThreshold) {
					mPullRefreshing = true;
					// The header stays open at the threshold height during the refresh, and
					// stopRefresh closes it.
					setHeaderHeight(mPullThreshold);
					setHeaderText("正在刷新...");
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		// The event still goes on to ListView, so normal scrolling and item clicks keep working.
		return super.onTouchEvent(ev);
	}

	/**
	 * getCount includes the header and footer rows, so the check needs at least one adapter row;
	 * an empty list never loads more by scrolling.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Scrolled to the footer with rows above it: load the next page.
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
