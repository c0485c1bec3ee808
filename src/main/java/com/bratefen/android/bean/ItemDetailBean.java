/*
 * Response wrapper with a single DetailBean as Info, with the status from Base.
 */
package com.bratefen.android.bean;

public class ItemDetailBean extends Base{
	
	private DetailBean Info; 

	public DetailBean getInfo() {
	    return Info;
	}

	public void setInfo(DetailBean info) {
	    this.Info = info;
	}
}
