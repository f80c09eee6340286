/*
 * Drives a toolbar panel that overlays TauP-predicted seismic phase arrivals on gathers. The user
 * edits origin time, epicentral distance and source depth for the active gather through text
 * fields and left/right arrow buttons; each change is written into the GatherPanel, recomputed
 * with one shared TauP_Time and turned into SeisPick markers. The TauP_Time is built lazily when
 * activate calls initTauP, which then initializes every gather, either from a taup.source
 * parameter string or by searching for a distance whose first P, Pdiff or PKP arrival falls early
 * in the trace. Distance is stored in degrees in the gather and only scaled for display, and the
 * units, depth step and fix mode are static, so all instances share them. Text fields are
 * refreshed from the gather after every change and stay null until layoutComponents has run.
 */
package net.galdaza.seisgram2k;

import edu.sc.seis.TauP.Arrival;
import edu.sc.seis.TauP.TauP_Time;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.StringTokenizer;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.AWTExt;
import net.galdaza.awt.LeftRightButton;
import net.galdaza.awt.ToolManager;
import net.galdaza.util.NumberFormat;
import net.galdaza.util.TimeInstant;

/**
 * Sets the inherited label and button in its constructor and also receives the panel's key events
 * through the listener methods below.
 */
public class TravelTimeToolManager extends ToolManager {

	protected SeisGram2KFrame seisFrame;
	protected AJLButton buttonOptionsTravelTime;

	/**
	 * Kilometre-to-degree factor, close to 1/111.1, the km per degree also used in
	 * setOptimalInitialTauP; 1000 km times 0.009 is 9 degrees.
	 */
	protected static final double DEG_PER_KM = 0.009;
	/**
	 * Static, so the display units, depth step, multiplier and fix mode below are shared by every
	 * instance and change only through the static setters.
	 */
	protected static String travelTimeDistanceUnits;
	protected static double travelTimeDepthStep;
	/**
	 * The gather keeps distance in degrees and the field shows dist / multiplier, so with km units
	 * a stored 9 degrees reads as 1000.
	 */
	protected static double travelTimeDistMultiplier;
	/**
	 * Kept mutually exclusive by the two fix-mode setters; only travelTimeFixFirstArrival is read
	 * when arrivals are recomputed.
	 */
	protected static boolean travelTimeFixOtime;
	protected static boolean travelTimeFixFirstArrival;
	/**
	 * Set and cleared by the key listener; any arrow-button step taken while it is true is
	 * multiplied by ten.
	 */
	public boolean shiftKeyDown = false;
	/**
	 * Origin time of the active gather as a TimeInstant, refreshed by setOtimeTextFields; its
	 * year, month and day are reused when the time fields are parsed.
	 */
	protected TimeInstant travelTimeOtime;
	protected LeftRightButton buttonTravelTimeDist;
	protected TextField textFieldTravelTimeDist;
	protected Label labelTravelTimeDistanceUnits;
	protected LeftRightButton buttonTravelTimeDepth;
	protected TextField textFieldTravelTimeDepth;
	protected LeftRightButton buttonTravelTimeOtimeHour;
	protected TextField textFieldTravelTimeOtimeHour;
	protected TextField textFieldTravelTimeOtimeMin;
	protected LeftRightButton buttonTravelTimeOtimeMin;
	protected TextField textFieldTravelTimeOtimeSec;
	protected LeftRightButton buttonTravelTimeOtimeSec;
	/**
	 * Created once by initTauP and shared by all gathers; setTravelTimePhaseList does nothing
	 * while it is null.
	 */
	protected TauP_Time tauPtime;
	protected String tauPmodelName;

	/**
	 * Phase list last accepted by TauP; it stays unchanged when parsing a new list fails.
	 */
	protected String travelTimePhaseList;

