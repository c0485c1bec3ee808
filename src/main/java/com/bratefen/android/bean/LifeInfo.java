/*
 * Content entry with id, title, subtitle, abstract, type, image and creation time, parceled in the
 * fixed order ID, Title, Subtitle, Abstract, Type, Img, CreateTime. The constructors fill subsets
 * of title, subtitle, abstract, image and time and leave ID and Type null. getLastId gives the
 * string ID as an int.
 */
package com.bratefen.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 健康秘笈
 */
public class LifeInfo implements Parcelable {

	private String ID;
	private String Title;
	private String Subtitle;
	private String Abstract;
	private String Type;
	private String Img;
	private String CreateTime;

	public String getID() {
		return ID;
	}

	/**
	 * Parses ID as a decimal int, so "42" gives 42; a null, non-numeric or out-of-int-range ID
	 * throws NumberFormatException, including on entries built with the field constructors.
	 */
	public int getLastId() {
		return Integer.parseInt(ID);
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

	public String getSubtitle() {
		return Subtitle;
	}

	public void setSubtitle(String subtitle) {
		Subtitle = subtitle;
	}

	public String getAbstract() {
		return Abstract;
	}

	public void setAbstract(String abstract1) {
		Abstract = abstract1;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		this.Img = img;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public LifeInfo() {
	}

	public LifeInfo(String title, String abstract1, String img) {
		Title = title;
		Abstract = abstract1;
		Img = img;
	}

	public LifeInfo(String title, String subtitle, String abstract1, String img) {
		Title = title;
		Subtitle = subtitle;
		Abstract = abstract1;
		Img = img;
	}

	/**
	 * Leaves out ID, Type and CreateTime.
	 */
	@Override
	public String toString() {
		return "LifeInfo [Title=" + Title + ", Subtitle=" + Subtitle
				+ ", Abstract=" + Abstract + ", Img=" + Img + "]";
	}

	public LifeInfo(String title, String subtitle, String abstract1,
			String img, String createTime) {
		super();
		Title = title;
		Subtitle = subtitle;
		Abstract = abstract1;
		Img = img;
		CreateTime = createTime;
	}

	public LifeInfo(String title, String abstract1) {
		super();
		Title = title;
		Abstract = abstract1;

	}

	 public static final Creator<LifeInfo> CREATOR = new Creator<LifeInfo>() {
		
		@Override
		public LifeInfo[] newArray(int size) {
			return new LifeInfo[size];
		}

		@Override
		public LifeInfo createFromParcel(Parcel source) {

			// Reads must follow the write order in writeToParcel, or Subtitle, Abstract and later
			// fields shift into each other.
			LifeInfo life = new LifeInfo();
			life.setID(source.readString());
			life.setTitle(source.readString());
			life.setSubtitle(source.readString());
			life.setAbstract(source.readString());
			life.setType(source.readString());
			life.setImg(source.readString());
			life.setCreateTime(source.readString());
			return life;

		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each field is written once, and null values come back as null.
		dest.writeString(ID);
		dest.writeString(Title);
		dest.writeString(Subtitle);
		dest.writeString(Abstract);
		dest.writeString(Type);
		dest.writeString(Img);
		dest.writeString(CreateTime);

	}

}
