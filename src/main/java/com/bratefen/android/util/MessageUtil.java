/*
 * Wraps Toast and AlertDialog so callers can show a message in one call.
 */
package com.bratefen.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息：Toast 和消息对话框
 */
public class MessageUtil {

	/**
	 * 短时间显示字符串资源
	 */
	public static void toastPrint(Context context, int resID) {
		// resID is a string resource id; this overload always uses the short duration.
		Toast.makeText(context, resID, Toast.LENGTH_SHORT).show();
	}

	/**
	 * duration 为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static void toastPrint(Context context, String message, int duration) {
		Toast.makeText(context, message, duration).show();
	}

	/**
	 * 显示只有一个“确定”按钮的消息对话框
	 */
	public static void showMessage(Context context, String message) {
		// A null listener on the button just closes the dialog when it is tapped.
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton("确定", null).show();
	}
}