	/**
	 * Starts in degree units. Outside an applet it probes a TauP class by name and selects
	 * fix-first-arrival mode, so a missing toolkit fails construction with a message and the
	 * rethrown ClassNotFoundException rather than at first use. The model defaults to iasp91 when
	 * no taup.model parameter is given.
	 */
	public TravelTimeToolManager(SeisGram2KFrame seisFrame) throws Exception {
		this.seisFrame = seisFrame;
		label = SeisGramText.TRAVEL_TIME;
		button = new AJLButton(seisFrame, seisFrame, label + "...");

		setTravelTimeDistanceUnits(SeisGramText.DEG);
		if (!seisFrame.parent.isApplet()) {
			try {
				Class.forName("edu.sc.seis.TauP.TauPException");
				setTravelTimeFixFirstArrival();
			} catch (ClassNotFoundException e) {
				seisFrame.printOptionalClassesNotFoundMessage("TauP toolkit");
				throw e;
			}
		}

		tauPmodelName = seisFrame.getParameter("taup.model");
		if (tauPmodelName == null) {
			tauPmodelName = "iasp91";
		}

	}

	/**
	 * A missing TauP class (NoClassDefFoundError) is reported to the user; other errors and
	 * exceptions are only printed to the console, leaving the tool without arrivals.
	 */
	public void activate() {
		try {
			initTauP();
		} catch (NoClassDefFoundError ex) {
			String str = "ERROR: Initializing TauP: " + ex;
			System.out.println(str);
			seisFrame.writeMessage(str);
			seisFrame.printOptionalClassesNotFoundMessage("TauP toolkit");
			return;
		} catch (Error er) {
			System.out.println("CAUGHT: Error");
		} catch (Exception ec) {
			System.out.println("CAUGHT: Exception");
		}
	}

	/**
	 * Builds one GridBag row: tool label, origin time as hour, minute and second fields each with
	 * an arrow pair, then distance, depth and the options button. The key listener is removed
	 * before being added so repeated layouts don't register it twice.
	 */
	public void layoutComponents(Panel panel) {

		panel.removeKeyListener(this);
		panel.addKeyListener(this);

		GridBagLayout gridbag = new GridBagLayout();
		GridBagConstraints c = new GridBagConstraints();
		panel.setLayout(gridbag);
		c.fill = GridBagConstraints.BOTH;
		c.weightx = 1.0;
		Label label = AWTExt.initPanelLabel(this.label + ":  ", panel);
		gridbag.setConstraints(label, c);
		c.weightx = 0.5;
		label = AWTExt.initPanelLabel(SeisGramText.OTIME + ":", Label.RIGHT, panel);
		gridbag.setConstraints(label, c);
		this.textFieldTravelTimeOtimeHour = AWTExt.newTextField(this, this, 2);
		panel.add(this.textFieldTravelTimeOtimeHour);
		buttonTravelTimeOtimeHour = AWTExt.initPanelLeftRightButton(panel, this, this);
		label = AWTExt.initPanelLabel("h", panel);
		gridbag.setConstraints(label, c);
		this.textFieldTravelTimeOtimeMin = AWTExt.newTextField(this, this, 2);
		panel.add(this.textFieldTravelTimeOtimeMin);
		buttonTravelTimeOtimeMin = AWTExt.initPanelLeftRightButton(panel, this, this);
		label = AWTExt.initPanelLabel("m", panel);
		gridbag.setConstraints(label, c);
		this.textFieldTravelTimeOtimeSec = AWTExt.newTextField(this, this, 5);
		panel.add(this.textFieldTravelTimeOtimeSec);
		buttonTravelTimeOtimeSec = AWTExt.initPanelLeftRightButton(panel, this, this);
		label = AWTExt.initPanelLabel("s", panel);
		gridbag.setConstraints(label, c);
		// Fills the three time fields now that they exist; before this the setter skips the null
		// fields.
		setOtimeTextFields();
		label = AWTExt.initPanelLabel(SeisGramText.DISTANCE + ":", Label.RIGHT, panel);
		gridbag.setConstraints(label, c);
		// Shown in display units, the stored degree value divided by the multiplier.
		this.textFieldTravelTimeDist = AWTExt.newTextField(this, this,
				String.valueOf(seisFrame.getActiveGather().getTravelTimeDist() / travelTimeDistMultiplier), 3);
		panel.add(this.textFieldTravelTimeDist);
		buttonTravelTimeDist = AWTExt.initPanelLeftRightButton(panel, this, this);
		labelTravelTimeDistanceUnits = AWTExt.initPanelLabel(travelTimeDistanceUnits, panel);
		gridbag.setConstraints(labelTravelTimeDistanceUnits, c);
		setDistanceTextFields();
		label = AWTExt.initPanelLabel(SeisGramText.DEPTH + ":", Label.RIGHT, panel);
		gridbag.setConstraints(label, c);
		this.textFieldTravelTimeDepth = AWTExt.newTextField(this, this,
				String.valueOf(seisFrame.getActiveGather().getTravelTimeDepth()), 3);
		panel.add(this.textFieldTravelTimeDepth);
		buttonTravelTimeDepth = AWTExt.initPanelLeftRightButton(panel, this, this);
		label = AWTExt.initPanelLabel(SeisGramText.KM, panel);
		gridbag.setConstraints(label, c);
		setDepthTextFields();
		this.buttonOptionsTravelTime = AWTExt.initPanelButton(SeisGramText.OPTIONS + "...", panel, this, this);
		gridbag.setConstraints(buttonOptionsTravelTime, c);

		panel.validate();

	}

