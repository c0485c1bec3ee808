/*
 * Reads and writes string values in one private preferences file named by SP_NAME.
 */
package com.bratefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 以字符串键值保存在应用的 SharedPreferences 中
 */
public class SharedPreferencesDao {

	private static final String SP_NAME = "mlnr";

	private static SharedPreferences getSP(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	public static void writeSPByKey(Context context, String key, String value) {
		// commit writes to disk synchronously on the calling thread and returns once the value is
		// saved.
		getSP(context).edit().putString(key, value).commit();
	}

	/**
	 * 没有保存过的键返回 ""
	 */
	public static String readSPByKey(Context context, String key) {
		return getSP(context).getString(key, "");
	}
}
