/*
 * Holds one channel's samples, sample interval, absolute start time, station names and
 * orientation. The reading constructor fills these from a SAC file, and write puts them back into
 * a new SAC header. The copy constructor gives the copy its own samples array and SeismogramURL.
 */
package net.galdaza.seisgram2k;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import edu.sc.seis.seisFile.sac.SacHeader;
import edu.sc.seis.seisFile.sac.SacTimeSeries;
import net.galdaza.io.GeneralInputStream;
import net.galdaza.util.TimeInstant;

/**
 * One seismogram channel: evenly spaced samples from a start time, read from and written to SAC
 * through seisFile.
 */
public class Seismogram {

	/**
	 * Format names offered in the dialogs; SAC is the only one and the default.
	 */
	public static String[] channelFormats = {"SAC"};

	public float[] samples;
	public double sampleInterval;
	public TimeInstant startTime;
	public String station;
	public String component;
	public String network;
	public double inclination;
	public double azimuth;
	public SeismogramURL seismogramURL;

	/**
	 * Reads a SAC file from a path or URL; seisFile detects the byte order.
	 */
	public Seismogram(SeismogramURL url) throws IOException {
		// Keeps its own SeismogramURL, so later edits to the caller's object do not change this
		// record.
		seismogramURL = new SeismogramURL(url);
		InputStream in = GeneralInputStream.openStream(null, url.URLname, false);
		if (in == null) {
			throw new IOException("cannot open " + url.URLname);
		}
		SacTimeSeries sac;
		try {
			sac = SacTimeSeries.read(new DataInputStream(new BufferedInputStream(in)));
		} finally {
			in.close();
		}
		SacHeader h = sac.getHeader();
		samples = sac.getY();
		sampleInterval = h.getDelta();
		// the start is the reference time plus the begin offset b
		startTime = new TimeInstant(h.getNzyear(), 1, h.getNzjday(), h.getNzhour(), h.getNzmin(),
				h.getNzsec() + h.getNzmsec() / 1000. + h.getB());
		station = h.getKstnm().trim();
		component = h.getKcmpnm().trim();
		network = h.getKnetwk().trim();
		// A value of -Double.MAX_VALUE in the URL means not given, so the header's cmpinc or cmpaz
		// is used. Any other value overrides the file.
		inclination = url.inclination != -Double.MAX_VALUE ? url.inclination : h.getCmpinc();
		azimuth = url.azimuth != -Double.MAX_VALUE ? url.azimuth : h.getCmpaz();
	}

	public Seismogram(Seismogram seis) {
		// The samples are cloned so processes on one copy leave the other unchanged. startTime is
		// shared, not copied.
		samples = seis.samples.clone();
		sampleInterval = seis.sampleInterval;
		startTime = seis.startTime;
		station = seis.station;
		component = seis.component;
		network = seis.network;
		inclination = seis.inclination;
		azimuth = seis.azimuth;
		seismogramURL = new SeismogramURL(seis.seismogramURL);
	}

	/**
	 * Writes SAC to path in the byte order named by binaryTypeName (a BinaryType name).
	 */
	public void write(String path, String binaryTypeName) throws IOException {
		SacHeader h = SacHeader.createEmptyEvenSampledTimeSeriesHeader();
		if ("LITTLE_ENDIAN".equals(binaryTypeName)) {
			h.setLittleEndian();
		}
		// Splits the seconds into whole seconds, whole milliseconds and a rest. For example,
		// 12.3456 s gives nzsec 12, nzmsec 345 and b 0.0006, and reading adds these back to
		// 12.3456.
		int msec = (int) Math.floor(startTime.getSeconds() * 1000.) - 1000 * (int) startTime.getSeconds();
		h.setNzyear(startTime.getYear());
		h.setNzjday(startTime.getDayOfYear());
		h.setNzhour(startTime.getHours());
		h.setNzmin(startTime.getMinutes());
		h.setNzsec((int) startTime.getSeconds());
		h.setNzmsec(msec);
		// b keeps the part of a millisecond that nzmsec cannot hold
		h.setB((float) (startTime.getSeconds() - (int) startTime.getSeconds() - msec / 1000.));
		h.setDelta((float) sampleInterval);
		h.setNpts(samples.length);
		// e is the time of the last sample; for example, 101 samples at 0.01 s give b + 1.0.
		h.setE((float) (h.getB() + (samples.length - 1) * sampleInterval));
		h.setKstnm(station);
		h.setKcmpnm(component);
		h.setKnetwk(network);
		h.setCmpinc((float) inclination);
		h.setCmpaz((float) azimuth);
		new SacTimeSeries(h, samples).write(path);
	}

	/** Seconds from ref to the first sample. */
	public double getStartTime(TimeInstant ref) {
		// Positive when the first sample falls after ref.
		return startTime.getEpochSeconds() - ref.getEpochSeconds();
	}
}
