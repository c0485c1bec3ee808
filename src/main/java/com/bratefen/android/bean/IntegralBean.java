/*
 * Bean with a single int Type field, which is 0 until set.
 */
package com.bratefen.android.bean;

/**
 * 积分
 */
public class IntegralBean{
	
	private int Type;

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

}
