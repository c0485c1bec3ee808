/*
 * Converts between JSON text and Base beans with a fresh Gson per call, falling back to an empty
 * bean rather than throwing when a reply does not fit the requested class.
 */
package com.bratefen.android.net;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.bratefen.android.bean.Base;

/**
 * 解析json
 */
public class ParseJson {

	/**
	 * 将服务器返回的json转化为相应的对象，解析失败时返回clazz的空实例，带上回复的Event
	 * （失败回复的Info是{"Message":…}，与列表类的Info对不上）
	 */
	public static <T extends Base> T fromJson(String jsonStr, Class<T> clazz) {
		Gson gson = new Gson();
		T baseBean;
		Log.w("返回的数据", jsonStr);
		try {
			baseBean = gson.fromJson(jsonStr, clazz);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
			System.out.println("服务器端返回的json出现错误");
			// The empty bean gets the reply's Event when its top level still parses as Base; if
			// even that fails, Event stays unset.
			baseBean = gson.fromJson("{}", clazz);
			try {
				baseBean.setEvent(gson.fromJson(jsonStr, Base.class).getEvent());
			} catch (JsonSyntaxException notJson) {
				notJson.printStackTrace();
			}
		}
		return baseBean;
	}

	/**
	 * 将对象转化为json，失败时返回空字符串
	 */
	public static String toJson(Base baseBean) {
		Gson gson = new Gson();
		String json = "";
		try {
			json = gson.toJson(baseBean);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
