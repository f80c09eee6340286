/*
 * Builds the viewer's main window and keeps its shared state: the open gathers, the one active
 * gather, and the tool whose controls fill the interaction panel. Menu items and tool buttons
 * report to actionPerformed. From there the user can open or save seismograms through modal
 * dialogs, show particle motion or help, or hand the interaction panel to a tool. Opening reads
 * each URL into a Seismogram and wraps the results in a GatherPanel that becomes active. Closing
 * one gather picks another active gather, and closing the last also closes the current tool. Every
 * change of active gather goes through setActiveGather, so menus, tool buttons and the current
 * tool follow it.
 */
package net.galdaza.seisgram2k;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Locale;
import java.util.Vector;

import net.galdaza.awt.AWTExt;
import net.galdaza.awt.HelpFrame;
import net.galdaza.awt.MenuItemText;
import net.galdaza.awt.ToolManager;
import net.galdaza.freq.FrequencyProcesses;
import net.galdaza.io.ASCIIOutputStream;
import net.galdaza.seisgram2k.liveseis.LiveSeisDescriptor;
import net.galdaza.seisgram2k.liveseis.LiveSeisDialog;
import net.galdaza.util.BinaryType;

/**
 * The main window of the seismogram viewer: menus, the row of tool buttons, the interaction panel
 * of the current tool, the gathers and a message line.
 */
public class SeisGram2KFrame extends Frame implements ActionListener, KeyListener {

	/**
	 * Source of the values returned by getParameter, and so by getConfiguration.
	 */
	public Main parent;
	/** The open gathers (GatherPanel). */
	public Vector gatherList = new Vector();
	/**
	 * The gather that save, particle motion, frequency processes and the tools act on. It is null
	 * while no gather is open, which also keeps Save and Particle motion disabled.
	 */
	protected GatherPanel activeGather;
	public int numDecimals = 2;
	/**
	 * Taken from SeisPick so that the name matches the lines that getPickString writes.
	 */
	public String pickFormatName = SeisPick.getFileFormatString();

	public MenuItem menuItemFileOpen;
	public MenuItem menuItemFileSave;
	public MenuItem menuItemFileLiveSeis;
	public MenuItem menuItemFileExit;
	public MenuItem menuItemViewParticleMotion;
	public MenuItem menuItemHelp;

	/** The tool managers whose buttons make the tool row. */
	protected Vector toolManagers = new Vector();
	/**
	 * The tool whose components sit in the interaction panel. It is null before any tool button is
	 * pressed and again after the last gather closes.
	 */
	protected ToolManager currentToolManager;
	/**
	 * Refilled by initializeInteractionPanel and emptied when the last gather closes.
	 */
	public Panel interactionPanel = new Panel(new GridLayout(1, 0));
	protected Panel gathersPanel = new Panel(new GridLayout(0, 1));
	public Label messageLabel = new Label(SeisGramText.READY);
	/**
	 * Byte order preselected in the open, save and live dialogs. It follows the first row of the
	 * last successful open.
	 */
	protected String binaryTypeName = BinaryType.binaryTypes[0];
	/**
	 * Read back after each open or save dialog, so the next file dialog starts in the directory
	 * the user last used.
	 */
	protected String fileDialogDirectory;

