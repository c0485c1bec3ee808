/*
 * Sends a web link to WeChat through the WeChat SDK, either to the Moments timeline or to a single
 * chat. The constructor creates the API object and registers the app id once. Both public methods
 * build the same webpage message and differ only in the scene.
 */
package com.bratefen.android.share;

import android.content.Context;

import com.bratefen.android.constant.Constant;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WxLoginShare {

	private IWXAPI api;

	public WxLoginShare(Context mContext) {
		super();
		api = WXAPIFactory.createWXAPI(mContext, Constant.shareKey.WX_APP_ID);
		api.registerApp(Constant.shareKey.WX_APP_ID);
	}

	/**
	 * 分享链接到微信朋友圈
	 */
	public void shareToMomentsURL(String title, String url) {
		shareURL(title, url, SendMessageToWX.Req.WXSceneTimeline);
	}

	/**
	 * 分享链接给微信好友
	 */
	public void shareToWeChatURL(String title, String url) {
		shareURL(title, url, SendMessageToWX.Req.WXSceneSession);
	}

	private void shareURL(String title, String url, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		// The link is used as both the description and the target, as in the QQ link share.
		msg.title = title;
		msg.description = url;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag has to differ between requests; the current time in ms makes it
		// differ for requests sent at least a millisecond apart.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		req.scene = scene;
		api.sendReq(req);
	}

}
