/*
 * Response wrapper whose Info is a list of AllTagBean, with the Event status from Base.
 */
package com.bratefen.android.bean;

import java.util.List;

public class AllTagBaseBean extends Base {
	private List<AllTagBean> Info;

	public List<AllTagBean> getInfo() {
		return Info;
	}

	public void setInfo(List<AllTagBean> info) {
		Info = info;
	}

}
