/*
 * Drives QQ login and sharing through the Tencent SDK for one Context, which every SDK call casts
 * to Activity, so it must be an Activity. startQQAuth creates the Tencent client and starts login,
 * and loginIUiListener passes the reply to initOpenidAndToken. That method stores the token and
 * openid on the client, requests the user profile, and hands openid, nickname and avatar URL to
 * the QQLoginListener. Each share method replaces mTencent with a fresh instance and reports
 * success through a QQShareListener, and qqLogout acts on whichever instance mTencent last holds.
 */
package com.bratefen.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratefen.android.R;
import com.bratefen.android.constant.Constant;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginShare {

	private Context mContext;

	private Tencent mTencent;

	private QQLoginListener mQQLoginListener;
	private QQShareListener mQQShareListener;

	private UserInfo mUserInfo;

	public QQLoginShare(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * The listener goes into a field because the login callback is a single shared object, so a
	 * second call replaces the listener for a login still in progress.
	 */
	public void startQQAuth(QQLoginListener qqListener) {
		mQQLoginListener = qqListener;
		mTencent = Tencent.createInstance(Constant.shareKey.QQ_M_APPID, mContext);
		mTencent.login((Activity) mContext, "all", loginIUiListener);
	}

	/**
	 * QQ登录
	 */
	private IUiListener loginIUiListener = new IUiListener() {

		@Override
		public void onComplete(Object response)
		{
			// With no listener set, the reply is ignored entirely and the token is never stored on
			// the client.
			if (mQQLoginListener != null)
			{
				// These toasts do not stop the flow, so a null or empty reply still reaches
				// initOpenidAndToken, whose catch shows the failure toast as well.
				if(response == null)
					Toast.makeText(mContext, mContext.getString(R.string.login_failed_by_qq), Toast.LENGTH_SHORT).show();

				// The cast expects the SDK to deliver a JSONObject, and any other non-null type
				// throws ClassCastException here.
				JSONObject jsonObject = (JSONObject) response;

				if(jsonObject != null && jsonObject.length() == 0)
					Toast.makeText(mContext, mContext.getString(R.string.login_failed_by_qq), Toast.LENGTH_SHORT).show();

				initOpenidAndToken(jsonObject);
			}
		}

		@Override
		public void onError(UiError error) {
			Toast.makeText(mContext,mContext.getString(R.string.login_failed_by_qq), Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext,mContext.getString(R.string.login_already_cancel_by_user), Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * A missing key or a null object throws here, and the catch below shows the login failure.
	 */
	private void initOpenidAndToken(JSONObject jsonObject) {
		try
		{
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			String openId = jsonObject.getString("openid");
			// If any of the three values is empty, the method returns silently with no toast and
			// no listener call.
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				// Token and openid must be on the client before isSessionValid and getQQToken,
				// because the profile request below is authorized with them.
				mTencent.setAccessToken(token, expires);

				mTencent.setOpenId(openId);
				if (mTencent != null && mTencent.isSessionValid()) {
					mUserInfo = new UserInfo(mContext, mTencent.getQQToken());
					mUserInfo.getUserInfo(new IUiListener() {
						@Override
						public void onComplete(Object response) {
							JSONObject jsonObject = (JSONObject) response;
							try {
								// A ret of 100030 triggers re-authorization with the
								// add_topic,get_user_info scope instead of reading the profile.
								// reAuth reuses loginIUiListener, so a successful re-auth runs
								// this whole token-and-profile path again.
								if (jsonObject.getInt("ret") == 100030) {
									Activity activity = (Activity) mContext;
									Runnable r = new Runnable() {
										public void run() {
											mTencent.reAuth(activity,
													"add_topic,get_user_info",
													loginIUiListener);
										}
									};
									// runOnUiThread runs the re-auth at once if already on the UI
									// thread, and otherwise queues it there.
									activity.runOnUiThread(r);
									Toast.makeText(
											mContext,
											mContext.getString(R.string.login_timeout_by_qq),
											Toast.LENGTH_SHORT).show();
								} else {
									String nickName = jsonObject
											.getString("nickname");
									String openId = mTencent.getOpenId();
									String imageUrls = jsonObject
											.getString("figureurl_qq_2");

									if(mQQLoginListener != null)
									{
										mQQLoginListener.onAuthFinish(openId, nickName, imageUrls);
										Toast.makeText(mContext,mContext.getString(R.string.login_success_by_qq), Toast.LENGTH_SHORT).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Toast.makeText(mContext, mContext.getString(R.string.login_failed_by_qq), Toast.LENGTH_SHORT).show();
							}
						};

						// Profile errors and cancels are ignored, so the caller's listener is
						// never called in those cases.
						@Override
						public void onError(UiError error) {
						}

						@Override
						public void onCancel() {
						}
					});
				}
			}
		}
		catch(Exception e){
			Toast.makeText(mContext, mContext.getString(R.string.login_failed_by_qq), Toast.LENGTH_SHORT).show();
		}

	}

	public interface QQLoginListener
	{
		void onAuthFinish(String openId,String nickName,String imageUrl);

	}

	/**
	 * 分享本地图片到QQ
	 *
	 */
	public void startShareToQQ(String imagePath,QQShareListener shareListener) {
		// Overwrites mTencent, so a later qqLogout acts on this share's instance rather than the
		// login's.
		mTencent = Tencent.createInstance(Constant.shareKey.QQ_M_APPID, mContext);
		final Bundle params = new Bundle();

		params.putString("imageLocalUrl", imagePath);
		params.putString("appName" , mContext.getString(R.string.app_name));
		// The image share sends req_type 5 with only a local path, app name and cflag, while the
		// link share sends req_type 1 with a title and target URL.
		params.putInt("req_type", 5);
		params.putInt("cflag", 0x00);
		mTencent.shareToQQ((Activity) mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
				Toast.makeText(mContext, mContext.getString(R.string.share_cancel_text), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object response) {
				// A null response or a missing listener skips both the callback and the success
				// toast.
				if(response != null && shareListener != null)
				{
					shareListener.onShareFinish();
					Toast.makeText(mContext, mContext.getString(R.string.share_success_by_qq), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(UiError error) {
				// The error code and message go only to standard output, and the user sees a
				// generic failure toast.
				System.out.println(error.errorCode + "  " + error.errorMessage);
				Toast.makeText(mContext, mContext.getString(R.string.share_failed_text), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 分享链接到QQ
	 *
	 */
	public void startShareToQQURL(String title,String url,QQShareListener shareListener) {
		mTencent = Tencent.createInstance(Constant.shareKey.QQ_M_APPID, mContext);
		final Bundle params = new Bundle();

		params.putString("appName" , mContext.getString(R.string.app_name));
		params.putInt("req_type", 1);
		params.putString("title", title);
		// The URL also serves as the summary, so the summary text is the link itself.
		params.putString("summary",url);
		params.putString("targetUrl", url);
		params.putInt("cflag", 0);
		mTencent.shareToQQ((Activity) mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
				Toast.makeText(mContext, mContext.getString(R.string.share_cancel_text), Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object response) {
				if(response != null && shareListener != null)
				{
					shareListener.onShareFinish();
					Toast.makeText(mContext, mContext.getString(R.string.share_success_by_qq), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onError(UiError error) {
				System.out.println(error.errorCode + "  " + error.errorMessage);
				Toast.makeText(mContext, mContext.getString(R.string.share_failed_text), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Unlike the QQ shares, cancelling shows nothing here, and the failure toast uses a fixed
	 * string instead of a resource.
	 */
	public void startshareToQzone(String title, String contentUrl,QQShareListener shareListener) {

		mTencent = Tencent.createInstance(Constant.shareKey.QQ_M_APPID, mContext);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("targetUrl", contentUrl);
		mTencent.shareToQzone((Activity) mContext, params, new IUiListener() {

			@Override
			public void onError(UiError error) {
				System.out.println(error.errorCode + "  " + error.errorMessage);
				Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object response) {
				if(response !=null && shareListener !=null){
					shareListener.onShareFinish();
					Toast.makeText(mContext, mContext.getString(R.string.share_success_by_qq), Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public interface QQShareListener
	{
		void onShareFinish();

	}

	public void qqLogout()
	{
		// Does nothing if no instance was created yet or its session is no longer valid.
		if(mTencent != null && mTencent.isSessionValid())
		{
			mTencent.logout(mContext);
		}
	}

}
