/*
 * Response wrapper whose Info is a list of FavoriteBean, with the Event status from Base.
 */
package com.bratefen.android.bean;

import java.util.List;

public class FavoriteListBean extends Base {
	private List<FavoriteBean> Info;
	
	public List<FavoriteBean> getInfo() {
		return Info;
	}

	public void setInfo(List<FavoriteBean> info) {
		Info = info;
	}
	
}