	public SeisGram2KFrame(Main parent) {
		super(SeisGramText.TITLE);
		this.parent = parent;

		MenuBar menuBar = new MenuBar();
		Menu menu = new Menu(SeisGramText.MENU_FILE);
		menu.add(menuItemFileOpen = AWTExt.newMenuItem(this, SeisGramText.OPEN + "..."));
		menu.add(menuItemFileSave = AWTExt.newMenuItem(this, SeisGramText.SAVE + "..."));
		// This item reports to a LiveSeisToolManager rather than to this frame, so actionPerformed
		// never sees it.
		menu.add(menuItemFileLiveSeis = AWTExt.newMenuItem(new LiveSeisToolManager(this), SeisGramText.LIVE_SEIS + "..."));
		menu.add(menuItemFileExit = AWTExt.newMenuItem(this, SeisGramText.EXIT));
		menuBar.add(menu);
		menu = new Menu(SeisGramText.MENU_VIEW);
		menu.add(menuItemViewParticleMotion = AWTExt.newMenuItem(this, SeisGramText.PARTICLE_MOTION + "..."));
		menuBar.add(menu);
		menu = new Menu(SeisGramText.MENU_HELP);
		menu.add(menuItemHelp = AWTExt.newMenuItem(this, SeisGramText.HELP + "..."));
		menu.add(new MenuItemText(this, null, null, SeisGramText.ABOUT + "...", SeisGramText.ABOUT, SeisGramText.TITLE,
				SeisGramText.ABOUT_TEXT, SeisGramText.CLOSE));
		menuBar.add(menu);
		setMenuBar(menuBar);

		Panel toolPanel = new Panel(new FlowLayout(FlowLayout.LEFT));
		// Builds the four tools by index, each in its own try. A tool that fails to build is
		// reported on the console and the message line, and the others still get their buttons.
		for (int i = 0; i < 4; i++) {
			try {
				ToolManager toolManager = i == 0 ? new FilterToolManager(this) : i == 1 ? new FrequencyToolManager(this)
						: i == 2 ? new TravelTimeToolManager(this) : new EventToolManager(this);
				toolManagers.addElement(toolManager);
				toolPanel.add(toolManager.button);
			} catch (Exception e) {
				String str = SeisGramText.ERROR + ": " + e;
				System.out.println(str);
				writeMessage(str);
			}
		}
		// The tool buttons sit above the interaction panel, both in the north; gathers fill the
		// center and the message line the south.
		Panel north = new Panel(new GridLayout(0, 1));
		north.add(toolPanel);
		north.add(interactionPanel);
		setLayout(new BorderLayout());
		add("North", north);
		add("Center", gathersPanel);
		add("South", messageLabel);

		// Closing the window ends the whole program, as Exit does.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		setSize(1000, 700);
		// Runs last because it enables menu items that must already exist. With no gather open,
		// Save and Particle motion start disabled.
		setAWTStates();
	}

	public String getParameter(String name) {
		return parent.getParameter(name);
	}

