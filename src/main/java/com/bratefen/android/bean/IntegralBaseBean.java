/*
 * Response wrapper whose Info is a list of IntegralBean, with the Event status from Base.
 */
package com.bratefen.android.bean;

import java.util.List;

public class IntegralBaseBean extends Base {

	private List<IntegralBean> Info;
	
	public List<IntegralBean> getInfo() {
		return Info;
	}

	public void setInfo(List<IntegralBean> info) {
		Info = info;
	}
	
}
