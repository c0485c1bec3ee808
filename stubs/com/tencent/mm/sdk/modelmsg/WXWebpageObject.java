// Stand-in for the WeChat SDK's web-page message content: the link.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
