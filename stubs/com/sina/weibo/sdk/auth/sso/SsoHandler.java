// Stand-in for the Weibo SDK's sign-in handler: the web sign-in completes at once for a local stand-in account.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.os.Bundle;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

	private AuthInfo mAuthInfo;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		mAuthInfo = authInfo;
	}

	public void authorizeWeb(WeiboAuthListener listener) {
		// 本地替身账号
		Bundle values = new Bundle();
		values.putString("uid", "local-weibo-uid");
		values.putString("userName", "本地微博用户");
		values.putString("access_token", "local-weibo-token");
		values.putString("expires_in", "157679999");
		System.out.println("Weibo login " + mAuthInfo + " -> " + values);
		listener.onComplete(values);
	}
}
