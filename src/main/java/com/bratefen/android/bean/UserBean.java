/*
 * Holds the logged-in user's ID, nickname and score, all as strings; Score must be parsed before
 * any arithmetic.
 */
package com.bratefen.android.bean;

/**
 * 登录返回的用户信息
 */
public class UserBean {
	private String UserID;
	private String NickName;
	private String Score;

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}
}
