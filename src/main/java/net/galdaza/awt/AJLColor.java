/*
 * Keeps static copies of the platform SystemColor values for the drawn widgets to share, plus a
 * helper that brightens a color.
 */
package net.galdaza.awt;

import java.awt.Color;
import java.awt.SystemColor;

/**
 *	A class to enable backwards compatibility of Java 1.1 SystemColors
*/


public class AJLColor {

	// Make constructor private to prevent instantiation
	private AJLColor () {
	}

	// Java 1.1 SystemColors
	public static Color	control = SystemColor.control;
	public static Color	controlText = SystemColor.controlText;
	public static Color	controlHighlight = SystemColor.controlHighlight;
	public static Color	controlLtHighlight = SystemColor.controlLtHighlight;
	public static Color	controlShadow = SystemColor.controlShadow;
	public static Color	menu = SystemColor.menu;
	public static Color	menuText = SystemColor.menuText;
	public static Color	text = SystemColor.text;
	public static Color	textHighlight = SystemColor.textHighlight;
	public static Color	textText = SystemColor.textText;
	public static Color	textHighlightText = SystemColor.textHighlightText;


	/**
	 * Adds 64 to each channel and caps it at 255, so (200, 100, 0) becomes (255, 164, 64). The
	 * result is built from RGB only, so it is opaque. AJLButton applies it three times to derive
	 * its highlight edge.
	 */
	public static Color lighter(Color color) {
		int delt = 64;
		int red = color.getRed()+delt;
		if(red > 255) red = 255;
		int green = color.getGreen()+delt;
		if(green > 255) green = 255;
		int blue = color.getBlue()+delt;
		if(blue > 255) blue = 255;
		return new Color(red, green, blue);
	}
}
