/*
 * Wraps String.replace, which matches literal text, not a regular expression.
 */
package net.galdaza.util;

/** String helpers. */
public class StringExt {

	private StringExt() {
	}

	/** Replaces every occurrence of from in string with to. */
	public static String replace(String string, String from, String to) {
		return string.replace(from, to);
	}
}
