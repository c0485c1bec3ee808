/*
 * Response wrapper whose Info is a list of SlideShowImg, with the Event status from Base.
 */
package com.bratefen.android.bean;

import java.util.List;

public class SlideShowListBean extends Base {
	private List<SlideShowImg> Info;

	public List<SlideShowImg> getInfo() {
		return Info;
	}

	public void setInfo(List<SlideShowImg> info) {
		Info = info;
	}
}
