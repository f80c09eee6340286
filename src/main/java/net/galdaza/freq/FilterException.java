/*
 * A checked exception whose message names the rejected setting and its text.
 */
package net.galdaza.freq;

/**
 *	Thrown when a filter setting is not a number, is out of range, or
 *	does not fit with the other settings.
*/

public class FilterException extends Exception {

	public FilterException(String message) {
		super(message);
	}
}