	/**
	 * Each field setter checks for null because the fields exist only after layoutComponents.
	 */
	void setDistanceTextFields() {
		if (this.textFieldTravelTimeDist != null) {
			this.textFieldTravelTimeDist
					.setText(String.valueOf(seisFrame.getActiveGather().getTravelTimeDist() / travelTimeDistMultiplier));
		}
	}

	void setDepthTextFields() {
		if (this.textFieldTravelTimeDepth != null) {
			this.textFieldTravelTimeDepth.setText(String.valueOf(seisFrame.getActiveGather().getTravelTimeDepth()));
		}
	}

	/**
	 * The gather keeps origin time as seconds relative to its reference time; this converts it to
	 * a calendar TimeInstant, caches it and shows hour, minute and seconds, the seconds with
	 * numDecimals places in a width of numDecimals + 3.
	 */
	void setOtimeTextFields() {
		this.travelTimeOtime = seisFrame.getActiveGather()
				.refTimeToTimeInstant(seisFrame.getActiveGather().getTravelTimeOtime());
		if (this.textFieldTravelTimeOtimeHour != null) {
			this.textFieldTravelTimeOtimeHour.setText(String.valueOf(this.travelTimeOtime.getHours()));
		}
		if (this.textFieldTravelTimeOtimeMin != null) {
			this.textFieldTravelTimeOtimeMin.setText(String.valueOf(this.travelTimeOtime.getMinutes()));
		}
		if (this.textFieldTravelTimeOtimeSec != null) {
			this.textFieldTravelTimeOtimeSec.setText(NumberFormat.floatString(
					(float) this.travelTimeOtime.getSeconds(),
					seisFrame.numDecimals + 3, seisFrame.numDecimals));
		}
	}

	/**
	 * Returns 0 on success or -1 on failure. A field that doesn't parse returns -1 at once and
	 * leaves its text as typed; a time the gather rejects restores the fields from the gather.
	 * Year, month and day come from the cached travelTimeOtime, so only the time of day can be
	 * edited: changing minutes from 58 to 59 moves the origin 60 s later on the same day.
	 */
	int setTravelTimeOtimeFromText() {
		double sec = 0.;
		int min = 0;
		int hour = 0;
		try {
			sec = Double.valueOf(this.textFieldTravelTimeOtimeSec.getText()).doubleValue();
		} catch (NumberFormatException e) {
			return (-1);
		}
		try {
			min = Integer.valueOf(this.textFieldTravelTimeOtimeMin.getText()).intValue();
		} catch (NumberFormatException e) {
			return (-1);
		}
		try {
			hour = Integer.valueOf(this.textFieldTravelTimeOtimeHour.getText()).intValue();
		} catch (NumberFormatException e) {
			return (-1);
		}
		TimeInstant tempTravelTimeOtime = new TimeInstant(
				this.travelTimeOtime.getYear(), this.travelTimeOtime.getMonth(), this.travelTimeOtime.getDate(),
				hour, min, sec);
		if (seisFrame.getActiveGather().setTravelTimeOtime(tempTravelTimeOtime) < 0) {
			setOtimeTextFields();
			return (-1);
		}
		// Refresh the fields in the gather's own format before caching the accepted instant.
		setOtimeTextFields();
		this.travelTimeOtime = tempTravelTimeOtime;
		return (0);
	}

