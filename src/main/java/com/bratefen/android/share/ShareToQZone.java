/*
 * Shares a title, summary, target URL and one image URL to Qzone through the Tencent SDK, creating
 * a fresh client on each call and reporting the outcome only as toasts. The Context is cast to
 * Activity, so it must be one.
 */
package com.bratefen.android.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.bratefen.android.constant.Constant;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class ShareToQZone {

	private Tencent mTencent;
	private Context mContext;

	public ShareToQZone(Context context) {
		this.mContext = context;
	}

	private void doShareToQzone(Bundle params) {
		mTencent.shareToQzone((Activity) mContext, params, new IUiListener() {

			@Override
			public void onError(UiError error) {
				Toast.makeText(mContext, "分享错误" + error.errorMessage,
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(mContext, "分享成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	public void shareToQQZone(String title, String contentText, String url,
			String imageUrl) {
		// Replaces any earlier client, so each share runs on its own instance.
		mTencent = Tencent.createInstance(Constant.shareKey.QQ_M_APPID, mContext);
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);// 标题
		params.putString("summary", contentText);// 分享内容
		params.putString("targetUrl", url);// 跳转地址
		ArrayList<String> images = new ArrayList<String>();// 图片地址
		// The list always holds exactly one entry, even when imageUrl is null.
		images.add(imageUrl);
		params.putStringArrayList("imageUrl", images);
		mTencent.shareToQzone((Activity) mContext, params, new IUiListener() {

			@Override
			public void onError(UiError error) {
				Toast.makeText(mContext, "分享到QQ空间失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onComplete(Object response) {
				Toast.makeText(mContext, "成功分享到QQ空间", Toast.LENGTH_SHORT)
						.show();
			}

			// Cancelling shows no toast and calls nothing.
			@Override
			public void onCancel() {
			}
		});
	}

}
