/*
 * Provides a static helper that resolves spec against context and returns an unopened connection,
 * or null after printing the error.
 */
package net.galdaza.net;

import java.net.URL;
import java.net.URLConnection;

/** Opens URL connections. */
public class GeneralURLConnection {

	private GeneralURLConnection() {
	}

	/** Returns the connection of new URL(context, spec), or null on failure. */
	public static URLConnection openURLConnection(URL context, String spec) {
		try {
			// openConnection does not connect, so network failures surface later, when the caller
			// connects or reads.
			return new URL(context, spec).openConnection();
		} catch (Exception e) {
			System.out.println("ERROR: opening URL connection " + spec + ": " + e);
			return null;
		}
	}
}