	/**
	 * Update GUI components to reflect current state.
	 *
	 */
	public void updateComponents() {
		setOtimeTextFields();
		setDistanceTextFields();
		setDepthTextFields();
	}

	/**
	 * Set GUI elements enabled or disabled where needed.
	 *
	 */
	public void setAWTStates() {
		// The tool button is usable only while a gather is active.
		button.setEnabled(seisFrame.getActiveGather() != null);
	}

	/**
	 * Releases the TauP state held by every gather in the frame's list.
	 */
	public void close() {
		for (int i = 0; i < seisFrame.gatherList.size(); i++) {
			((GatherPanel) seisFrame.gatherList.elementAt(i)).closeTauP();
		}
	}

	/**
	 * Dispatches by event source. Arrow buttons step the active gather by a fixed amount, ten
	 * times that with Shift held, refresh the matching field and recompute arrivals; text fields
	 * hand their text to the gather and recompute only when it is accepted, otherwise the field is
	 * restored.
	 */
	public void actionPerformed(ActionEvent event) {

		if (event.getSource().equals(buttonTravelTimeDist.right)) {
			// One display unit: 1 degree, or in km mode 1 * 0.009 degrees stored, which is 1 km;
			// Shift makes it 10.
			double distInc = 1.;
			if (shiftKeyDown) {
				distInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeDist(seisFrame.getActiveGather().getTravelTimeDist() + distInc * travelTimeDistMultiplier);
			setDistanceTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeDist.left)) {
			double distInc = 1.;
			if (shiftKeyDown) {
				distInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeDist(seisFrame.getActiveGather().getTravelTimeDist() - distInc * travelTimeDistMultiplier);
			setDistanceTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(textFieldTravelTimeDist)) {
			// The gather parses the text and scales it by the multiplier; a negative return means
			// it was rejected.
			if (seisFrame.getActiveGather().setTravelTimeDist(textFieldTravelTimeDist.getText(), travelTimeDistMultiplier) < 0) { 
				setDistanceTextFields();
				return;
			}
			setDistanceTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeDepth.right)) {
			// Depth is always in km and its step follows the units: 5 km in degree mode, 1 km in
			// km mode, or 50 and 10 with Shift.
			double depthInc = travelTimeDepthStep;
			if (shiftKeyDown) {
				depthInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeDepth(seisFrame.getActiveGather().getTravelTimeDepth() + depthInc);
			setDepthTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeDepth.left)) {
			double depthInc = travelTimeDepthStep;
			if (shiftKeyDown) {
				depthInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeDepth(seisFrame.getActiveGather().getTravelTimeDepth() - depthInc);
			setDepthTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(textFieldTravelTimeDepth)) {
			if (seisFrame.getActiveGather().setTravelTimeDepth(textFieldTravelTimeDepth.getText()) < 0) {
				setDepthTextFields();
				return;
			}
			setDepthTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeOtimeSec.right)) {
			// Seconds arrows move the origin by 1 s, minutes by 60 s and hours by 3600 s, or 10,
			// 600 and 36000 s with Shift.
			double otimeInc = 1.;
			if (shiftKeyDown) {
				otimeInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeOtime(seisFrame.getActiveGather().getTravelTimeOtime() + otimeInc);
			setOtimeTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeOtimeSec.left)) {
			double otimeInc = 1.;
			if (shiftKeyDown) {
				otimeInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeOtime(seisFrame.getActiveGather().getTravelTimeOtime() - otimeInc);
			setOtimeTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(textFieldTravelTimeOtimeSec)) {
			// setTravelTimeOtimeFromText reads all three fields, so Enter in any one of them
			// applies the whole edited time.
			if (setTravelTimeOtimeFromText() < 0) {
				return;
			}
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeOtimeMin.right)) {
			double otimeInc = 60.;
			if (shiftKeyDown) {
				otimeInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeOtime(seisFrame.getActiveGather().getTravelTimeOtime() + otimeInc);
			setOtimeTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeOtimeMin.left)) {
			double otimeInc = 60.;
			if (shiftKeyDown) {
				otimeInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeOtime(seisFrame.getActiveGather().getTravelTimeOtime() - otimeInc);
			setOtimeTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(textFieldTravelTimeOtimeMin)) {
			if (setTravelTimeOtimeFromText() < 0) {
				return;
			}
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeOtimeHour.right)) {
			double otimeInc = 60. * 60.;
			if (shiftKeyDown) {
				otimeInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeOtime(seisFrame.getActiveGather().getTravelTimeOtime() + otimeInc);
			setOtimeTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonTravelTimeOtimeHour.left)) {
			double otimeInc = 60. * 60.;
			if (shiftKeyDown) {
				otimeInc *= 10.;
			}
			seisFrame.getActiveGather().setTravelTimeOtime(seisFrame.getActiveGather().getTravelTimeOtime() - otimeInc);
			setOtimeTextFields();
			updateTauP();
			return;
		} else if (event.getSource().equals(textFieldTravelTimeOtimeHour)) {
			if (setTravelTimeOtimeFromText() < 0) {
				return;
			}
			updateTauP();
			return;
		} else if (event.getSource().equals(buttonOptionsTravelTime)) {
			doTravelTimeDialog();
		}

	} // END actionPerformed

