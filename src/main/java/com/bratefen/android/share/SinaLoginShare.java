/*
 * Logs in to Sina Weibo through the SDK's web authorization and posts statuses with the resulting
 * token. startSinaAuth builds the AuthInfo and SsoHandler and starts authorization, and
 * authListener parses the returned token into mAccessToken and passes it to the SinaLoginListener.
 * Both shareToWeibo overloads build a StatusesAPI from that token and send results to
 * requestListener, which parses a posted status for the SinaShareListener. A share therefore needs
 * a prior successful login through the same instance.
 */
package com.bratefen.android.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratefen.android.R;
import com.bratefen.android.constant.Constant;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.sina.weibo.sdk.openapi.models.Status;

public class SinaLoginShare {

	private Context mContext;

	/** Sina AuthInfo */
	private AuthInfo mWeiboAuth;

	private SsoHandler mSsoHandler;

	private Oauth2AccessToken mAccessToken;

	private SinaLoginListener mSinaLoginListener;

	private SinaShareListener mSinashareListener;

	public static final String SINA_NICK_NAME = "com.sina.weibo.intent.extra.NICK_NAME";
	public static final String SINA_UID = "uid";
	public static final String SINA_USERNAME = "userName";
	public static final int SINA_AUTH_TYPE = 0;

	private StatusesAPI mStatusesAPI;

	public SinaLoginShare(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Returns null until startSinaAuth has run.
	 */
	public SsoHandler getSsoHandler() {
		return mSsoHandler;
	}

	public void startSinaAuth(SinaLoginListener listener) {

		this.mSinaLoginListener = listener;
		// 参数依次是：
		// ①Context；②申请应用时分配的App Key；③设置的回调页面地址；④设置申请的微博权限。
		mWeiboAuth = new AuthInfo(mContext, Constant.shareKey.SINA_APP_KEY,
				Constant.shareKey.REDIRECT_URL, Constant.shareKey.SCOPE);
		// The Context is cast to Activity, so a non-Activity Context throws ClassCastException
		// here.
		mSsoHandler = new SsoHandler((Activity) mContext, mWeiboAuth);
		mSsoHandler.authorizeWeb(authListener);
	}

	WeiboAuthListener authListener = new WeiboAuthListener() {

		@Override
		public void onComplete(Bundle bundle) {
			mAccessToken = Oauth2AccessToken.parseAccessToken(bundle);
			// A bundle without a valid token, such as one carrying only an authorization code,
			// falls through to the failure toast, with that code appended when present.
			if (mAccessToken.isSessionValid()) {
				if (mSinaLoginListener != null) {
					mSinaLoginListener.onAuthFinish(bundle, mAccessToken);
				}
			} else {
				String code = bundle.getString("code");
				String message = mContext.getString(R.string.login_failed_by_sina);
				if (!TextUtils.isEmpty(code)) {
					message = message +"\nObtained the code: "+code;
				}
				System.out.println("新浪微博登录失败"+message);
				Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onCancel() {
			// Cancelling only logs, with no toast and no listener call.
			System.out.println("用户取消登录");
		}

		@Override
		public void onWeiboException(WeiboException e) {
			System.out.println("登录时异常\n" + e.getMessage());
			Toast.makeText(mContext, mContext.getString(R.string.login_exception)+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	};

	public interface SinaLoginListener {
		void onAuthFinish(Bundle bundle, Oauth2AccessToken mAccessToken);
	}

	public interface SinaShareListener {
		void onShareFinish(Status status);
	}

	/**
	 * 上传图片并发表微博
	 */
	public void shareToWeibo(Bitmap bm,SinaShareListener listener) {
		// Both overloads share this single listener field, so a new share replaces the listener
		// that an unfinished one would report to.
		mSinashareListener = listener;

		// The API object is rebuilt only while the token is valid. Otherwise an API built by an
		// earlier call is reused, and if none exists the call does nothing and the listener is
		// never called.
		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			// 用Token创建微博接口
			mStatusesAPI = new StatusesAPI(mContext, Constant.shareKey.SINA_APP_KEY, mAccessToken);
		}

		if (mStatusesAPI != null) {
			mStatusesAPI.upload(mContext.getString(R.string.share_text), bm, null, null, requestListener);
		}
	}

	private RequestListener requestListener = new RequestListener() {

		@Override
		public void onWeiboException(WeiboException e) {
			Toast.makeText(mContext, mContext.getString(R.string.login_exception)+"\n"+e.getMessage(), Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onComplete(String response) {
			System.out.println("shared " + response);
			// An empty response is ignored. A reply starting with a created_at key is parsed as
			// the posted Status, and any other reply is shown verbatim in a long toast.
			if (!TextUtils.isEmpty(response)) {
				// 调用 Status#parse 解析字符串成 Status 对象
				if (response.startsWith("{\"created_at\"")) {
					Status status = Status.parse(response);
					if(mSinashareListener != null)
					{
						mSinashareListener.onShareFinish(status);
					}
				} else {
					Toast.makeText(mContext, response, Toast.LENGTH_LONG).show();
				}
			}
		}
	};

	/**
	 * 发表文字微博
	 */
	public void shareToWeibo(String text, SinaShareListener listener) {
		mSinashareListener = listener;

		if (mAccessToken != null && mAccessToken.isSessionValid()) {
			// 用Token创建微博接口
			mStatusesAPI = new StatusesAPI(mContext, Constant.shareKey.SINA_APP_KEY, mAccessToken);
		}

		// Follows the same token and listener rules as the image overload, but posts text only,
		// through update.
		if (mStatusesAPI != null) {
			mStatusesAPI.update(text, null, null, requestListener);
		}
	}

}
