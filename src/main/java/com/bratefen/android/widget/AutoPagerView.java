/*
 * Builds a carousel in code: a ViewPager fills the frame, and a translucent title strip sits along
 * the bottom. setPageViewPics installs the adapter and starts the timer. The next runnable then
 * advances one page and reposts itself every DELAY ms, wrapping to page 0 after the last.
 * onPageSelected keeps the title in step, and onDetachedFromWindow stops the timer.
 */
package com.bratefen.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratefen.android.adapter.UstorePagerAdpater;

import java.util.List;

/**
 * 顶部轮播图：a ViewPager over the slide views with the current slide's title along the bottom,
 * turning to the next slide every few seconds until the view is detached.
 */
public class AutoPagerView extends FrameLayout implements ViewPager.OnPageChangeListener {

	private static final int DELAY = 4000;

	private ViewPager viewPager;
	private TextView titleTv;
	private List<String> titles;
	/**
	 * A Handler made here posts to the constructing thread's looper, and next runs there.
	 */
	private Handler handler = new Handler();

	private Runnable next = new Runnable() {
		@Override
		public void run() {
			int count = viewPager.getAdapter().getCount();
			// With 3 pages, page 2 wraps to (2 + 1) % 3 = 0.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count);
			handler.postDelayed(this, DELAY);
		}
	};

	public AutoPagerView(Context context) {
		this(context, null);
	}

	public AutoPagerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.setOnPageChangeListener(this);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		titleTv = new TextView(context);
		titleTv.setTextColor(Color.WHITE);
		titleTv.setBackgroundColor(0x80000000);
		titleTv.setSingleLine(true);
		int pad = (int) (6 * getResources().getDisplayMetrics().density);
		titleTv.setPadding(pad * 2, pad, pad * 2, pad);
		addView(titleTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/**
	 * pics, titles and infoIDs go by the same index: page i shows pics.get(i) with titles.get(i)
	 * and a tap opens the article infoIDs.get(i).
	 */
	public void setPageViewPics(List<View> pics, List<String> titles, List<String> infoIDs) {
		this.titles = titles;
		// Removing the pending runnable first keeps a second call from running two timers at once.
		handler.removeCallbacks(next);
		viewPager.setAdapter(new UstorePagerAdpater(pics, getContext(), infoIDs));
		viewPager.setCurrentItem(0);
		onPageSelected(0);
		// A single slide has nowhere to turn to, so the timer starts only when there are two or
		// more.
		if (pics.size() > 1) {
			handler.postDelayed(next, DELAY);
		}
	}

	@Override
	public void onPageSelected(int position) {
		titleTv.setText(titles.get(position));
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		handler.removeCallbacks(next);
	}
}