	/**
	 * Fields are refreshed after the recomputation because fix-first-arrival mode can move the
	 * origin time.
	 */
	public void updateTauP() {
		updateTauPGather(seisFrame.getActiveGather(), tauPtime, travelTimeFixFirstArrival);
		setOtimeTextFields();
		setDistanceTextFields();
		setDepthTextFields();
	}

	public static String getTravelTimeDistanceUnits() {
		return (travelTimeDistanceUnits);
	}

	/**
	 * Any text other than the KM label selects degrees. Km mode uses the 0.009 multiplier and 1 km
	 * depth steps; degree mode uses a multiplier of 1 and 5 km steps.
	 */
	public static void setTravelTimeDistanceUnits(String units) {
		travelTimeDistanceUnits = units;
		if (units.compareTo(SeisGramText.KM) == 0) {
			travelTimeDistMultiplier = DEG_PER_KM;
			travelTimeDepthStep = 1.;
		} else {
			travelTimeDistMultiplier = 1.;
			travelTimeDepthStep = 5.;
		}
	}

	public static boolean getTravelTimeFixOtime() {
		return (travelTimeFixOtime);
	}

	/**
	 * Each fix-mode setter clears the other flag, so after either call exactly one is true.
	 */
	public static void setTravelTimeFixOtime() {
		travelTimeFixOtime = true;
		travelTimeFixFirstArrival = false;
	}

	public static boolean getTravelTimeFixFirstArrival() {
		return (travelTimeFixFirstArrival);
	}

	public static void setTravelTimeFixFirstArrival() {
		travelTimeFixFirstArrival = true;
		travelTimeFixOtime = false;
	}

	/**
	 * After the dialog closes, the units label and distance field are reset so they match the
	 * current static units.
	 */
	void doTravelTimeDialog() {
		TravelTimeDialog dialog = new TravelTimeDialog(this, seisFrame);
		dialog.show();
		dialog.dispose();
		labelTravelTimeDistanceUnits.setText(travelTimeDistanceUnits);
		setDistanceTextFields();
	}

