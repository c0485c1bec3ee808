// Stand-in for the Weibo SDK's app registration: the app key, redirect page and scope of a sign-in.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	private String mAppKey;
	private String mRedirectUrl;
	private String mScope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		mAppKey = appKey;
		mRedirectUrl = redirectUrl;
		mScope = scope;
	}

	@Override
	public String toString() {
		return mAppKey + " " + mRedirectUrl + " scope=" + mScope;
	}
}
