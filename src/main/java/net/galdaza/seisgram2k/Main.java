/*
 * Starts the application from the command line. Arguments are split into a parameter table, read
 * through getParameter, and a list of seismogram locations. The frame is then built on the event
 * thread and opens all the locations as one gather.
 */
package net.galdaza.seisgram2k;

import java.awt.EventQueue;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Starts the seismogram viewer as an application: each name=value argument is a parameter, every
 * other argument a seismogram file or URL, opened together as the first gather.
 */
public class Main {

	protected Hashtable parameters = new Hashtable();

	public static void main(String[] args) {
		Main main = new Main();
		Vector urls = new Vector();
		for (int i = 0; i < args.length; i++) {
			int eq = args[i].indexOf('=');
			// Requiring eq > 0 leaves an argument that starts with '=' as a location. "a=b=c"
			// becomes key "a" with value "b=c".
			if (eq > 0) {
				main.parameters.put(args[i].substring(0, eq), args[i].substring(eq + 1));
			} else {
				SeismogramURL url = new SeismogramURL();
				url.URLname = args[i];
				urls.addElement(url);
			}
		}
		SeismogramURL[] seisURLs = new SeismogramURL[urls.size()];
		urls.copyInto(seisURLs);
		// the frame is built, shown and filled on the AWT event thread, so nothing touches its
		// menus while AWT creates the window
		EventQueue.invokeLater(() -> {
			SeisGram2KFrame seisFrame = new SeisGram2KFrame(main);
			seisFrame.setVisible(true);
			// No gather is opened when only parameters were given.
			if (seisURLs.length > 0) {
				seisFrame.openGather(seisURLs, null);
			}
		});
	}

	public String getParameter(String name) {
		// Returns null for a name that was never given.
		return (String) parameters.get(name);
	}

	public boolean isApplet() {
		return false;
	}
}
