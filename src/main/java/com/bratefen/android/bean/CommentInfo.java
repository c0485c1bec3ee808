/*
 * Holds one comment's fields as plain strings, with getLastId exposing the ID as a number.
 */
package com.bratefen.android.bean;

/**
 * 评论
 */
public class CommentInfo {
	/**
	 * ID is kept as text, so getLastId is the only place it is read as an int.
	 */
	private String ID;
	private String NickName;
	private String Avatar;
	private String Content;
	private String CreateTime;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	/**
	 * Parses ID as a number, so "42" gives 42. A null or non-numeric ID throws
	 * NumberFormatException.
	 */
	public int getLastId() {
		return Integer.parseInt(ID);
	}
}
