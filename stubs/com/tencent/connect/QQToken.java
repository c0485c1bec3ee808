// Stand-in for the QQ SDK's session token: the openid and access token set on a Tencent instance.
package com.tencent.connect;

public class QQToken {

	public String openId;
	public String accessToken;
	public long expiresTime;
}
