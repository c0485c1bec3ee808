// Stand-in for the WeChat SDK's send-message request: the message and its scene (friends or moments).
package com.tencent.mm.sdk.modelmsg;

public class SendMessageToWX {

	public static class Req {

		/** 发给微信好友 */
		public static final int WXSceneSession = 0;
		/** 发到朋友圈 */
		public static final int WXSceneTimeline = 1;

		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
