// Stand-in for the Weibo SDK's status model: a posted status read from its JSON.
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class Status {

	public String created_at;
	public String id;
	public String text;

	public static Status parse(String json) {
		try {
			JSONObject object = new JSONObject(json);
			Status status = new Status();
			status.created_at = object.optString("created_at");
			status.id = object.optString("id");
			status.text = object.optString("text");
			return status;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
