/*
 * Builds, packs, places and shows a modal message dialog entirely inside its constructor. Because
 * the dialog is modal, construction blocks until the OK button or the window's close box disposes
 * it.
 */
package net.galdaza.awt;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/** Modal message with an OK button. The constructor shows it at location and returns once it is closed. */
public class MessageDialog extends Dialog {

	public MessageDialog(Frame frame, Point location, String title, String message, String okText) {
		super(frame, title, true);
		setLayout(new BorderLayout(0, 0));
		// The spaces pad the message so the packed label does not touch the dialog's edges.
		add("Center", new Label(" " + message + " ", Label.CENTER));
		Panel buttonPanel = new Panel(new FlowLayout());
		// Both this button and the close box call dispose, which ends the modal wait inside
		// setVisible.
		buttonPanel.add(new AJLButton(e -> dispose(), null, okText));
		add("South", buttonPanel);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
		// pack sizes the dialog from its contents before it is placed; location becomes its
		// top-left corner.
		pack();
		setLocation(location);
		setVisible(true);
	}
}
