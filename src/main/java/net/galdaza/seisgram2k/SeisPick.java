/*
 * A time mark on a gather: either a user pick tied to one seismogram row, or a TauP arrival across
 * all rows. The time is absolute, set from the gather's reference time plus an offset in seconds.
 * Each mark can be written as one NLLOC_OBS line.
 */
package net.galdaza.seisgram2k;

import java.awt.Color;
import java.util.Locale;

import edu.sc.seis.TauP.Arrival;
import net.galdaza.util.TimeInstant;

/**
 * A named time on one row of a gather (nSeis), or on all rows (nSeis -1): a user pick or a TauP
 * arrival.
 */
public class SeisPick {

	public String name = "P";
	/**
	 * Row index the pick belongs to, or -1 for an arrival on all rows.
	 */
	public int nSeis;
	public GatherPanel gather;
	public Color pickColor = Color.red;
	public TimeInstant time;

	/** A user pick on the active seismogram of the gather. */
	public SeisPick(SeisGram2KFrame seisFrame, GatherPanel gather) {
		this.gather = gather;
		// Takes the gather's active row at creation; time stays null until setDateTime is called.
		nSeis = gather.activeSeismogram;
	}

	/** A TauP arrival at otime + arrival time, across all rows. */
	public SeisPick(GatherPanel gather, Arrival arrival, double otime) {
		this.gather = gather;
		name = arrival.getName();
		nSeis = -1;
		pickColor = Color.cyan;
		// For example, otime 10 and an arrival time of 55.2 put the pick 65.2 s after the gather's
		// reference time.
		setDateTime(gather.getRefTimeInstant(), otime + arrival.getTime());
	}

	public void setDateTime(TimeInstant ref, double secondsAfterRef) {
		time = ref.add(secondsAfterRef);
	}

	public static String getFileFormatString() {
		return "NLLOC_OBS";
	}

	/** The pick line in NLLOC_OBS format. */
	public String getPickString() {
		// A pick on all rows takes its station and component from row 0.
		Seismogram seis = gather.seismograms[nSeis < 0 ? 0 : nSeis];
		// Locale.US keeps the decimal mark a point, and %07.4f prints 5.25 seconds as 05.2500.
		return String.format(Locale.US, "%s ? %s ? %s ? %04d%02d%02d %02d%02d %07.4f GAU 0.00e+00 -1.00e+00 -1.00e+00 -1.00e+00",
				seis.station, seis.component, name, time.getYear(), time.getMonth(), time.getDate(),
				time.getHours(), time.getMinutes(), time.getSeconds());
	}
}
