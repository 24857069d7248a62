/*
 * Picks a readable text colour for a background.
 */
package com.wellaren.util;

import android.graphics.Color;

public final class ColorUtils {
	private ColorUtils() {
	}

	/** WHITE or BLACK, whichever reads better on the given colour. */
	public static int getContrastColor(int color) {
		double luminance = 0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color);
		// #FFEB3B gives 76.2 + 137.9 + 6.7 = 220.9, over 128, so BLACK.
		return luminance > 128 ? Color.BLACK : Color.WHITE;
	}
}
