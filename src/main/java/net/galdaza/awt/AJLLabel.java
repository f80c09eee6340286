package net.galdaza.awt;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Label;

/**
 *	Extends java.awt.Label to compute the preferred, minimum and
 *	maximum sizes from the label text and the current font.
*/

public class AJLLabel extends Label {

	public AJLLabel(String text) {
		super(text);
	}

	public AJLLabel(String text, int alignment) {
		super(text, alignment);
	}

	/** Return preferred size */
	public Dimension getPreferredSize() {
		// Same sizing rules as AJLButton: the preferred width adds one "m" of padding.
		String ss = getText();
		if(ss != null) {
			ss = ss + "m";
			return getSize(ss);
		}
		else return getSize("m");
	}

	/** Return minimum size */
	public Dimension getMinimumSize() {
		String ss = getText();
		if(ss != null) return getSize(ss);
		else return getSize("m");
	}

	/** Return maximum size */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	/** Compute total size */
	protected Dimension getSize(String ss) {
		FontMetrics fm = null;
		int w, h;
		try {
			// getGraphics() is null until the label is displayable, which gives a 1x1 size.
			Graphics g = getGraphics();
			fm = g.getFontMetrics();
			g.dispose();
		} catch (Exception e) {
			return new Dimension(1,1);
		}
		// Height is 1.5 times the line height, independent of the text.
		w = 6*(fm.getAscent()+fm.getDescent())/4;
		h = w;
		if(ss != null) w = fm.stringWidth(ss);
		return new Dimension(w, h);
	}

}
