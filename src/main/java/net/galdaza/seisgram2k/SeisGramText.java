/*
 * Holds every user-visible English string as a constant, so windows, dialogs, menus and messages
 * share one wording. Callers build longer texts from these pieces, for example a menu label plus
 * "..." or an error prefix plus ": " and the detail.
 */
package net.galdaza.seisgram2k;

/**
 * English texts of the seismogram viewer: labels, titles and messages.
 */
public class SeisGramText {

	// Make constructor private to prevent instantiation
	private SeisGramText() {
	}

	/**
	 * Used as the main window title, the About heading and the start of the help window title.
	 */
	public static final String TITLE = "Seismogram Viewer";
	/**
	 * Shown on the message line at start and whenever writeMessage receives "_READY".
	 */
	public static final String READY = "Ready";

	// menus
	public static final String MENU_FILE = "File";
	public static final String MENU_VIEW = "View";
	public static final String MENU_HELP = "Help";
	/**
	 * Label of the menu item handled by LiveSeisToolManager, shown with "..." appended.
	 */
	public static final String LIVE_SEIS = "Live seismogram";
	public static final String EXIT = "Exit";
	/**
	 * PARTICLE_MOTION and HELP label menu items that open windows, so the frame appends "..." to
	 * them.
	 */
	public static final String PARTICLE_MOTION = "Particle motion";
	public static final String HELP = "Help";
	public static final String ABOUT = "About";
	/**
	 * Shown by the About item of the Help menu.
	 */
	public static final String ABOUT_TEXT = "Seismogram Viewer\n\nDisplays seismograms in SAC format, filters them, shows TauP travel times, "
			+ "takes picks and sends them to an event server, follows live seismograms and shows particle motion.";

	// buttons and labels
	public static final String OPEN = "Open";
	/**
	 * OPEN and SAVE label menu items with "..." appended. SAVE also prefixes the message for each
	 * file written.
	 */
	public static final String SAVE = "Save";
	public static final String CANCEL = "Cancel";
	public static final String CLOSE = "Close";
	public static final String OK = "OK";
	public static final String APPLY = "Apply";
	public static final String SET = "Set";
	public static final String FILE = "File";
	public static final String ZNE = "ZNE";
	public static final String FORMAT = "Format";
	public static final String BINARY_TYPE = "Byte order";
	public static final String OPTIONS = "Options";
	/**
	 * Prefix for console and message-line errors, followed by ": " and the detail.
	 */
	public static final String ERROR = "ERROR";

	// tools
	public static final String FILTER = "Filter";
	public static final String BUTTERWORTH_FILTER = "Butterworth";
	public static final String GAUSSIAN_FILTER = "Gaussian";
	public static final String LOW_FREQ = "Low (Hz)";
	public static final String HIGH_FREQ = "High (Hz)";
	public static final String NUM_POLES = "Poles";
	public static final String CENT_FREQ = "Center (Hz)";
	public static final String ALPHA = "Alpha";
	public static final String FREQ = "Freq";
	public static final String INTEGRATE = "Integrate";
	public static final String DIFFERENTIATE = "Differentiate";
	public static final String HILBERT = "Hilbert transform";
	public static final String ENVELOPE = "Envelope";
	public static final String TRAVEL_TIME = "Travel time";
	public static final String OTIME = "Origin";
	public static final String DISTANCE = "Dist";
	public static final String DEPTH = "Depth";
	/**
	 * DEG and KM label the unit checkboxes. They are also the values TravelTimeDialog stores with
	 * setTravelTimeDistanceUnits, and the current unit is compared against KM.
	 */
	public static final String DEG = "deg";
	public static final String KM = "km";
	public static final String TRAVEL_TIME_OPTIONS = "Travel time options";
	public static final String DISTANCE_UNITS = "Distance units";
	public static final String FIX_OTIME = "Fix origin time";
	public static final String FIX_FIRST_ARRIVAL = "Fix first arrival";
	public static final String PHASE_LIST = "Phases";
	public static final String EVENT = "Event";
	public static final String EVENT_INFO = "Event info";
	public static final String SEND_PICKS = "Send picks";

	// particle motion
	public static final String DIRECTION = "Direction";
	public static final String SPEED = "Speed";
	/**
	 * Shown when the active gather has fewer than three seismograms.
	 */
	public static final String ERROR_PARTICLE_MOTION_SEISMOGRAMS = "Particle motion needs a gather of three seismograms (Z, N, E).";

	// dialogs
	public static final String URLDIALOG_LOAD_TITLE = "Open seismograms";
	public static final String URLDIALOG_SAVE_TITLE = "Save seismograms";
	public static final String LIVESEIS_DIALOG_TITLE = "Live seismogram";
	public static final String NUMBER_SEGMENTS_IN_LOOP = "Number of segments to read";
	public static final String NUMBER_SEGMENTS_TO_DISPLAY = "Number of segments to display";
	public static final String WAIT_TIME = "Wait time (s)";
	public static final String MIN_P2P_AMP = "Minimum peak-to-peak amplitude";
	public static final String ERROR_INVALID_LIVE_SEIS_PARAMETERS = "Invalid live seismogram parameters: give a URL, segments > 0, "
			+ "display segments from 1 to segments and a wait time > 0.";

	// seismogram info
	public static final String SEIS_INFO = "Seismogram info";
	public static final String STATION = "Station";
	public static final String COMPONENT = "Component";
	public static final String START_TIME = "Start time";
	public static final String SAMPLE_INTERVAL = "Sample interval (s)";
	public static final String SAMPLES = "Samples";
	public static final String MIN = "Min";
	public static final String MAX = "Max";
	public static final String REFERENCE_TIME = "Reference time";
	/**
	 * Already starts with "ERROR:", so it is used without ERROR; the URL and the exception follow
	 * it.
	 */
	public static final String ERROR_READING = "ERROR: Reading seismogram";
	/**
	 * Prefixes each failed save, followed by the path and the exception.
	 */
	public static final String ERROR_WRITING = "ERROR: Writing seismogram";
}