	// KeyListener Interface 
	public void keyPressed(KeyEvent event) {
		// Shift press and release toggle shiftKeyDown, which the arrow-button handlers read.
		if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftKeyDown = true;
		}
	}

	public void keyReleased(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftKeyDown = false;
		}
	}

	public void keyTyped(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.VK_SHIFT) {
			shiftKeyDown = false;
		}
	}

	// ======================= TAUP METHODS =========================
	protected void initTauP() throws NoClassDefFoundError {
		// Read only on the first initialization; on later calls it stays null, so gathers added
		// afterwards are placed by setOptimalInitialTauP.
		String initTauPsourceInfo = null;
		try {
			// TauP_Time is built once; on later calls only the gather loop below runs.
			if (tauPtime == null) {
				seisFrame.writeMessage("Initializing travel time tables...");
				tauPtime = new TauP_Time(tauPmodelName);
				tauPtime.init();
				String str = seisFrame.getParameter("taup.phases");
				if (str == null) {
					// Default phase list used when no taup.phases parameter is given.
					str = "p,s,P,S,Pn,Sn,PcP,ScS,Pdiff,Sdiff,PKP,SKS,pP,sS,sP,PP,SS,PPP,SSS";
				}
				setTravelTimePhaseList(str);
				initTauPsourceInfo = seisFrame.getParameter("taup.source");
				seisFrame.writeMessage("_READY");
			}
		} catch (Exception e) {
			// On failure the READY message is still written and no gather is initialized on this
			// call.
			seisFrame.writeMessage("_READY");
			String str = "ERROR: Initializing TauP: " + e;
			System.out.println(str);
			seisFrame.writeMessage(str);
			return;
		}

		// Every gather goes through initTauPGather, which sets up each gather once and recomputes
		// its arrivals on every call.
		for (int i = 0; i < seisFrame.gatherList.size(); i++) {
			initTauPGather((GatherPanel) seisFrame.gatherList.elementAt(i), tauPtime, initTauPsourceInfo, ",", travelTimeFixFirstArrival);
		}
	}

	public String getTravelTimePhaseList() {
		return (travelTimePhaseList);
	}

	/**
	 * The old phase names are saved first so a list that fails to parse is replaced by them again,
	 * and the stored string changes only on success.
	 */
	public void setTravelTimePhaseList(String travelTimePhaseList) {
		if (tauPtime != null) {
			String[] phaseNames = tauPtime.getPhaseNames();
			try {
				tauPtime.clearPhaseNames();
				tauPtime.parsePhaseList(travelTimePhaseList);
			} catch (Exception e) {
				String str = "ERROR: Initializing TauP: " + e;
				e.printStackTrace();
				System.out.println(str);
				seisFrame.writeMessage(str);
				// TauP gets back the phases it had before.
				try {
					tauPtime.setPhaseNames(phaseNames);
				} catch (Exception ex) {
				}
				return;
			}
			this.travelTimePhaseList = travelTimePhaseList;
		}
	}

	/**
	 * Per-gather setup runs only while travelTimeInitialized is false, and the flag is set only
	 * after a successful setup, so a failed gather is tried again on the next call. A malformed
	 * number in sourceInfo throws inside setInitialTauP and is caught here. Arrivals are
	 * recomputed every time; returns -1 if any step fails.
	 */
	public int initTauPGather(GatherPanel gather, TauP_Time tauP, String sourceInfo, String delims, boolean fixFirstArrival) {
		if (!gather.travelTimeInitialized) {
			try {
				// The model's Earth radius is used as the deepest allowed source depth.
				gather.travelTimeMaximumDepth = tauP.getTauModel().getRadiusOfEarth();
				if (sourceInfo != null) {
					if (setInitialTauP(gather, sourceInfo, delims) < 0) {
						return (-1);
					}
				} else {
					if (setOptimalInitialTauP(gather, tauP) < 0) {
						return (-1);
					}
				}
				gather.travelTimeInitialized = true;
			} catch (Exception er) {
				String str = "ERROR: TauP: " + er;
				System.out.println(str);
				er.printStackTrace();
				seisFrame.writeMessage(str);
				return (-1);
			}
		}
		if (updateTauPGather(gather, tauP, fixFirstArrival) < 0) {
			return (-1);
		}
		return (0);
	}

	/**
	 * Expects nine delimited tokens: year, month, day, hour, minute, second, depth, distance and
	 * units. With fewer, it returns -1 and leaves the gather untouched; tokens past the ninth are
	 * ignored, and a non-numeric value throws NumberFormatException to the caller.
	 */
	public int setInitialTauP(GatherPanel gather, String sourceInfo, String delims) {
		StringTokenizer st = new StringTokenizer(sourceInfo, delims);
		if (st.hasMoreTokens()) {
			int year = Integer.valueOf(st.nextToken()).intValue();
			if (st.hasMoreTokens()) {
				int month = Integer.valueOf(st.nextToken()).intValue();
				if (st.hasMoreTokens()) {
					int date = Integer.valueOf(st.nextToken()).intValue();
					if (st.hasMoreTokens()) {
						int hour = Integer.valueOf(st.nextToken()).intValue();
						if (st.hasMoreTokens()) {
							int min = Integer.valueOf(st.nextToken()).intValue();
							if (st.hasMoreTokens()) {
								double sec = Double.valueOf(st.nextToken()).doubleValue();
								if (st.hasMoreTokens()) {
									double depth = Double.valueOf(st.nextToken()).doubleValue();
									if (st.hasMoreTokens()) {
										double dist = Double.valueOf(st.nextToken()).doubleValue();
										if (st.hasMoreTokens()) {
											String units = st.nextToken();
											gather.setTravelTimeOtime(new TimeInstant(year, month, date, hour, min, sec));
											gather.travelTimeDepth = depth;
											gather.travelTimeDist = dist;
											// Units "km" in any case convert the distance to
											// degrees, so 1000 km becomes 9, and switch the shared
											// display units; any other units text means degrees.
											if (units.equalsIgnoreCase("km")) {
												setTravelTimeDistanceUnits(SeisGramText.KM);
												gather.travelTimeDist *= DEG_PER_KM;
											} else {
												setTravelTimeDistanceUnits(SeisGramText.DEG);
											}
											return (0);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return (-1);
	}

	/**
	 * Uses only P, Pdiff and PKP at 33 km depth and searches distance from coarse to fine steps,
	 * moving out while the first arrival comes before a quarter of the gather's length. The
	 * caller's phase names are restored on both success and failure.
	 */
	public int setOptimalInitialTauP(GatherPanel gather, TauP_Time tauP) {

		String[] origPhaseNames = tauP.getPhaseNames();
		String[] optPhaseNames = {"P", "Pdiff", "PKP"};

		try {
			tauP.setPhaseNames(optPhaseNames);

			// set otime to first sec of gather; don't use full time of gather or at long distances might be early arrival location!
			gather.travelTimeOtime = Math.floor(gather.timeMin + 0.5);

			gather.travelTimeDepth = 33.;
			tauP.setSourceDepth(gather.travelTimeDepth);

			// This is the lower bound on the step, scaled by gather length. For a 600 s gather it
			// is 8*600/16/111.1, about 2.7 degrees, so dInc runs 32, 16, 8, 4 and the loop exits
			// when it halves to 2. It is at most 16, so the 32 degree pass runs for any gather.
			double distInc = Math.min(16., 8. * (gather.timeMax - gather.timeMin) / 16. / 111.1); // smallest distance step in degrees
			double distMaxInc = 32.;
			gather.travelTimeDist = 0.;
			double dInc = distMaxInc;
			// Each pass starts from the distance the previous pass backed off to and halves the
			// step, closing in on the largest distance whose first arrival is still early.
			for (; dInc > distInc; dInc /= 2.) {
				while (gather.travelTimeDist < 180.) {
					// step out while first arrival falls within first quarter of gather
					gather.travelTimeDist += dInc;
					// Distance is capped at 180 degrees, the largest epicentral distance, where the
					// stepping ends.
					if (gather.travelTimeDist > 180.) {
						gather.travelTimeDist = 180.;
					}
					tauP.calculate(gather.travelTimeDist);
					Arrival[] taupArrivals = tauP.getArrivals().toArray(new Arrival[0]);
					// No arrival at all, or a first arrival at or after a quarter of the gather
					// length (150 s for a 600 s gather), counts as too far and undoes the last
					// step.
					if ((taupArrivals.length <= 0) || !(taupArrivals[0].getTime() < (gather.timeMax - gather.timeMin) / 4.)) {
						gather.travelTimeDist -= dInc;
						break;
					}
				}
			}
			// After the loop dInc holds the first value not above distInc, 2 in the 600 s case,
			// and the distance is pulled in by that amount once more.
			gather.travelTimeDist -= dInc;
			tauP.setPhaseNames(origPhaseNames);

		} catch (Exception er) {
			String str = "ERROR: TauP: " + er;
			System.out.println(str);
			er.printStackTrace();
			seisFrame.writeMessage(str);
			try {
				tauP.setPhaseNames(origPhaseNames);
			} catch (Exception ex) {
			}
			return (-1);
		}
		return (0);
	}

	/**
	 * On a TauP failure returns -1 and leaves the previous arrivals and picks in place. In
	 * fix-first-arrival mode the origin moves by the old minus the new first-arrival time, so the
	 * first predicted arrival keeps its absolute time: if it was 500 s after origin and is now 520
	 * s, the origin moves 20 s earlier.
	 */
	public int updateTauPGather(GatherPanel gather, TauP_Time tauP, boolean fixFirstArrival) {
		try {

			tauP.setSourceDepth(gather.travelTimeDepth);
			tauP.calculate(gather.travelTimeDist);

		} catch (Exception er) {
			String str = "ERROR: TauP: " + er;
			System.out.println(str);
			er.printStackTrace();
			seisFrame.writeMessage(str);
			return (-1);
		}

		Arrival firstArrivalOld = null;
		if (fixFirstArrival && (gather.tauParrivals != null) && (gather.tauParrivals.length > 0) && (gather.tauParrivals[0] != null)) {
			// calculate made new Arrival objects, so the old first arrival is kept by reference.
			firstArrivalOld = gather.tauParrivals[0];
		}

		gather.tauParrivals = tauP.getArrivals().toArray(new Arrival[0]);
		// Stays 0 when fix mode is off, when there was no earlier arrival, or when the new
		// calculation returned none.
		double timeShift = 0.;
		if (firstArrivalOld != null && gather.tauParrivals.length > 0) {
			timeShift = firstArrivalOld.getTime() - gather.tauParrivals[0].getTime();
		}

		gather.setTravelTimeOtime(gather.travelTimeOtime + timeShift);

		gather.paintArrivals(true);
		// reset pick array
		gather.paintTauPArrivals = true;
		// Slot 0 holds the white origin pick named To and slot i holds arrival i-1 timed from the
		// new origin; with no arrivals only the origin pick remains.
		gather.tauPpicks = new SeisPick[gather.tauParrivals.length + 1];
		// create origin time pick
		gather.tauPpicks[0] = new SeisPick(seisFrame, gather);
		gather.tauPpicks[0].setDateTime(gather.getRefTimeInstant(), gather.travelTimeOtime);
		gather.tauPpicks[0].name = "To";
		gather.tauPpicks[0].nSeis = 0;
		gather.tauPpicks[0].gather = gather;
		gather.tauPpicks[0].pickColor = Color.white;
		for (int iArrival = 1; iArrival < gather.tauPpicks.length; iArrival++) {
			gather.tauPpicks[iArrival] = new SeisPick(gather, gather.tauParrivals[iArrival - 1], gather.travelTimeOtime);
		}

		gather.paintArrivals(false);

		return (0);
	}

}
