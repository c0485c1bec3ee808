/*
 * Response wrapper whose Info is a list of ReplyDetailBean, with the Event status from Base.
 */
package com.bratefen.android.bean;

import java.util.List;

public class ReplyDetailListBean extends Base {
	private List<ReplyDetailBean> Info;

	public List<ReplyDetailBean> getInfo() {
		return Info;
	}

	public void setInfo(List<ReplyDetailBean> info) {
		Info = info;
	}
}
