/*
 * Holds the settings for a repeating seismogram load: how many segments to fetch, how many to
 * show, the wait between loads, a minimum peak-to-peak amplitude, a contiguity flag and an array
 * of URL templates. Every constructor ends in the six-argument one. That constructor copies each
 * template into a new array, so the descriptor never shares template objects with its source.
 * fieldsAreValid checks the counts, the wait and the first template before the values are used.
 */
package net.galdaza.seisgram2k.liveseis;

import java.util.StringTokenizer;

import net.galdaza.seisgram2k.SeismogramURL;

public class LiveSeisDescriptor
{
	/**
	 * Starts at -1.0 unless a value is given; fieldsAreValid does not check it.
	 */
	public double minPeakToPeakAmplitude = -1.0;
	public int numSegments;
	public int numSegmentsDisplay;
	public double waitTime;
	public SeismogramURL segmentURLTemplate[];
	public boolean contiguous = false;

	public LiveSeisDescriptor(int numURLs)
	{
		// Every slot is null here, so each becomes an empty SeismogramURL; the zero counts and
		// wait fail fieldsAreValid until they are set.
		this(new SeismogramURL[numURLs], 0, 0, 0, -1.0, false);
	}

	public LiveSeisDescriptor(SeismogramURL segmentURLTemplate[], int numSegments, int numSegmentsDisplay,
			double waitTime, double minPeakToPeakAmplitude, boolean contiguous)
	{
		this.segmentURLTemplate = new SeismogramURL[segmentURLTemplate.length];

		for (int i = 0; i < segmentURLTemplate.length; i++) {
			if (segmentURLTemplate[i] != null) {
				this.segmentURLTemplate[i] = new SeismogramURL(segmentURLTemplate[i]);
			} else {
				this.segmentURLTemplate[i] = new SeismogramURL();
			}
		}
		this.numSegments = numSegments;
		this.numSegmentsDisplay = numSegmentsDisplay;
		this.minPeakToPeakAmplitude = minPeakToPeakAmplitude;
		this.waitTime = waitTime;
		this.contiguous = contiguous;
	}

	public LiveSeisDescriptor(String string, String delim, SeismogramURL segmentURLTemplate[], boolean contiguous)
	{
		this(segmentURLTemplate, 0, 0, 0, -1.0, false);
		// Tokens are read in the order numSegments, numSegmentsDisplay, waitTime,
		// minPeakToPeakAmplitude, and missing trailing tokens keep their defaults; for example "10
		// 3 5.0" with delim " " leaves the amplitude at -1.0, while a non-numeric token throws
		// NumberFormatException.
		StringTokenizer st = new StringTokenizer(string, delim);

		if (st.hasMoreTokens())
			numSegments = Integer.valueOf(st.nextToken()).intValue();
		if (st.hasMoreTokens())
			numSegmentsDisplay = Integer.valueOf(st.nextToken()).intValue();
		if (st.hasMoreTokens())
			waitTime = Double.valueOf(st.nextToken()).doubleValue();
		if (st.hasMoreTokens())
			minPeakToPeakAmplitude = Double.valueOf(st.nextToken()).doubleValue();
		this.contiguous = contiguous;
	}

	public LiveSeisDescriptor(LiveSeisDescriptor liveSeisDesc)
	{
		this(liveSeisDesc.segmentURLTemplate, liveSeisDesc.numSegments, liveSeisDesc.numSegmentsDisplay,
				liveSeisDesc.waitTime, liveSeisDesc.minPeakToPeakAmplitude, liveSeisDesc.contiguous);
	}

	public String toString()
	{
		String retValue = "numSegments " + numSegments + " numSegmentsDisplay " + numSegmentsDisplay
				+ " waitTime " + waitTime + " minPeakToPeakAmplitude " + minPeakToPeakAmplitude + " contiguous "
				+ contiguous;

		for (int i = 0; i < segmentURLTemplate.length; i++) {
			retValue = retValue + "\n   " + segmentURLTemplate[i].toString();
		}
		return retValue;
	}

	// Sanity checks
	public boolean fieldsAreValid()
	{
		if (numSegments <= 0)
			return (false);
		if (numSegmentsDisplay <= 0 || numSegmentsDisplay > numSegments)
			return (false);
		// Double.MIN_VALUE is the smallest positive double, so zero and negative waits fail and
		// any positive wait passes.
		if (waitTime <= Double.MIN_VALUE)
			return (false);
		// Only the first template must have a name; later ones are printed if non-null but not
		// checked.
		if (segmentURLTemplate == null || segmentURLTemplate[0] == null || segmentURLTemplate[0].URLname == null)
			return (false);
		for (int i = 0; i < segmentURLTemplate.length; i++) {
			if (segmentURLTemplate[i] != null) {
				System.out.println("segmentURLTemplate[" + i + "]: " + segmentURLTemplate[i]);
			}
		}
		return (true);
	}
}
