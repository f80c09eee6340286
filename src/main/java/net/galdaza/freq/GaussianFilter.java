/*
 * Supplies a zero-phase Gaussian gain to the inherited FFT pipeline. The setters parse text and
 * require positive values. checkSettings repeats that check on the fields, which the constructor
 * sets without checking.
 */
package net.galdaza.freq;

import org.apache.commons.math3.complex.Complex;

/**
 *	Zero-phase Gaussian band pass around a centre frequency.
*/

public class GaussianFilter extends FrequencyProcesses {

	public double centFreq;
	public double alpha;
	protected String locale;

	public GaussianFilter(String locale, double centFreq, double alpha) {
		super(FILTER);
		this.locale = locale;
		this.centFreq = centFreq;
		this.alpha = alpha;
	}

	public void setCentFreq(String text) throws FilterException {
		centFreq = positive("Center frequency", text);
	}

	public void setAlpha(String text) throws FilterException {
		alpha = positive("Alpha", text);
	}

	private static double positive(String field, String text) throws FilterException {
		double value = parse(field, text);
		if (value <= 0)
			throw new FilterException(field + ": must be > 0: " + text);
		return value;
	}

	/** Throws when the centre frequency or alpha is not positive. */
	public void checkSettings() throws FilterException {
		if (centFreq <= 0 || alpha <= 0)
			throw new FilterException("Center frequency " + centFreq + " and alpha " + alpha + " must be > 0");
	}

	@Override
	protected Complex response(double f) {
		// x is the relative distance from the centre, so exp(-alpha x^2) is 1 at |f| = centFreq.
		// With centFreq 1 and alpha 10, 1.5 Hz gives exp(-2.5), about 0.08, and DC gives exp(-10).
		double x = (Math.abs(f) - centFreq) / centFreq;
		return new Complex(Math.exp(-alpha * x * x));
	}
}
