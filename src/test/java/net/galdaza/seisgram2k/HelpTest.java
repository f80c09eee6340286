/*
 * Checks the help and about windows against their sources. Help must show one button per name.N
 * entry of help.properties, each showing its text.N. The about text frame must be reused each time
 * it opens.
 */
package net.galdaza.seisgram2k;

import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.ActionEvent;
import java.util.Properties;

import org.junit.Test;

import net.galdaza.awt.*;

public class HelpTest {

	/** The newest showing frame of type. */
	static <T> T showing(Class<T> type) {
		Frame[] frames = Frame.getFrames();
		// Scans from the end of the list, so the most recently created match is returned.
		for (int i = frames.length - 1; i >= 0; i--)
			if (type.isInstance(frames[i]) && frames[i].isShowing())
				return type.cast(frames[i]);
		return null;
	}

	@Test
	public void helpShowsEachTopicOfHelpProperties() throws Exception {
		Properties help = new Properties();
		help.load(SeisGram2KFrame.class.getResourceAsStream("help.properties"));
		SeisGram2KFrame seisFrame = TestSac.start();
		seisFrame.actionPerformed(new ActionEvent(seisFrame.menuItemHelp, ActionEvent.ACTION_PERFORMED, ""));
		HelpFrame helpFrame = showing(HelpFrame.class);
		Panel contents = (Panel) helpFrame.getComponent(0);
		int topics = contents.getComponentCount() - 1; // a label, then a button per name.N
		// The buttons must cover name.0 to name.(topics-1), with no name entry after them.
		assertNotNull(help.getProperty("name." + (topics - 1)));
		assertNull(help.getProperty("name." + topics));
		// Component 4 comes after the leading label, so it is the button for topic 3.
		AJLButton topic = (AJLButton) contents.getComponent(4);
		assertEquals(help.getProperty("name.3"), topic.getLabel());
		helpFrame.actionPerformed(new ActionEvent(topic, ActionEvent.ACTION_PERFORMED, ""));
		assertEquals(help.getProperty("text.3"), ((TextArea) ((Container) helpFrame.getComponent(1)).getComponent(1)).getText());
		helpFrame.dispose();
		seisFrame.dispose();
	}

	@Test
	public void aboutShowsTheSameTextFrameEachTime() throws Exception {
		SeisGram2KFrame seisFrame = TestSac.start();
		MenuItem about = seisFrame.getMenuBar().getMenu(2).getItem(1);
		ActionEvent event = new ActionEvent(about, ActionEvent.ACTION_PERFORMED, "");
		about.getActionListeners()[0].actionPerformed(event);
		TextFrame first = showing(TextFrame.class);
		assertEquals(SeisGramText.ABOUT_TEXT, ((TextArea) first.getComponent(1)).getText());
		first.setVisible(false);
		// Opening about again must show the same frame, not a new one.
		about.getActionListeners()[0].actionPerformed(event);
		assertSame(first, showing(TextFrame.class));
		first.dispose();
		seisFrame.dispose();
	}
}
