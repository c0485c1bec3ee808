// Stand-in for the QQ SDK's user-info call: answers at once with the local stand-in account's profile.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	public UserInfo(Context context, QQToken token) {
	}

	public void getUserInfo(IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("nickname", "本地QQ用户");
			response.put("figureurl_qq_2", "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("QQ user info -> " + response);
		listener.onComplete(response);
	}
}
