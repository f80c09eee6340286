/*
 * Checks the frequency-domain processes and the Butterworth and Gaussian filters on synthetic sine
 * traces of N samples spaced DT apart. Results are compared only in the middle half, so edge
 * effects of the transforms do not count. Also checks that the filters' text setters reject bad
 * input with a message naming it and keep the old value, and that checkSettings refuses
 * inconsistent settings.
 */
package net.galdaza.freq;

import static org.junit.Assert.*;

import org.junit.Test;

public class FrequencyProcessesTest {

	static final double DT = 0.01;
	static final int N = 2000;

	/** amp·sin(2πft + phase) sampled every DT. */
	static float[] sine(double amp, double f, double phase) {
		float[] s = new float[N];
		for (int i = 0; i < N; i++)
			s[i] = (float) (amp * Math.sin(2 * Math.PI * f * i * DT + phase));
		return s;
	}

	static float[] sum(float[] a, float[] b) {
		float[] s = new float[N];
		for (int i = 0; i < N; i++)
			s[i] = a[i] + b[i];
		return s;
	}

	/** Largest difference in the middle half, each trace taken about its mean there. */
	static double misfit(float[] expected, float[] actual) {
		double me = 0, ma = 0, max = 0;
		// The sums run over indices N/4 to 3N/4 - 1, which is 1000 samples for N = 2000 and
		// matches the divisor N / 2. Removing each mean lets constant offsets, such as an
		// integration constant, pass.
		for (int i = N / 4; i < 3 * N / 4; i++) {
			me += expected[i];
			ma += actual[i];
		}
		me /= N / 2;
		ma /= N / 2;
		for (int i = N / 4; i < 3 * N / 4; i++)
			max = Math.max(max, Math.abs(expected[i] - me - (actual[i] - ma)));
		return max;
	}

	@Test
	public void differentiateAndHilbertOfSine() {
		double f = 2;
		float[] x = sine(1, f, 0);
		float[] dx = new FrequencyProcesses(FrequencyProcesses.DIFFERENTIATE).apply(x, DT);
		assertEquals(N, dx.length);
		// The derivative of sin(2πft) is 2πf·cos, which is a sine with phase π/2 and amplitude 4π
		// for f = 2; the tolerance is 5% of that amplitude.
		assertEquals(0, misfit(sine(2 * Math.PI * f, f, Math.PI / 2), dx), 0.05 * 2 * Math.PI * f);
		// the Hilbert transform of a cosine is the sine; the envelope is 1
		float[] c = sine(1, f, Math.PI / 2);
		assertEquals(0, misfit(x, new FrequencyProcesses(FrequencyProcesses.HILBERT).apply(c, DT)), 0.05);
		float[] env = new FrequencyProcesses(FrequencyProcesses.ENVELOPE).apply(c, DT);
		// Read at the centre sample, away from edge effects.
		assertEquals(1, env[N / 2], 0.05);
	}

	@Test
	public void integrateThenDifferentiateGivesTraceBack() {
		float[] x = sum(sine(1, 1.5, 0.3), sine(0.5, 4, 1));
		float[] y = new FrequencyProcesses(FrequencyProcesses.INTEGRATE).apply(x, DT);
		y = new FrequencyProcesses(FrequencyProcesses.DIFFERENTIATE).apply(y, DT);
		// misfit removes the constant that integration leaves, so only the shape must survive the
		// round trip.
		assertEquals(0, misfit(x, y), 0.02);
	}

	@Test
	public void butterworthBandPassKeepsTheBand() {
		float[] fast = sine(1, 5, 0);
		float[] x = sum(sine(3, 0.2, 0), fast);
		// The 0.2 Hz component lies below the 1-10 Hz band, so only the 5 Hz sine should remain.
		float[] y = new ButterworthFilter("en", 1, 10, 4).apply(x, DT);
		assertEquals(0, misfit(fast, y), 0.05);
	}

	@Test
	public void gaussianKeepsCentreDropsFar() {
		GaussianFilter g = new GaussianFilter("en", 2, 10);
		float[] centre = sine(1, 2, 0);
		assertEquals(0, misfit(centre, g.apply(centre, DT)), 0.05);
		// 8 Hz is far from the 2 Hz centre, so the output must match an all-zero trace.
		assertEquals(0, misfit(new float[N], g.apply(sine(1, 8, 0), DT)), 0.05);
	}

	/** The setter must throw a message naming the text, leaving the old value. */
	interface Setter {
		void set(String text) throws FilterException;
	}

	/**
	 * Passes only if the setter throws and the message contains the rejected text; an accepted
	 * value fails the test.
	 */
	static void rejects(Setter setter, String text) {
		try {
			setter.set(text);
			fail("accepted " + text);
		} catch (FilterException e) {
			assertTrue(e.getMessage(), e.getMessage().contains(text));
		}
	}

	@Test
	public void butterworthSettersAndCheck() throws FilterException {
		ButterworthFilter b = new ButterworthFilter("en", 0.05, 5, 4);
		rejects(b::setLowFreqCorner, "abc");
		rejects(b::setLowFreqCorner, "-1");
		rejects(b::setHighFreqCorner, "x1");
		rejects(b::setHighFreqCorner, "0");
		rejects(b::setNumPoles, "2.5");
		rejects(b::setNumPoles, "0");
		rejects(b::setNumPoles, "21");
		// After all the rejections, the fields still hold the constructor values.
		assertEquals(0.05, b.lowFreqCorner, 0);
		assertEquals(5, b.highFreqCorner, 0);
		assertEquals(4, b.numPoles);
		b.checkSettings();
		// Low and high are both 5, which the setter accepts but checkSettings must refuse.
		b.setLowFreqCorner("5");
		try {
			b.checkSettings();
			fail("low >= high accepted");
		} catch (FilterException e) {
		}
	}

	@Test
	public void gaussianSettersAndCheck() {
		GaussianFilter g = new GaussianFilter("en", 1, 10);
		rejects(g::setCentFreq, "one");
		rejects(g::setCentFreq, "0");
		rejects(g::setAlpha, "");
		rejects(g::setAlpha, "-3");
		assertEquals(1, g.centFreq, 0);
		assertEquals(10, g.alpha, 0);
		// Sets the field directly, bypassing the setter, so that checkSettings' own check is
		// reached.
		g.alpha = 0;
		try {
			g.checkSettings();
			fail("alpha 0 accepted");
		} catch (FilterException e) {
		}
	}
}
