/*
 * Formats a float with a fixed count of decimals in the US locale, so the decimal point is always
 * '.', then left-pads the result with spaces to a minimum width.
 */
package net.galdaza.util;

import java.util.Locale;

/** Number formatting helpers. */
public class NumberFormat {

	private NumberFormat() {
	}

	/**
	 * value with decimals digits after the point, right-aligned with spaces to width: (3.14159f, 6, 2)
	 * gives "  3.14". A longer result is not cut.
	 */
	public static String floatString(float value, int width, int decimals) {
		String s = String.format(Locale.US, "%." + decimals + "f", value);
		StringBuilder sb = new StringBuilder();
		// Runs zero times when the formatted text already fills width, so the result is never cut.
		for (int i = s.length(); i < width; i++) {
			sb.append(' ');
		}
		return sb.append(s).toString();
	}
}
