/*
 * Callback receiving an HTTP status code and the response body as a string.
 */
package com.bratefen.android.net;

public interface HttpCallBack {
	
	/** 网络返回结果 */
	public abstract void httpResult(int statusCode, String json);
}
