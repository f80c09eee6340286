/*
 * Holds one gather and draws it. setSeismograms fixes the reference time as the earliest start and
 * a time window from 0 to the latest end; addPick, paint and drawPick all use these to map seconds
 * to pixels. paint renders into a fresh off-screen image placed right of the select strip: an
 * axis, one scaled trace per row, user picks in their own row and, when enabled, TauP picks over
 * the full height. For a live gather a background thread runs run(), rebuilding the traces from
 * repeated reads and repainting. close stops that thread by clearing liveThread.
 */
package net.galdaza.seisgram2k;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import edu.sc.seis.TauP.Arrival;
import net.galdaza.awt.AJLColor;
import net.galdaza.awt.AWTExt;
import net.galdaza.awt.TextFrame;
import net.galdaza.seisgram2k.liveseis.LiveSeisDescriptor;
import net.galdaza.util.TimeInstant;

/**
 * A gather: its select strip at the left and its seismograms drawn one row each on a common time
 * axis, with user picks and TauP arrivals. A click on a row makes the gather active and picks
 * there: P, or S with shift.
 */
public class GatherPanel extends Panel implements Runnable {

	/**
	 * Margins inside the trace image: TOP holds the reference-time line, BOTTOM the time labels,
	 * and LEFT the station and component names.
	 */
	protected static final int TOP = 16, BOTTOM = 16, LEFT = 70, RIGHT = 10;

	protected SeisGram2KFrame seisFrame;
	protected SelectPanel selectPanel;
	public Seismogram[] seismograms;
	/**
	 * Index of the highlighted row; set by selectSeis.
	 */
	public int activeSeismogram = 0;
	/** The user picks (SeisPick). */
	public Vector picks = new Vector();
	public double timeMin;
	/**
	 * Measured in seconds after refTime; setSeismograms makes the window start at 0.
	 */
	public double timeMax;
	protected TimeInstant refTime;

	// travel time state
	public double travelTimeOtime;
	public double travelTimeDist;
	public double travelTimeDepth;
	/**
	 * Upper bound for depths, in the same units as travelTimeDepth.
	 */
	public double travelTimeMaximumDepth = 6371.;
	public boolean travelTimeInitialized = false;
	public Arrival[] tauParrivals;
	public SeisPick[] tauPpicks;
	public boolean paintTauPArrivals = false;

	// live seismogram loop
	protected LiveSeisDescriptor liveSeisDesc;
	/**
	 * The live loop keeps running only while this field still refers to its own thread. close sets
	 * it to null.
	 */
	protected volatile Thread liveThread;

