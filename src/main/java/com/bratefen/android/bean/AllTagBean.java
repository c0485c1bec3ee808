/*
 * Holds one tag as an ID and Title pair, both kept as strings.
 */
package com.bratefen.android.bean;

/**
 * 标签
 */
public class AllTagBean {
	private String ID;
	private String Title;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}
}
