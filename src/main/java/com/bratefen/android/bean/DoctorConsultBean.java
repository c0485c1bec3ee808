/*
 * Doctor entry with id, name, avatar and a comma-separated Forte text, passed between components
 * as a Parcelable. writeToParcel and createFromParcel use the same order: ID, Name, Avatar, Forte.
 * tag is not written, so it does not survive parceling.
 */
package com.bratefen.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DoctorConsultBean implements Parcelable {
	private String ID;
	private String Name;
	private String Avatar;
	private String Forte;/* 擅长，用逗号分隔 */


	private String tag;

	public DoctorConsultBean() {
		super();
	}

	public DoctorConsultBean(String name, String avatar, String forte) {
		super();
		setName(name);
		setAvatar(avatar);
		setForte(forte);

	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getForte() {
		return Forte;
	}

	public void setForte(String forte) {
		Forte = forte;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * Splits on each comma, so "a,b,c" gives {"a","b","c"}; String.split drops trailing empty
	 * parts, and a null Forte throws.
	 */
	public String[] getSplitForte() {
		return Forte.split(",");
	}

	@Override
	public String toString() {
		return "DoctorConsultBean [ID=" + ID + ", Name=" + Name + ", Avatar="
				+ Avatar + ", Forte=" + Forte + "]";
	}
	
	public static final Parcelable.Creator<DoctorConsultBean> CREATOR = new Parcelable.Creator<DoctorConsultBean>() {

		@Override
		public DoctorConsultBean[] newArray(int size) {
			return new DoctorConsultBean[size];
		}

		@Override
		public DoctorConsultBean createFromParcel(Parcel source) {
			// Reads must follow the write order in writeToParcel, or values shift into the wrong
			// fields.
			DoctorConsultBean doctor = new DoctorConsultBean();
			doctor.setID(source.readString());
			doctor.setName(source.readString());
			doctor.setAvatar(source.readString());
			doctor.setForte(source.readString());
			return doctor;
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(ID);
		dest.writeString(Name);
		dest.writeString(Avatar);
		dest.writeString(Forte);

	}

}
