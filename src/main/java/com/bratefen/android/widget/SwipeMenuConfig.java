/*
 * Supplies swipe-menu creators for list rows, sizing items in pixels from the context's display
 * metrics.
 */
package com.bratefen.android.widget;

import android.content.Context;
import android.util.TypedValue;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.bratefen.android.R;

public class SwipeMenuConfig {
	private Context mContext;
	
	public SwipeMenuConfig(Context context){
		this.mContext = context;
	}

	/**
	 * Returns a creator that gives each row one delete item, 70 dp wide, with the delete selector
	 * icon.
	 */
	public SwipeMenuCreator deleteItem() {
		return new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						mContext.getApplicationContext());
				deleteItem.setWidth(dp2px(70));
				deleteItem.setIcon(R.drawable.delect_selector);
				menu.addMenuItem(deleteItem);
			}
		};
	}

	/**
	 * Scales by screen density and truncates, so 70 dp at density 1.5 gives 105 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, mContext.getResources().getDisplayMetrics());
	}
}
