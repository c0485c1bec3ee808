// Stand-in for the QQ SDK entry point: login and re-auth complete at once for a local stand-in account,
// shares print what they would send and complete to their listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	/** 本地替身账号 */
	private static final String LOCAL_OPENID = "local-qq-openid";
	private static final String LOCAL_TOKEN = "local-qq-token";
	private static final String LOCAL_EXPIRES_IN = "7776000";

	private String mAppId;
	private QQToken mToken = new QQToken();

	private Tencent(String appId) {
		mAppId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
			response.put("openid", LOCAL_OPENID);
			response.put("access_token", LOCAL_TOKEN);
			response.put("expires_in", LOCAL_EXPIRES_IN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		System.out.println("QQ login " + mAppId + " scope=" + scope + " -> " + response);
		listener.onComplete(response);
	}

	public void reAuth(Activity activity, String scope, IUiListener listener) {
		login(activity, scope, listener);
	}

	public void setAccessToken(String token, String expiresIn) {
		mToken.accessToken = token;
		mToken.expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public void setOpenId(String openId) {
		mToken.openId = openId;
	}

	public String getOpenId() {
		return mToken.openId;
	}

	public QQToken getQQToken() {
		return mToken;
	}

	public boolean isSessionValid() {
		return mToken.accessToken != null && System.currentTimeMillis() < mToken.expiresTime;
	}

	public void logout(Context context) {
		System.out.println("QQ logout " + mToken.openId);
		mToken = new QQToken();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("QQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("QQ zone", params, listener);
	}

	private void share(String target, Bundle params, IUiListener listener) {
		StringBuilder sb = new StringBuilder("share to " + target + ":");
		for (String key : params.keySet()) {
			sb.append(' ').append(key).append('=').append(params.get(key));
		}
		System.out.println(sb);
		JSONObject response = new JSONObject();
		try {
			response.put("ret", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listener.onComplete(response);
	}
}
