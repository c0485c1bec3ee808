/*
 * Holds one chat message and defines a natural order, oldest first, so a list of them can be
 * sorted with Collections.sort.
 */
package com.bratefen.android.bean;

/**
 * 与医生的一条消息，Type "0" 为用户，"1" 为医生。Avatar 和 Name 不在回复里，医生消息由界面填入。
 * 排序时旧消息在前。
 */
public class ReplyDetailBean implements Comparable<ReplyDetailBean> {
	private String ID;
	private String Type;
	private String Content;
	private String CreateTime;
	private String Avatar;
	private String Name;

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getType() {
		return Type;
	}

	public void setType(String type) {
		Type = type;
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

	public String getAvatar() {
		return Avatar;
	}

	public void setAvatar(String avatar) {
		Avatar = avatar;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/**
	 * CreateTime is "yyyy-MM-dd HH:mm:ss", whose text order is its time order; equal times fall
	 * back to the numeric ID. A null CreateTime or a non-numeric ID throws.
	 */
	@Override
	public int compareTo(ReplyDetailBean another) {
		// The date-time fields are fixed width and line up, so the first differing digit decides
		// the order; for example, an hour of 09 sorts before 10.
		int result = CreateTime.compareTo(another.CreateTime);
		if (result == 0) {
			// Integer.compare avoids the overflow that subtracting two ids could cause. IDs "9"
			// and "10" compare as 9 < 10, whereas a text compare would put "10" first.
			result = Integer.compare(Integer.parseInt(ID), Integer.parseInt(another.ID));
		}
		return result;
	}
}
