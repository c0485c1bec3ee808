/*
 * Holds one slide: its title, its image and the InfoID of the article it links to, all as strings.
 */
package com.bratefen.android.bean;

/**
 * 幻灯片
 */
public class SlideShowImg {
	private String Title;
	private String Img;
	private String InfoID;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getInfoID() {
		return InfoID;
	}

	public void setInfoID(String infoID) {
		InfoID = infoID;
	}
}
