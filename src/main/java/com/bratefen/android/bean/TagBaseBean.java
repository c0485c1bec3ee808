/*
 * Adds one TagBean as Info to what Base holds.
 */
package com.bratefen.android.bean;

/**
 * 请求体：Event 加上 Info（TagBean）。也用来解析只看 Event 的普通回复，回复里的 Info 是对象或没有。
 */
public class TagBaseBean extends Base {
	private TagBean Info;

	public TagBean getInfo() {
		return Info;
	}

	public void setInfo(TagBean info) {
		Info = info;
	}
}
