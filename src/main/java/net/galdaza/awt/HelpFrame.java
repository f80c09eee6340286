/*
 * Builds a help window from a properties file. It tries the file for the given locale, then the
 * default locale, then a base file with no locale, and at each step looks in the calling class's
 * resources before the code base. Each consecutive name.N/text.N pair becomes one AJLButton in a
 * left contents column. Pressing a button highlights it and shows its text in a read-only text
 * area. If no file can be opened or parsed, the frame is disposed and the constructor returns
 * without showing it.
 */
package net.galdaza.awt;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

import net.galdaza.io.GeneralInputStream;

public class HelpFrame extends Frame implements ActionListener, KeyListener {

	protected ResourceBundle resourceBundle;
	protected Vector nameVector = new Vector();
	protected Vector textVector = new Vector();
	protected Vector buttonVector = new Vector();
	protected TextArea textArea;
	protected Panel contentsPanel = new Panel();
	protected Label messageLabel = new Label();
	protected Label contentsLabel = new Label();
	protected AJLButton activeButton;

	public HelpFrame(String appName, int width, int height, Class callingClass, URL codeBase, String baseFileName, Locale locale, Image iconImage) {

		super(appName);

		setIconImage(iconImage);

		String locString = locale.toString();
		// Drops a trailing underscore-space pair from the locale string so it does not end up in
		// the file name.
		if(locString.endsWith("_ ")) {
			locString = locString.substring(0, locString.length()-2);
		}
		// For base "help" and locale en_US this gives "help_en_US.properties".
		String fileName = baseFileName+"_"+locString+".properties";
		String message = "";

		// try the class resources first, then the code base
		InputStream resourceStream = callingClass.getResourceAsStream(fileName);

		if(resourceStream == null) {
			resourceStream = GeneralInputStream.openStream(codeBase, fileName, true);
		}
		// Each failed name is appended to message, which is printed only if all three attempts
		// fail.
		if(resourceStream == null) {
			message += "ERROR: opening help text file: " + fileName + "\n";
			fileName = baseFileName+"_"+Locale.getDefault().toString()+".properties";
			resourceStream = callingClass.getResourceAsStream(fileName);
			if(resourceStream == null) {
				resourceStream = GeneralInputStream.openStream(codeBase, fileName, true);
			}
		}
		if(resourceStream == null) {
			message += "ERROR: opening help text file: " + fileName + "\n";
			fileName = baseFileName+".properties";
			resourceStream = callingClass.getResourceAsStream(fileName);
			if(resourceStream == null) {
				resourceStream = GeneralInputStream.openStream(codeBase, fileName, true);
			}
		}
		// Returning here leaves textArea and the panels unbuilt, so the frame is never laid out or
		// shown.
		if(resourceStream == null) {
			message += "ERROR: opening help text file: " + fileName;
			System.out.println(message);
			dispose();
			return;
		}

		// The finally block closes the stream whether parsing succeeded or failed.
		try {
			resourceBundle = new PropertyResourceBundle(resourceStream);
		} catch (IOException e) {
			System.out.println(e);
			message = "ERROR: creating help text resource bunde : "+baseFileName;
			System.out.println(message);
			dispose();
			return;
		} finally {
			try {
				resourceStream.close();
			} catch (IOException e) {
			}
		}

		// Must run after the bundle is loaded, because it reads the entries from it.
		setContentsPanel(contentsPanel);

		Panel helpPanel = new Panel();
		helpPanel.setLayout(new BorderLayout(0, 0));
		helpPanel.add("North", messageLabel);
		textArea = new TextArea(" ", 0, 0, TextArea.SCROLLBARS_VERTICAL_ONLY);
		textArea.setEditable(false);
		helpPanel.add("Center", textArea);

		setLayout(new BorderLayout(0, 0));
		add("West", contentsPanel);
		add("Center", helpPanel);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});

		// When at least one topic was read, the first one is shown and highlighted at start.
		if(textVector.size() > 0) {
			writeMessage(nameVector.elementAt(0)+":");
			textArea.setText((String)textVector.elementAt(0));
			selectButton((AJLButton)buttonVector.elementAt(0));
		} else {
			writeMessage("ERROR: No help documentation found.");
		}

		setSize(width, height);
		setVisible(true);
	}

	private void setContentsPanel(Panel panel) {

		String name;
		String text;
		AJLButton button;

		// Zero rows means a single column that grows one row per added component.
		panel.setLayout(new GridLayout(0,1));

		try {
			// The "text.contents" key is optional; without it the heading falls back to
			// "Contents:".
			contentsLabel.setText(" "+resourceBundle.getString("text.contents")+":");
		} catch (MissingResourceException e) {
			contentsLabel.setText("Contents:");
		}
		panel.add(contentsLabel);

		// read consecutive name.N / text.N entries until a name is missing
		for (int i = 0; ; i++) {
			// Reading stops at the first missing name.N, so a gap ends the list: with name.0,
			// name.1 and name.3 only two topics appear. A missing text.N shows "???".
			try {
				name = resourceBundle.getString("name."+i);
			} catch (MissingResourceException e) {
				break;
			}
			try {
				text = resourceBundle.getString("text."+i);
			} catch (MissingResourceException e) {
				text = "???";
			}
			nameVector.addElement(name);
			textVector.addElement(text);
			// The frame itself is the action and key listener for every topic button.
			button  = new AJLButton(this, this, name);
			panel.add(button);
			buttonVector.addElement(button);
		}

	}

	/**
	 * Only resets the label fonts, derived from the current graphics font: contents is bold at the
	 * same size, the message is bold at 4/3 size (12 becomes 16).
	 */
	public void paint(Graphics g) {
		if(contentsLabel != null) {
			Font font = g.getFont();
			contentsLabel.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
		}
		if(messageLabel != null) {
			Font font = g.getFont();
			messageLabel.setFont(new Font(font.getName(), Font.BOLD, 4*font.getSize()/3));
		}
	}

	/**
	 * Restores the previously active button to normal colors before highlighting the new one, so
	 * at most one button is highlighted at a time.
	 */
	protected void selectButton(AJLButton button) {
		if(activeButton != null) {
			activeButton.setForeground(AJLColor.textText);
			activeButton.setBackground(AJLColor.control);
		}
		button.setForeground(AJLColor.textHighlightText);
		button.setBackground(AJLColor.controlLtHighlight);
		activeButton = button;
	}

/*---------------------ActionListener-----------------------------*/

	public void actionPerformed(ActionEvent event) {
		int i;
		// nameVector, textVector and buttonVector are filled together, so one index matches a
		// button to its name and text.
		for (i=0; i<buttonVector.size(); i++) {
			if(event.getSource().equals(buttonVector.elementAt(i)) ) {
				selectButton((AJLButton)buttonVector.elementAt(i));
				writeMessage(nameVector.elementAt(i)+":");
				textArea.setText((String)textVector.elementAt(i));
			}
		}
	}

/*--------------------KeyListener---------------------------------*/

	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}

	public void writeMessageToConsole(String message) {
		System.out.println(message);
	}

	void writeMessage(String message) {
		messageLabel.setText(message);
	}


} // end of class HelpFrame
