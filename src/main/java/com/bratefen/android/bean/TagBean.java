/*
 * Collects the request parameters for every call in one class. A caller sets only the fields its
 * request needs, and the rest stay null. There are only setters, except for Timestamp, whose
 * getter lets the value be read back after it is set.
 */
package com.bratefen.android.bean;

/**
 * 请求的 Info：字段名即提交的 json 键，没有设置的字段为 null，不会出现在 json 里
 */
public class TagBean {
	private String UserName;
	private String Password;
	private String NewPassword;
	private String SmsCode;
	private String Name;
	private String NickName;
	private String UserID;
	private String Mobile;
	private String NewMobile;
	private String Type;
	private String Category;
	/**
	 * The setter takes a String, so an int such as the result of CommentInfo.getLastId() must be
	 * turned into text first.
	 */
	private String LastID;
	private String InfoID;
	private String TargetID;
	private String DoctorID;
	private String Content;
	private String CardNO;
	private String Timestamp;
	private String Sign;

	public void setUserName(String userName) {
		UserName = userName;
	}

	public void setPassword(String password) {
		Password = password;
	}

	public void setNewPassword(String newPassword) {
		NewPassword = newPassword;
	}

	public void setSmsCode(String smsCode) {
		SmsCode = smsCode;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public void setNewMobile(String newMobile) {
		NewMobile = newMobile;
	}

	public void setType(String type) {
		Type = type;
	}

	public void setCategory(String category) {
		Category = category;
	}

	public void setLastID(String lastID) {
		LastID = lastID;
	}

	public void setInfoID(String infoID) {
		InfoID = infoID;
	}

	public void setTargetID(String targetID) {
		TargetID = targetID;
	}

	public void setDoctorID(String doctorID) {
		DoctorID = doctorID;
	}

	public void setContent(String content) {
		Content = content;
	}

	public void setCardNO(String cardNO) {
		CardNO = cardNO;
	}

	public String getTimestamp() {
		return Timestamp;
	}

	public void setTimestamp(String timestamp) {
		Timestamp = timestamp;
	}

	public void setSign(String sign) {
		Sign = sign;
	}
}
