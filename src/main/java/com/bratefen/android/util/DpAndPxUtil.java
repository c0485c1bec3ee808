/*
 * Converts dp values to whole pixels for the current screen.
 */
package com.bratefen.android.util;

import android.content.Context;

public class DpAndPxUtil {

	/**
	 * dp 转为当前屏幕密度下的像素，四舍五入，如密度 2.0 时 4dp 为 8px
	 */
	public static int Dp2Px(Context context, float dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
