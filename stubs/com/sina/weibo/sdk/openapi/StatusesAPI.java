// Stand-in for the Weibo SDK's status posting API: prints what it would post and answers at once
// with the new status, built from the posted text, as JSON.
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StatusesAPI {

	private String mAppKey;
	private Oauth2AccessToken mAccessToken;

	public StatusesAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
		mAppKey = appKey;
		mAccessToken = accessToken;
	}

	/** 发表文字微博 */
	public void update(String content, String lat, String lon, RequestListener listener) {
		System.out.println("Weibo post " + mAppKey + " uid=" + mAccessToken.getUid() + ": " + content);
		listener.onComplete(newStatus(content));
	}

	/** 上传图片并发表微博 */
	public void upload(String content, Bitmap bitmap, String lat, String lon, RequestListener listener) {
		System.out.println("Weibo post " + mAppKey + " uid=" + mAccessToken.getUid() + ": " + content
				+ " with a " + bitmap.getWidth() + "x" + bitmap.getHeight() + " picture");
		listener.onComplete(newStatus(content));
	}

	private String newStatus(String text) {
		String createdAt = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date());
		// created_at 放在最前面：调用方按 {"created_at" 开头识别微博
		return "{\"created_at\":" + JSONObject.quote(createdAt)
				+ ",\"id\":" + System.currentTimeMillis()
				+ ",\"text\":" + JSONObject.quote(text) + "}";
	}
}
