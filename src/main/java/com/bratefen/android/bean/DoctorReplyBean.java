/*
 * Carries one doctor conversation row and flattens it into a Parcel, so it can travel in an Intent
 * or Bundle and be rebuilt field by field on the other side. All five fields are strings, written
 * and read in one fixed order.
 */
package com.bratefen.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 咨询回复列表的一项（每个医生一条会话），作为 Parcelable 传给回复详情。
 * Status 为 "0" 表示有未读的医生消息。
 */
public class DoctorReplyBean implements Parcelable {
	private String DoctorID;
	private String Name;
	private String Avatar;
	private String Content;/* 最新一条消息 */
	private String Status;

	public String getDoctorID() {
		return DoctorID;
	}

	public void setDoctorID(String doctorID) {
		DoctorID = doctorID;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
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

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		Status = status;
	}

	/**
	 * The Parcelable contract requires this field; the framework looks it up by the exact name
	 * CREATOR to rebuild instances.
	 */
	public static final Parcelable.Creator<DoctorReplyBean> CREATOR = new Parcelable.Creator<DoctorReplyBean>() {

		@Override
		public DoctorReplyBean[] newArray(int size) {
			return new DoctorReplyBean[size];
		}

		@Override
		public DoctorReplyBean createFromParcel(Parcel source) {
			// The read order must match writeToParcel exactly: DoctorID, Name, Avatar, Content, Status.
			DoctorReplyBean reply = new DoctorReplyBean();
			reply.setDoctorID(source.readString());
			reply.setName(source.readString());
			reply.setAvatar(source.readString());
			reply.setContent(source.readString());
			reply.setStatus(source.readString());
			return reply;
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are set.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep this order in step with createFromParcel.
		dest.writeString(DoctorID);
		dest.writeString(Name);
		dest.writeString(Avatar);
		dest.writeString(Content);
		dest.writeString(Status);
	}

}
