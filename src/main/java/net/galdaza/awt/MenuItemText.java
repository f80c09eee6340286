/*
 * A menu item that, when chosen, opens a TextFrame with a fixed title, heading, text and images,
 * centered over a given component. The frame is created on the first selection and reused
 * afterwards, and it is moved back to center each time it is shown.
 */
package net.galdaza.awt;

import java.awt.Component;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MenuItemText extends MenuItem {

	Component component;
	Image iconImage;
	Image headingImage;
	String title;
	String heading;
	String text;
	String closeText;

	TextFrame textFrame;

	public MenuItemText(Component component, Image iconImage, Image headingImage, String label, String title, String heading, String text, String closeText) {

		super(label);

		this.component = component;
		this.iconImage = iconImage;
		this.headingImage = headingImage;
		this.title = title;
		this.heading = heading;
		this.closeText = closeText;

		this.text = text;

		init();

	}
	

	public MenuItemText(Component component, Image iconImage, Image headingImage, String label, String title, String heading, String[] text, String closeText) {

		super(label);

		this.component = component;
		this.iconImage = iconImage;
		this.headingImage = headingImage;
		this.heading = heading;
		this.title = title;
		this.closeText = closeText;

		// join lines into a single text
		this.text = "";
		// Each line is followed by a newline, so {"a", "b"} becomes "a\nb\n"; an empty array
		// leaves the text empty.
		for(int i = 0; i < text.length; i++) {
			this.text += text[i]+"\n";
		}

		init();

	}

	protected void init() {

		addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent event) {

				// Created lazily on the first selection, so later selections show the same frame
				// with its text unchanged.
				if(textFrame == null) {
					textFrame = new TextFrame(title, heading, text, closeText, iconImage, headingImage);
				}

				// update location
				AWTExt.setLocationToCenter(textFrame, component, component.getLocationOnScreen());

				// show
				textFrame.show();

			} // end of method

		} ); // end of actionListener

	} // end of method init


} // end of class MenuItemText
