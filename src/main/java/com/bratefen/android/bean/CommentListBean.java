/*
 * Response wrapper whose Info is an ArrayList of CommentInfo, with the Event status from Base.
 */
package com.bratefen.android.bean;

import java.util.ArrayList;

public class CommentListBean extends Base {
	private ArrayList<CommentInfo> Info;

	public ArrayList<CommentInfo> getInfo() {
		return Info;
	}

	public void setInfo(ArrayList<CommentInfo> info) {
		Info = info;
	}
}
