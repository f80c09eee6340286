/*
 * Provides a static helper that resolves a name against a code base, or as a URL of its own,
 * falling back to a local file. The caller owns the returned stream and closes it.
 */
package net.galdaza.io;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/** Opens a stream from a URL or a file. */
public class GeneralInputStream {

	private GeneralInputStream() {
	}

	/**
	 * Opens name relative to codeBase; when codeBase is null, opens name as a URL, or as a file path
	 * when it is not a URL. Returns null when it cannot, printing why unless silent.
	 */
	public static InputStream openStream(URL codeBase, String name, boolean silent) {
		try {
			if (codeBase != null) {
				// An absolute name replaces the code base entirely, as standard URL resolution
				// does.
				return new URL(codeBase, name).openStream();
			}
			try {
				return new URL(name).openStream();
			} catch (MalformedURLException e) {
				// Only a malformed URL falls back to a file. A valid URL that cannot be read goes
				// to the outer catch and returns null.
				return new FileInputStream(name);
			}
		} catch (Exception e) {
			if (!silent) {
				System.out.println("ERROR: opening " + name + ": " + e);
			}
			return null;
		}
	}
}
