/*
 * Lays out two arrow-shaped PolygonButtons in one row of two equal cells, both wired to the same
 * action and key listeners. Callers tell the arrows apart by comparing an event's source with the
 * public left and right fields.
 */
package net.galdaza.awt;

import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

/** A pair of repeating arrow buttons, left and right, side by side. */
public class LeftRightButton extends Panel {

	public PolygonButton left;
	public PolygonButton right;

	public LeftRightButton(ActionListener listener, KeyListener keyListener) {
		setLayout(new GridLayout(1, 2, 0, 0));
		// Triangles in the 0..1000 outline square: the left arrow's tip sits at x=200, mid-height,
		// and its base runs along x=800 from y=150 to 850. The right arrow mirrors it.
		Polygon[] leftArrow = {new Polygon(new int[] {800, 800, 200}, new int[] {150, 850, 500}, 3)};
		Polygon[] rightArrow = {new Polygon(new int[] {200, 200, 800}, new int[] {150, 850, 500}, 3)};
		// The label is empty because PolygonButton paints the outline in place of the label.
		left = new PolygonButton(leftArrow, "", listener, keyListener, true);
		right = new PolygonButton(rightArrow, "", listener, keyListener, true);
		add(left);
		add(right);
	}
}
