// Stand-in for the WeChat SDK's API factory: its handle says WeChat is there and prints each request
// it would send, returning true.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId) {
		return new IWXAPI() {

			@Override
			public boolean registerApp(String id) {
				return true;
			}

			@Override
			public boolean isWXAppInstalled() {
				return true;
			}

			@Override
			public boolean isWXAppSupportAPI() {
				return true;
			}

			@Override
			public boolean sendReq(SendMessageToWX.Req req) {
				WXMediaMessage msg = req.message;
				System.out.println("WeChat " + appId + " send " + req.transaction
						+ (req.scene == SendMessageToWX.Req.WXSceneTimeline ? " to moments" : " to friends")
						+ ": title=" + msg.title + " description=" + msg.description
						+ " webpageUrl=" + msg.mediaObject.webpageUrl);
				return true;
			}
		};
	}
}
