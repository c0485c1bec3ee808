// Stand-in for the QQ SDK's error result: its code and message.
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
}
