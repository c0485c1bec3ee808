/*
 * Response wrapper with a single UserBean as Info, with the status from Base.
 */
package com.bratefen.android.bean;

public class UserBaseBean extends Base {
	private UserBean Info;

	public UserBean getInfo() {
		return Info;
	}

	public void setInfo(UserBean info) {
		Info = info;
	}
}
