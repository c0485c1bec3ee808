/*
 * Favorites-list entry that can be written to and rebuilt from a Parcel. All seven string fields
 * use one fixed order, ID, InfoID, Title, Abstract, Type, Img, CreateTime, so a new field must go
 * into both writeToParcel and createFromParcel at the same position. The convenience constructors
 * fill only title, abstract and optionally image, leaving the ids, type and time null.
 */
package com.bratefen.android.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 收藏列表
 */
public class FavoriteBean implements Parcelable{
	
	private String ID;
	private String InfoID;
	private String Title;
	private String Abstract;
	private String Type;
	private String Img;
	private String CreateTime;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getInfoID() {
		return InfoID;
	}

	public void setInfoID(String infoID) {
		InfoID = infoID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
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

    public FavoriteBean() {
        super();
    }

    public FavoriteBean(String title, String abstract1, String img) {
        super();
        Title = title;
        Abstract = abstract1;
        Img = img;
    }

    public FavoriteBean(String title, String abstract1) {
        super();
        Title = title;
        Abstract = abstract1;
    }


	public static final Creator<FavoriteBean> CREATOR = new Creator<FavoriteBean>() {
		
		@Override
		public FavoriteBean[] newArray(int size) {
			return new FavoriteBean[size];
		}

		@Override
		public FavoriteBean createFromParcel(Parcel source) {

			// Starts from the no-arg constructor and fills fields in the writeToParcel order; any
			// mismatch would put each later value into the wrong field.
			FavoriteBean favorite = new FavoriteBean();
			favorite.setID(source.readString());
			favorite.setInfoID(source.readString());
			favorite.setTitle(source.readString());
			favorite.setAbstract(source.readString());
			favorite.setType(source.readString());
			favorite.setImg(source.readString());
			favorite.setCreateTime(source.readString());
			return favorite;

		}
	};
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// A null string is written and read back as null, so unset fields stay null after the
		// round trip.
		dest.writeString(ID);
		dest.writeString(InfoID);
		dest.writeString(Title);
		dest.writeString(Abstract);
		dest.writeString(Type);
		dest.writeString(Img);
		dest.writeString(CreateTime);

	}
	
}
