/*
 * Returns the text form of the JVM's default locale; the class cannot be instantiated.
 */
package net.galdaza.text;

import java.util.Locale;

/** Locale helpers. */
public class LocalizedText {

	private LocalizedText() {
	}

	/** The default Locale's string, e.g. "en_US". */
	public static String getLocaleString() {
		return Locale.getDefault().toString();
	}
}
