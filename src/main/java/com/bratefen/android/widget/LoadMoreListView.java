/*
 * Adds page-by-page loading to a ListView. A footer row sits at the bottom, and when scrolling
 * stops with that footer visible, the view advances a page counter and asks its listener for that
 * page. The owner calls onCompleted to drop the footer once no pages remain, and resetCurrentPage
 * to start again from page one with the footer restored.
 */
package com.bratefen.android.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.bratefen.android.R;

/**
 * ListView加载更多
 *
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private LoadMoreListener mLoadMoreListener;
    /**
     * Holds the page last requested; it starts at 1, so the first scroll to the end requests page
     * 2.
     */
    private int                   mCurrentPage = 1;
    private View				  footerView;

    @SuppressLint("InflateParams") public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflated without a parent so it can be removed and re-added as a footer.
        footerView = LayoutInflater.from(context).inflate(R.layout.listview_footer, null,false);
        init();
    }

    private void init() {
        setOnScrollListener(this);
        addFooterView(footerView);
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        mLoadMoreListener = loadMoreListener;
    }

    public void resetCurrentPage() {
        mCurrentPage = 1;
        // The count check keeps a reset without a prior onCompleted from adding the footer twice.
        if (getFooterViewsCount() == 0) {
        	addFooterView(footerView);
        }
    }
    
    public void onCompleted(){
    	removeFooterView(footerView);
    }
    
    public void setFooterViewVisible(int visible){
    	footerView.setVisibility(visible);
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // The count includes the footer, so this fires when the footer row is in view; once
            // onCompleted has removed the footer it no longer fires. A listener must be set first,
            // or this throws.
            if (view.getLastVisiblePosition() == view.getCount() - 1 && getFooterViewsCount() > 0) {
                mLoadMoreListener.loadMore(++mCurrentPage);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

    }

    public static interface LoadMoreListener {
        public void loadMore(int page);
    }
}
