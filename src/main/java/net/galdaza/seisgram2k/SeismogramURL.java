/*
 * Describes one row of the open and save dialogs. Each Seismogram keeps its own copy as a record
 * of its source.
 */
package net.galdaza.seisgram2k;

/**
 * Where a seismogram comes from or goes to: its URL or file path, gather index, orientation,
 * format and byte order.
 */
public class SeismogramURL {

	public String URLname = null;
	public int gather;
	/**
	 * -Double.MAX_VALUE marks the orientation as not given, so reading falls back to the SAC
	 * header values.
	 */
	public double inclination = -Double.MAX_VALUE;
	public double azimuth = -Double.MAX_VALUE;
	public String formatName = Seismogram.channelFormats[0];
	public String binaryTypeName;

	public SeismogramURL() {
	}

	public SeismogramURL(SeismogramURL url) {
		URLname = url.URLname;
		gather = url.gather;
		inclination = url.inclination;
		azimuth = url.azimuth;
		formatName = url.formatName;
		binaryTypeName = url.binaryTypeName;
	}

	public String toString() {
		return URLname + " gather " + gather + " format " + formatName + " binary type " + binaryTypeName;
	}
}
