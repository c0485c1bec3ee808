/*
 * Response wrapper with a single VersionBean as Info, with the status from Base.
 */
package com.bratefen.android.bean;

public class VersionBaseBean extends Base {

	private VersionBean Info;

	public VersionBean getInfo() {
		return Info;
	}

	public void setInfo(VersionBean info) {
		Info = info;
	}
}