	public GatherPanel(SeisGram2KFrame seisFrame, Seismogram[] seismograms, LiveSeisDescriptor liveSeisDesc) {
		this.seisFrame = seisFrame;
		this.liveSeisDesc = liveSeisDesc;
		// The seismograms are set first because selectSeis(0) below loops over them.
		setSeismograms(seismograms);
		setLayout(new BorderLayout());
		selectPanel = new SelectPanel(this);
		selectPanel.createSelectSubPanel();
		add("West", selectPanel);
		selectSeis(0);
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				addPick(e.getX(), e.getY(), e.isShiftDown());
			}
		});
		if (liveSeisDesc != null) {
			// Only live gathers get a thread. duplicate passes null, so its copies stay static.
			liveThread = new Thread(this);
			liveThread.start();
		}
	}

	/** Sets the seismograms; the reference time is the earliest start. */
	protected void setSeismograms(Seismogram[] seismograms) {
		// The earliest start becomes the reference, and every trace time is then measured from it.
		TimeInstant ref = seismograms[0].startTime;
		for (int i = 1; i < seismograms.length; i++) {
			if (seismograms[i].startTime.getEpochSeconds() < ref.getEpochSeconds()) {
				ref = seismograms[i].startTime;
			}
		}
		double max = 0.;
		for (int i = 0; i < seismograms.length; i++) {
			Seismogram s = seismograms[i];
			// The window ends at the latest last-sample time. A trace starting 5 s after the
			// reference with 1000 samples at 0.01 s ends at 5 + 999*0.01 = 14.99 s.
			max = Math.max(max, s.getStartTime(ref) + (s.samples.length - 1) * s.sampleInterval);
		}
		refTime = ref;
		timeMin = 0.;
		// A zero-length window would make every seconds-to-pixels division divide by zero, so it
		// becomes 1 s.
		timeMax = max > 0. ? max : 1.;
		// Stored after the window is computed; paint reads this field once per call.
		this.seismograms = seismograms;
	}

	public boolean isLiveSeis() {
		return liveSeisDesc != null;
	}

	public TimeInstant getRefTimeInstant() {
		return refTime;
	}

	public TimeInstant refTimeToTimeInstant(double secondsAfterRef) {
		return refTime.add(secondsAfterRef);
	}

	public void selectSeis(int num) {
		activeSeismogram = num;
		for (int i = 0; i < seismograms.length; i++) {
			// Only the chosen row's select button is yellow; the others get the normal control
			// colour.
			selectPanel.setSeisButtonColor(i, i == num ? Color.yellow : AJLColor.control);
		}
		repaint();
	}

	public void displaySeisInfo(int num) {
		Seismogram s = seismograms[num];
		// One pass over the samples finds the amplitude range shown in the info text.
		float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
		for (int i = 0; i < s.samples.length; i++) {
			min = Math.min(min, s.samples[i]);
			max = Math.max(max, s.samples[i]);
		}
		String text = "URL: " + s.seismogramURL.URLname + "\n" + SeisGramText.STATION + ": " + s.station + "\n"
				+ SeisGramText.COMPONENT + ": " + s.component + "\n" + SeisGramText.START_TIME + ": " + s.startTime + "\n"
				+ SeisGramText.SAMPLE_INTERVAL + ": " + (float) s.sampleInterval + "\n" + SeisGramText.SAMPLES + ": " + s.samples.length
				+ "\n" + SeisGramText.MIN + ": " + min + "\n" + SeisGramText.MAX + ": " + max + "\n";
		TextFrame infoFrame = new TextFrame(SeisGramText.SEIS_INFO, s.station + " " + s.component, text,
				SeisGramText.CLOSE, seisFrame.getIconImage(), null);
		AWTExt.setLocationToCenter(infoFrame, seisFrame, seisFrame.getLocationOnScreen());
		infoFrame.show();
	}

	public void duplicate() {
		Seismogram[] copies = new Seismogram[seismograms.length];
		for (int i = 0; i < copies.length; i++) {
			// Each trace goes through Seismogram's copy constructor. The new gather gets no live
			// descriptor, so it runs no thread of its own.
			copies[i] = new Seismogram(seismograms[i]);
		}
		seisFrame.addGather(new GatherPanel(seisFrame, copies, null));
	}

	public void close() {
		// The field is cleared before the interrupt. The live loop, woken early from its sleep,
		// then finds it no longer owns the field and returns.
		Thread thread = liveThread;
		liveThread = null;
		if (thread != null) {
			thread.interrupt();
		}
		seisFrame.closeGather(this);
	}

	/**
	 * A click at (x, y) makes this gather active, selects the row and adds a pick there at the
	 * time under x.
	 */
	protected void addPick(int x, int y, boolean shift) {
		Dimension d = getSize();
		// Mouse x is in panel coordinates, while paint draws the image right of the select strip,
		// so the plot starts at the strip's width plus LEFT.
		int x0 = selectPanel.getSize().width + LEFT;
		// Row example: a height of 216 leaves 184 plot pixels, and with 3 traces y=100 gives
		// (84*3)/184 = 1, the middle row. Clicks above or below the rows, or left of the plot, are
		// ignored.
		int row = (y - TOP) * seismograms.length / Math.max(1, d.height - TOP - BOTTOM);
		if (x < x0 || row < 0 || row >= seismograms.length) {
			return;
		}
		seisFrame.setActiveGather(this);
		selectSeis(row);
		SeisPick pick = new SeisPick(seisFrame, this);
		pick.name = shift ? "S" : "P";
		// The time uses the same plot width as paint. A panel 600 wide with an 80-pixel strip
		// gives x0 = 150 and 440 plot pixels, so x=370 lands halfway through the window.
		pick.setDateTime(refTime, timeMin + (x - x0) * (timeMax - timeMin) / Math.max(1, d.width - x0 - RIGHT));
		picks.addElement(pick);
		repaint();
	}

	// travel time state

	public double getTravelTimeDist() {
		return travelTimeDist;
	}

	public double getTravelTimeDepth() {
		return travelTimeDepth;
	}

	public double getTravelTimeOtime() {
		return travelTimeOtime;
	}

	public void setTravelTimeDist(double dist) {
		// Clamped rather than rejected: 200 becomes 180 and -5 becomes 0.
		travelTimeDist = Math.max(0., Math.min(180., dist));
	}

	public void setTravelTimeDepth(double depth) {
		travelTimeDepth = Math.max(0., Math.min(travelTimeMaximumDepth, depth));
	}

	/** Returns -1 for text that is not a number or a distance out of 0..180 degrees. */
	public int setTravelTimeDist(String text, double multiplier) {
		try {
			// Unlike the numeric setter, out-of-range text is rejected and the field kept. With
			// multiplier 2, text "90" gives 180 and is accepted, while "91" is not.
			double dist = Double.parseDouble(text.trim()) * multiplier;
			if (dist >= 0. && dist <= 180.) {
				travelTimeDist = dist;
				return 0;
			}
		} catch (NumberFormatException e) {
		}
		return -1;
	}

	/** Returns -1 for text that is not a number or a depth out of 0..travelTimeMaximumDepth. */
	public int setTravelTimeDepth(String text) {
		try {
			double depth = Double.parseDouble(text.trim());
			if (depth >= 0. && depth <= travelTimeMaximumDepth) {
				travelTimeDepth = depth;
				return 0;
			}
		} catch (NumberFormatException e) {
		}
		return -1;
	}

	public void setTravelTimeOtime(double otime) {
		travelTimeOtime = otime;
	}

	/** Returns -1 for an origin time after the end of the gather. */
	public int setTravelTimeOtime(TimeInstant otime) {
		// Stored as seconds after the reference time. An origin before the gather's start is
		// accepted and comes out negative.
		double t = otime.getEpochSeconds() - refTime.getEpochSeconds();
		if (t > timeMax) {
			return -1;
		}
		travelTimeOtime = t;
		return 0;
	}

	/** true takes the drawn arrivals off, false draws the current ones. */
	public void paintArrivals(boolean erase) {
		// Only the flag changes; tauPpicks is kept, so the same arrivals can be drawn again later.
		paintTauPArrivals = !erase;
		repaint();
	}

	public void closeTauP() {
		paintArrivals(true);
	}

	// drawing

	public void update(Graphics g) {
		// There is no background clear because paint redraws the trace area from an opaque image;
		// clearing first would only flicker.
		paint(g);
	}

	public void paint(Graphics g) {
		Dimension d = getSize();
		int x0 = selectPanel.getSize().width;
		int w = d.width - x0, h = d.height;
		if (w <= 0 || h <= 0) {
			return;
		}
		// A new image is made on each paint, sized to the area right of the select strip.
		Image image = createImage(w, h);
		Graphics ig = image.getGraphics();
		ig.setColor(Color.black);
		ig.fillRect(0, 0, w, h);
		if (seisFrame.getActiveGather() == this) {
			ig.setColor(Color.yellow);
			ig.drawRect(0, 0, w - 1, h - 1);
		}
		// The field is read once, so a swap by the live thread during this paint does not mix two
		// arrays.
		Seismogram[] seis = seismograms;
		int plotWidth = Math.max(1, w - LEFT - RIGHT);
		double span = timeMax - timeMin;
		double rowHeight = (h - TOP - BOTTOM) / (double) seis.length;
		ig.setColor(Color.white);
		ig.drawString(SeisGramText.REFERENCE_TIME + ": " + refTime, LEFT, TOP - 4);
		// time axis with a tick every 1, 2 or 5 times a power of ten seconds
		double step = Math.pow(10., Math.floor(Math.log10(span / 8.)));
		step *= span / step > 40. ? 5. : span / step > 16. ? 2. : 1.;
		// Ticks start at the first multiple of step not before timeMin.
		for (double t = Math.ceil(timeMin / step) * step; t <= timeMax; t += step) {
			int x = LEFT + (int) ((t - timeMin) / span * plotWidth);
			ig.drawLine(x, h - BOTTOM, x, h - BOTTOM + 3);
			ig.drawString(String.valueOf((float) t), x - 8, h - 2);
		}
		for (int i = 0; i < seis.length; i++) {
			Seismogram s = seis[i];
			int yMid = TOP + (int) ((i + 0.5) * rowHeight);
			ig.setColor(i == activeSeismogram ? Color.yellow : Color.white);
			ig.drawString(s.station + " " + s.component, 4, yMid);
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (int j = 0; j < s.samples.length; j++) {
				min = Math.min(min, s.samples[j]);
				max = Math.max(max, s.samples[j]);
			}
			// Each row scales its own range to 90% of the row height. Live gathers use
			// minPeakToPeakAmplitude as a floor, so quiet traces are not magnified to full height.
			double p2p = Math.max(max - min, liveSeisDesc != null ? liveSeisDesc.minPeakToPeakAmplitude : 0.);
			// A flat trace with no floor gets scale 0 and draws along the row's middle.
			double scale = p2p > 0. ? 0.9 * rowHeight / p2p : 0.;
			int[] xs = new int[s.samples.length];
			int[] ys = new int[s.samples.length];
			double t0 = s.getStartTime(refTime);
			for (int j = 0; j < xs.length; j++) {
				xs[j] = LEFT + (int) ((t0 + j * s.sampleInterval - timeMin) / span * plotWidth);
				// Each trace is centred on the midpoint of its range. With min -2, max 6 and a
				// 100-pixel row, scale is 11.25, so a sample of 6 sits 45 pixels above the middle.
				ys[j] = yMid - (int) ((s.samples[j] - (max + min) / 2.) * scale);
			}
			ig.setColor(Color.green);
			ig.drawPolyline(xs, ys, xs.length);
		}
		for (int i = 0; i < picks.size(); i++) {
			SeisPick pick = (SeisPick) picks.elementAt(i);
			// User picks span only their own row, found from nSeis.
			drawPick(ig, pick, LEFT, plotWidth, (int) (TOP + pick.nSeis * rowHeight), (int) rowHeight, 0);
		}
		SeisPick[] tauP = tauPpicks;
		if (paintTauPArrivals && tauP != null) {
			// the array is filled after it is set, so a paint may come before all its picks
			for (int i = 0; i < tauP.length && tauP[i] != null; i++) {
				// TauP picks span all rows, and i % 4 cycles their labels over four lines.
				drawPick(ig, tauP[i], LEFT, plotWidth, TOP, h - TOP - BOTTOM, i % 4);
			}
		}
		ig.dispose();
		// The image is drawn at x0 to sit beside the select strip.
		g.drawImage(image, x0, 0, null);
	}

	/** Draws the pick's line and its name, the name labelRow lines down so that close names stay apart. */
	protected void drawPick(Graphics g, SeisPick pick, int left, int plotWidth, int y, int height, int labelRow) {
		// The pick's absolute time is turned into seconds after the reference, then mapped to
		// pixels as the traces are.
		double t = pick.time.getEpochSeconds() - refTime.getEpochSeconds();
		int x = left + (int) ((t - timeMin) / (timeMax - timeMin) * plotWidth);
		g.setColor(pick.pickColor);
		g.drawLine(x, y, x, y + height);
		// Labels start 12 pixels below y: labelRow 0 sits at 12 and labelRow 3 at 48.
		g.drawString(pick.name, x + 2, y + 12 * (labelRow + 1));
	}

	// live seismogram loop

	/**
	 * Every waitTime seconds reads each seismogram's URL again as a new segment and shows the last
	 * numSegmentsDisplay segments joined from the oldest one's start; stops after numSegments
	 * reads, or when the gather closes.
	 */
	public void run() {
		// Each trace gets one list, starting with the trace as first read.
		Vector[] segments = new Vector[seismograms.length];
		for (int i = 0; i < segments.length; i++) {
			segments[i] = new Vector();
			segments[i].addElement(seismograms[i]);
		}
		// The first read counts toward numSegments, so the loop reads numSegments - 1 more times.
		for (int n = 1; n < liveSeisDesc.numSegments; n++) {
			try {
				// waitTime is in seconds, so 2.5 sleeps 2500 ms. An interrupt only ends the sleep
				// early; the ownership check below decides whether to continue.
				Thread.sleep((long) (liveSeisDesc.waitTime * 1000.));
			} catch (InterruptedException e) {
			}
			if (liveThread != Thread.currentThread()) {
				return;
			}
			Seismogram[] joined = new Seismogram[segments.length];
			for (int i = 0; i < segments.length; i++) {
				try {
					// A failed read is reported and skipped, and the older segments are still
					// joined below.
					segments[i].addElement(new Seismogram(seismograms[i].seismogramURL));
				} catch (Exception e) {
					seisFrame.writeMessage(SeisGramText.ERROR_READING + ": " + seismograms[i].seismogramURL.URLname + ": " + e);
				}
				// The oldest segments drop first, so at most numSegmentsDisplay remain.
				while (segments[i].size() > liveSeisDesc.numSegmentsDisplay) {
					segments[i].removeElementAt(0);
				}
				// The joined trace takes the oldest segment's fields, such as its start time and
				// sample interval. Its samples are then replaced by all segments placed end to
				// end, so three reads of 600 samples give 1800.
				joined[i] = new Seismogram((Seismogram) segments[i].elementAt(0));
				int length = 0;
				for (int k = 0; k < segments[i].size(); k++) {
					length += ((Seismogram) segments[i].elementAt(k)).samples.length;
				}
				joined[i].samples = new float[length];
				length = 0;
				for (int k = 0; k < segments[i].size(); k++) {
					float[] samples = ((Seismogram) segments[i].elementAt(k)).samples;
					System.arraycopy(samples, 0, joined[i].samples, length, samples.length);
					length += samples.length;
				}
			}
			// Resets the reference time and window from the joined traces, so the axis follows the
			// newest data.
			setSeismograms(joined);
			repaint();
		}
		// Marks the loop as finished once all reads are done.
		liveThread = null;
	}
}
