// Stand-in for the swipe-menu list library's menu builder: fills each row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
