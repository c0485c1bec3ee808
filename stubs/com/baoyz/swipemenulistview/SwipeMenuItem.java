// Stand-in for the swipe-menu list library's menu item: its width in pixels and its icon.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {

	private int width;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int resId) {
		this.icon = resId;
	}
}
