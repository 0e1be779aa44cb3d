/*
 * Converts dp to pixels by the screen density, rounding half up: 165 dp at density 1.5 gives
 * (int)(247.5 + 0.5) = 248.
 */
package cn.fenbenex.kaixin.utils;

import android.content.Context;

/**
 * dp与像素的换算
 */
public class DisplayUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
