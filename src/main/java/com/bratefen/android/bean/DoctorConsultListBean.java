/*
 * Response wrapper whose Info is an ArrayList of DoctorConsultBean, with the Event status from
 * Base.
 */
package com.bratefen.android.bean;

import java.util.ArrayList;

public class DoctorConsultListBean extends Base {
	private ArrayList<DoctorConsultBean> Info;

	public ArrayList<DoctorConsultBean> getInfo() {
		return Info;
	}

	public void setInfo(ArrayList<DoctorConsultBean> info) {
		Info = info;
	}
}
