/*
 * Holds the two byte-order names; index 0 is big-endian and index 1 is little-endian.
 */
package net.galdaza.util;

/** Names of the byte orders of binary files. */
public class BinaryType {

	private BinaryType() {
	}

	public static String[] binaryTypes = {"BIG_ENDIAN", "LITTLE_ENDIAN"};
}
