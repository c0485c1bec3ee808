/*
 * Response wrapper whose Info is an ArrayList of LifeInfo entries, with the Event status from
 * Base.
 */
package com.bratefen.android.bean;

import java.util.ArrayList;

public class MessageListBean extends Base {

	private ArrayList<LifeInfo> Info;

	public ArrayList<LifeInfo> getInfo() {
		return Info;
	}

	public void setInfo(ArrayList<LifeInfo> info) {
		Info = info;
	}
}
