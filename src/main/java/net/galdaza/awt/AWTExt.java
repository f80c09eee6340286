/*
 * Static helpers that build AWT menu items, buttons and text fields with their listeners already
 * attached. Other helpers create labels and buttons and add them to a given Panel in one call. The
 * rest position a window centered over another component or over the screen.
 */
package net.galdaza.awt;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;

/** Utility class for easy creation of AWT Buttons, TextFields, Labels, etc.
*/
public class AWTExt {

// Create new components

	public static MenuItem newMenuItem(ActionListener listener, String label) {
		MenuItem menuItem = new MenuItem(label);
		menuItem.addActionListener(listener);
		return menuItem;
	}

	/**
	 * Creates a platform Button, whereas initPanelButton creates a self-drawn AJLButton.
	 */
	public static Button newButton(ActionListener listener, KeyListener keyListener, String label) {
		Button button = new Button(label);
		button.addActionListener(listener);
		button.addKeyListener(keyListener);
		return button;
	}

	public static TextField newTextField(ActionListener listener, KeyListener keyListener, String value, int size) {
		TextField textField = new TextField(value, size);
		textField.addActionListener(listener);
		textField.addKeyListener(keyListener);
		return textField;
	}

	public static TextField newTextField(ActionListener listener, KeyListener keyListener, int size) {
		TextField textField = new TextField(size);
		textField.addActionListener(listener);
		textField.addKeyListener(keyListener);
		return textField;
	}

	public static TextField newTextField(ActionListener listener, KeyListener keyListener, String value) {
		TextField textField = new TextField(value);
		textField.addActionListener(listener);
		textField.addKeyListener(keyListener);
		return textField;
	}


// Initialize panel components

	public static Label initPanelLabel(String label, Panel panel) {
		// Uses AJLLabel so the label's size follows its text and font; this overload always aligns
		// left.
		Label aLabel = new AJLLabel(label, Label.LEFT);
		panel.add(aLabel);
		return aLabel;
	}

	public static Label initPanelLabel(String label, int alignment, Panel panel) {
		Label aLabel = new AJLLabel(label, alignment);
		panel.add(aLabel);
		return aLabel;
	}

	public static AJLButton initPanelButton(String label, Panel panel,
		ActionListener listener, KeyListener keyListener) {
		AJLButton button = new AJLButton(listener, keyListener, label);
		panel.add(button);
		return button;
	}

	public static LeftRightButton initPanelLeftRightButton(Panel panel,
		ActionListener listener, KeyListener keyListener) {
		LeftRightButton leftRightButton = new LeftRightButton(listener, keyListener);
		panel.add(leftRightButton);
		return leftRightButton;
	}

	public static PolygonButton initPanelPolygonButton(Polygon[] outlines, Panel panel,
		ActionListener listener, KeyListener keyListener, boolean repeat) {
		// The polygon button is given an empty label, and repeat is passed through unchanged.
		PolygonButton polygonButton = new PolygonButton(outlines, "", listener, keyListener, repeat);
		panel.add(polygonButton);
		return polygonButton;
	}


// Set location of window

	public static void setLocationToCenter(Component component,
		Component subject, Point location) {
		// A shift of 0.0 gives exact centering.
		setLocationToCenter(component, subject, location, 0.0);
	}

	public static void setLocationToCenter(Component component,
		Component subject, Point location, double shift) {
		Dimension ds = component.getSize();
		Dimension dm = subject.getSize();
		// Centers the two sizes, then offsets the result by location. For a 200x100 component over
		// a 600x400 subject, x = 300 - 100 = 200 and y = 200 - 50 = 150. A shift of 0.1 adds 60
		// and 40, and the cast truncates toward zero. If the component is larger than the subject,
		// the offsets go negative and place it up and to the left.
		int x = dm.width/2 - ds.width/2;
		int y = dm.height/2 - ds.height/2;
		x += (int)(shift*dm.width);
		y += (int)(shift*dm.height);
		component.setLocation(location.x+x, location.y+y);
	}

	public static void setLocationToCenterOfScreen(Component component) {
		Dimension ds = component.getSize();
		Toolkit toolkit = Toolkit.getDefaultToolkit();
		Dimension dm = toolkit.getScreenSize();
		// Same centering against the full screen size reported by the default Toolkit.
		int x = dm.width/2 - ds.width/2;
		int y = dm.height/2 - ds.height/2;
		component.setLocation(x, y);
	}

}
