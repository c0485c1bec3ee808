/*
 * Holds an article's detail fields as strings. Counts and flags stay text, so IsFavorites must be
 * compared as text and R_Count parsed before any arithmetic.
 */
package com.bratefen.android.bean;

/**
 * 详情：Fulltext 是文章页面的地址，R_Count 是评论数，IsFavorites 为 "true"/"false"
 */
public class DetailBean {
	private String Title;
	private String Abstract;
	private String Img;
	private String CreateTime;
	private String Fulltext;
	/**
	 * Kept as text: reading it as a count needs Integer.parseInt, which throws on a non-numeric
	 * value.
	 */
	private String R_Count;
	private String IsFavorites;

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getAbstract() {
		return Abstract;
	}

	/**
	 * The parameter is named abstract1 because abstract is a reserved word in Java.
	 */
	public void setAbstract(String abstract1) {
		Abstract = abstract1;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getFulltext() {
		return Fulltext;
	}

	public void setFulltext(String fulltext) {
		Fulltext = fulltext;
	}

	public String getR_Count() {
		return R_Count;
	}

	public void setR_Count(String r_Count) {
		R_Count = r_Count;
	}

	public String getIsFavorites() {
		return IsFavorites;
	}

	public void setIsFavorites(String isFavorites) {
		IsFavorites = isFavorites;
	}
}