	/** The int parameter "configuration", 0 when absent. */
	public int getConfiguration() {
		try {
			return Integer.parseInt(getParameter("configuration"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public void writeMessage(String message) {
		// The token "_READY" lets callers restore the ready text without using the SeisGramText
		// constant.
		messageLabel.setText("_READY".equals(message) ? SeisGramText.READY : message);
	}

	public void printOptionalClassesNotFoundMessage(String name) {
		String str = SeisGramText.ERROR + ": optional classes not found: " + name;
		System.out.println(str);
		writeMessage(str);
	}

	public GatherPanel getActiveGather() {
		return activeGather;
	}

	/** Makes gather active and brings the tool buttons and the current tool up to date. */
	public void setActiveGather(GatherPanel gather) {
		GatherPanel previous = activeGather;
		activeGather = gather;
		// The old gather is repainted so it redraws now that it is no longer active, and the new
		// one is repainted below.
		if (previous != null) {
			previous.repaint();
		}
		setAWTStates();
		// With null, for example after the last gather closed, only the menus and tool buttons are
		// updated; the current tool is not refreshed.
		if (gather != null) {
			gather.repaint();
			if (currentToolManager != null) {
				currentToolManager.updateComponents();
			}
		}
	}

	protected void setAWTStates() {
		// Each tool sets its own button state; Save and Particle motion need an active gather.
		for (int i = 0; i < toolManagers.size(); i++) {
			((ToolManager) toolManagers.elementAt(i)).setAWTStates();
		}
		menuItemFileSave.setEnabled(activeGather != null);
		menuItemViewParticleMotion.setEnabled(activeGather != null);
	}

	/**
	 * The previous tool is closed first, then the panel is cleared and its layout reset. Only then
	 * does the new tool activate, place its components and update them, and validate shows the
	 * result. Pressing the button of the current tool runs the same steps on it again.
	 */
	public void initializeInteractionPanel(ToolManager toolManager) {
		if (currentToolManager != null) {
			currentToolManager.close();
		}
		currentToolManager = toolManager;
		interactionPanel.removeAll();
		interactionPanel.setLayout(new GridLayout(1, 0));
		toolManager.activate();
		toolManager.layoutComponents(interactionPanel);
		toolManager.updateComponents();
		validate();
	}

	/**
	 * Reads every URL into a new gather, live when liveSeisDesc is given; a URL that cannot be
	 * read gives a message and the others still open. Returns null when none could be read.
	 */
	public GatherPanel openGather(SeismogramURL[] urls, LiveSeisDescriptor liveSeisDesc) {
		// Rows that fail are dropped, so a gather can have fewer rows than urls. For example,
		// three URLs with the second unreadable give a two-row gather and one error message.
		Vector seismograms = new Vector();
		for (int i = 0; i < urls.length; i++) {
			try {
				seismograms.addElement(new Seismogram(urls[i]));
			} catch (Exception e) {
				String str = SeisGramText.ERROR_READING + ": " + urls[i].URLname + ": " + e;
				System.out.println(str);
				writeMessage(str);
			}
		}
		if (seismograms.size() == 0) {
			return null;
		}
		Seismogram[] seis = new Seismogram[seismograms.size()];
		seismograms.copyInto(seis);
		GatherPanel gather = new GatherPanel(this, seis, liveSeisDesc);
		addGather(gather);
		return gather;
	}

	/**
	 * Appends gather to the list and to the bottom of the gathers panel, then makes it active.
	 */
	public void addGather(GatherPanel gather) {
		gatherList.addElement(gather);
		gathersPanel.add(gather);
		// Set before activate so that the current tool already sees the new gather when it
		// reactivates.
		activeGather = gather;
		if (currentToolManager != null) {
			currentToolManager.activate();
		}
		setActiveGather(gather);
		validate();
	}

	public void closeGather(GatherPanel gather) {
		gatherList.removeElement(gather);
		gathersPanel.remove(gather);
		// Closing the last gather also closes the current tool and empties its panel, since no
		// gather is left for it to act on.
		if (gatherList.isEmpty()) {
			if (currentToolManager != null) {
				currentToolManager.close();
				currentToolManager = null;
			}
			interactionPanel.removeAll();
			interactionPanel.repaint();
			setActiveGather(null);
		} else if (activeGather == gather) {
			setActiveGather((GatherPanel) gatherList.lastElement());
		}
		validate();
	}

	/** Applies process to every seismogram of the active gather. */
	public void applyFreqProcess(FrequencyProcesses process) {
		GatherPanel gather = getActiveGather();
		if (gather == null) {
			return;
		}
		// Each process call replaces the samples array of its seismogram, using that seismogram's
		// sample interval. The gather repaints once, at the end.
		for (int i = 0; i < gather.seismograms.length; i++) {
			Seismogram seis = gather.seismograms[i];
			seis.samples = process.apply(seis.samples, seis.sampleInterval);
		}
		gather.repaint();
	}

	/** Writes each user pick of every gather as begin + pick line + end; returns the count. */
	public int writePickList(ASCIIOutputStream out, String begin, String end) throws IOException {
		// Walks the gathers in list order and each gather's picks in stored order. For example,
		// two gathers with three and one picks write four lines and return 4.
		int count = 0;
		for (int i = 0; i < gatherList.size(); i++) {
			Vector picks = ((GatherPanel) gatherList.elementAt(i)).picks;
			for (int j = 0; j < picks.size(); j++) {
				out.writeWord(begin + ((SeisPick) picks.elementAt(j)).getPickString() + end);
				count++;
			}
		}
		return count;
	}

	/** Shows the live seismogram dialog and opens a live gather from what it returns. */
	public void openLiveSeis(int gatherIndex) {
		// The dialog's static descriptor is saved before showing, so a newly published result can
		// be told from an unchanged one.
		LiveSeisDescriptor previous = LiveSeisDialog.currentLiveSeisDesc;
		LiveSeisDialog dialog = new LiveSeisDialog(this, 3, gatherIndex, Seismogram.channelFormats,
				Seismogram.channelFormats[0], BinaryType.binaryTypes, binaryTypeName, previous);
		AWTExt.setLocationToCenter(dialog, this, getLocationOnScreen());
		dialog.show();
		LiveSeisDescriptor liveSeisDesc = dialog.getLiveSeisDescriptor();
		dialog.dispose();
		// Open publishes a new descriptor; Cancel clears it and a window close leaves the old one
		if (liveSeisDesc != null && liveSeisDesc != previous) {
			// The gather gets a new descriptor built from the published one, and the template URLs
			// are opened as the gather's seismograms.
			openGather(liveSeisDesc.segmentURLTemplate, new LiveSeisDescriptor(liveSeisDesc));
		}
	}

	/**
	 * The load dialog is numbered for the next gather index, gatherList.size(). An empty result
	 * opens nothing.
	 */
	protected void openSeismograms() {
		SeismogramURLDialog dialog = new SeismogramURLDialog(this, 3, null, gatherList.size(), Seismogram.channelFormats,
				Seismogram.channelFormats[0], BinaryType.binaryTypes, binaryTypeName, true);
		dialog.setFileDialogDirectory(fileDialogDirectory);
		AWTExt.setLocationToCenter(dialog, this, getLocationOnScreen());
		dialog.show();
		SeismogramURL[] urls = dialog.getURLs();
		fileDialogDirectory = dialog.getFileDialogDirectory();
		dialog.dispose();
		if (urls.length > 0) {
			// Remembers the byte order of the first row for the next dialog.
			binaryTypeName = urls[0].binaryTypeName;
			openGather(urls, null);
		}
	}

	/** Saves each seismogram of the active gather to the path of its row, as SAC. */
	protected void saveSeismograms() {
		// Reached from the Save item, which setAWTStates enables only while a gather is active.
		GatherPanel gather = getActiveGather();
		// Rows are prefilled with each seismogram's source, so the user edits paths instead of
		// typing them.
		SeismogramURL[] urls = new SeismogramURL[gather.seismograms.length];
		for (int i = 0; i < urls.length; i++) {
			urls[i] = gather.seismograms[i].seismogramURL;
		}
		SeismogramURLDialog dialog = new SeismogramURLDialog(this, urls.length, urls, gatherList.indexOf(gather),
				Seismogram.channelFormats, Seismogram.channelFormats[0], BinaryType.binaryTypes, binaryTypeName, false);
		dialog.setFileDialogDirectory(fileDialogDirectory);
		AWTExt.setLocationToCenter(dialog, this, getLocationOnScreen());
		dialog.show();
		fileDialogDirectory = dialog.getFileDialogDirectory();
		for (int i = 0; i < urls.length; i++) {
			SeismogramURL url = dialog.seismogramURL[i];
			// Rows left empty are skipped, so a subset can be saved. Row i always writes
			// seismogram i.
			if (url == null || url.URLname.trim().length() == 0) {
				continue;
			}
			try {
				// Each row is written on its own. A failure shows a message and the loop goes on,
				// so the message line ends with the result of the last row tried.
				gather.seismograms[i].write(url.URLname.trim(), url.binaryTypeName);
				writeMessage(SeisGramText.SAVE + ": " + url.URLname.trim());
			} catch (IOException e) {
				writeMessage(SeisGramText.ERROR_WRITING + ": " + url.URLname + ": " + e);
			}
		}
		// Disposed only after the loop, because the rows are read from the dialog's seismogramURL
		// array.
		dialog.dispose();
	}

	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// Sources are matched against the menu items and buttons created in the constructor.
		if (source.equals(menuItemFileOpen)) {
			openSeismograms();
		} else if (source.equals(menuItemFileSave)) {
			saveSeismograms();
		} else if (source.equals(menuItemFileExit)) {
			System.exit(0);
		} else if (source.equals(menuItemViewParticleMotion)) {
			// Particle motion needs at least three rows; the menu item is enabled only while a
			// gather is active.
			if (activeGather.seismograms.length < 3) {
				writeMessage(SeisGramText.ERROR_PARTICLE_MOTION_SEISMOGRAMS);
			} else {
				new ParticleMotionFrame(this, activeGather);
			}
		} else if (source.equals(menuItemHelp)) {
			new HelpFrame(SeisGramText.TITLE + " " + SeisGramText.HELP, 700, 450, getClass(), null, "help",
					Locale.getDefault(), getIconImage());
		} else {
			// Any other source is checked against the tool buttons, and a match hands the
			// interaction panel to that tool.
			for (int i = 0; i < toolManagers.size(); i++) {
				ToolManager toolManager = (ToolManager) toolManagers.elementAt(i);
				if (source.equals(toolManager.button)) {
					initializeInteractionPanel(toolManager);
				}
			}
		}
	}

	/**
	 * Key events are received but ignored.
	 */
	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}
}
