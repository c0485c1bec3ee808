/*
 * Response wrapper whose Info is an ArrayList of DoctorReplyBean, with the Event status from Base.
 */
package com.bratefen.android.bean;

import java.util.ArrayList;

public class DoctorReplyListBean extends Base {
	private ArrayList<DoctorReplyBean> Info;

	public ArrayList<DoctorReplyBean> getInfo() {
		return Info;
	}

	public void setInfo(ArrayList<DoctorReplyBean> info) {
		Info = info;
	}
}
