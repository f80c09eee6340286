/*
 * Paints scaled polygons as a button's face. paintLabel chooses colours by enabled state, and
 * fillOutlines maps each stored outline from the 0..1000 square into the drawing rectangle. New
 * polygons are built on every paint, so the stored outlines are never changed.
 */
package net.galdaza.awt;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

/**
 * AJLButton showing filled outlines instead of its label. Outline coordinates run from 0 to 1000
 * on both axes (y down) and are scaled into getDrawingRectangle().
 */
public class PolygonButton extends AJLButton {

	protected Polygon[] outlines;

	public PolygonButton(Polygon[] outlines, String label, ActionListener listener, KeyListener keyListener, boolean repeat) {
		super(listener, keyListener, label, repeat);
		this.outlines = outlines;
	}

	public void paintLabel(Graphics g, Dimension size) {
		Rectangle r = getDrawingRectangle();
		if (isEnabled()) {
			g.setColor(controlText);
			fillOutlines(g, r, 0);
		} else {
			// greyed: highlight offset by one pixel under the shadow colour
			g.setColor(controlHighlight);
			// The highlight copy goes down first, one pixel right and down, and the shadow copy is
			// drawn over it. Only the highlight's lower-right edge stays visible.
			fillOutlines(g, r, 1);
			g.setColor(controlShadow);
			fillOutlines(g, r, 0);
		}
	}

	protected void fillOutlines(Graphics g, Rectangle r, int offset) {
		for (Polygon p : outlines) {
			Polygon s = new Polygon();
			for (int i = 0; i < p.npoints; i++) {
				// Multiplying before dividing keeps integer precision. With r at x=10 and width
				// 40, a point at x=800 lands at 10 + 800*40/1000 = 42.
				s.addPoint(r.x + offset + p.xpoints[i] * r.width / 1000, r.y + offset + p.ypoints[i] * r.height / 1000);
			}
			g.fillPolygon(s);
		}
	}
}
