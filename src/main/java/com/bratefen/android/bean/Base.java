/*
 * Root of the response beans: holds the Event status string and derives success from it.
 */
package com.bratefen.android.bean;

import com.bratefen.android.constant.Constant;

public class Base {

	private String Event;

	public String getEvent() {
		return Event;
	}

	public void setEvent(String event) {
		Event = event;
	}

	public boolean isSuccess() {
		// Compares Event from index 2 on, so a null Event or one shorter than two characters
		// throws.
		return Constant.resultStatusCode.SUCCESS.equals(Event.substring(2));
	}
}
