/*
 * Helpers for the GUI tests: write builds SAC files with seisFile whose sample values and start
 * times the tests can predict exactly, and start launches Main and returns the viewer frame it
 * opened.
 */
package net.galdaza.seisgram2k;

import java.awt.EventQueue;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;

import edu.sc.seis.seisFile.sac.SacHeader;
import edu.sc.seis.seisFile.sac.SacTimeSeries;

/** Test data: SAC files written with seisFile, and the newest viewer frame. */
class TestSac {

	/**
	 * Writes one SAC file per component (e.g. "ZNE") into a new temp folder: n samples of a sine,
	 * 0.1 s apart, starting startOffset[i] seconds after 2024-04-09 12:00:00. Returns the paths.
	 */
	static String[] write(String components, int n, double... startOffset) throws Exception {
		File dir = Files.createTempDirectory("sac").toFile();
		String[] paths = new String[components.length()];
		for (int c = 0; c < paths.length; c++) {
			float[] y = new float[n];
			for (int i = 0; i < n; i++) {
				// Components differ by a phase of c radians: at i = 0, Z, N and E hold sin 0, sin
				// 1 and sin 2.
				y[i] = (float) Math.sin(0.1 * i + c);
			}
			SacHeader h = SacHeader.createEmptyEvenSampledTimeSeriesHeader();
			// Day 100 of 2024, a leap year, is April 9.
			h.setNzyear(2024); h.setNzjday(100); h.setNzhour(12); h.setNzmin(0); h.setNzsec(0); h.setNzmsec(0);
			// Components past the end of startOffset start at b = 0.
			h.setB(c < startOffset.length ? (float) startOffset[c] : 0f);
			h.setDelta(0.1f); h.setNpts(n); h.setKstnm("TEST"); h.setKcmpnm("BH" + components.charAt(c));
			paths[c] = new File(dir, "TEST.BH" + components.charAt(c) + ".sac").getPath();
			new SacTimeSeries(h, y).write(paths[c]);
		}
		return paths;
	}

	/** Runs Main with args, waits for the event thread to open its frame and returns the frame. */
	static SeisGram2KFrame start(String... args) throws Exception {
		Main.main(args);
		// The event queue runs tasks in order, so this empty task returns only after the tasks
		// Main queued before it.
		EventQueue.invokeAndWait(() -> {});
		Frame[] frames = Frame.getFrames();
		// Takes the last SeisGram2KFrame in getFrames' order as the newest, passing over frames
		// left by earlier tests; returns null if there is none.
		for (int i = frames.length - 1; i >= 0; i--) {
			if (frames[i] instanceof SeisGram2KFrame) {
				return (SeisGram2KFrame) frames[i];
			}
		}
		return null;
	}
}
