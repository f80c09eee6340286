/*
 * Builds a reusable text window: the constructor adds a heading, a non-editable scrolling text
 * area and a close button, then packs, and the caller shows it. Both the button and the window's
 * close box only hide the frame. The frame and its text therefore stay alive and can be shown
 * again with setVisible(true).
 */
package net.galdaza.awt;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Frame showing a heading (image, else text), read-only text and a close button. Closing only
 * hides it, so the same frame can be shown again. The constructor does not show it.
 */
public class TextFrame extends Frame {

	protected TextArea textArea;
	protected AJLButton closeButton;

	public TextFrame(String title, String heading, String text, String closeText, Image iconImage, Image headingImage) {
		super(title);
		if (iconImage != null) {
			setIconImage(iconImage);
		}
		setLayout(new BorderLayout(0, 0));

		if (headingImage != null) {
			// The heading canvas centres the image horizontally and passes itself as the image
			// observer, so it is repainted as the image loads.
			add("North", new Canvas() {
				public void paint(Graphics g) {
					g.drawImage(headingImage, (getWidth() - headingImage.getWidth(this)) / 2, 0, this);
				}
				public Dimension getPreferredSize() {
					// Image.getWidth and getHeight return -1 while the size is not yet known. The
					// floor of 1 keeps the preferred size positive until then.
					return new Dimension(Math.max(1, headingImage.getWidth(this)), Math.max(1, headingImage.getHeight(this)));
				}
			});
		} else if (heading != null) {
			add("North", new Label(heading, Label.CENTER));
		}

		// The 20 rows and 60 columns set the packed size. With only a vertical scroll bar, AWT
		// wraps long lines.
		textArea = new TextArea(text, 20, 60, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textArea.setEditable(false);
		add("Center", textArea);

		Panel buttonPanel = new Panel(new FlowLayout());
		closeButton = new AJLButton(e -> setVisible(false), null, closeText);
		buttonPanel.add(closeButton);
		add("South", buttonPanel);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});

		// pack sizes the frame from the text area's rows and columns and the heading's preferred
		// size. Nothing is shown here.
		pack();
	}
}
