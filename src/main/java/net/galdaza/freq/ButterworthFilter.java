/*
 * Supplies a real, zero-phase Butterworth gain to the FFT pipeline inherited from
 * FrequencyProcesses. The setters parse and range-check one field at a time, and checkSettings
 * checks that the two corners fit together. response(f) gives the gain that transform multiplies
 * into each spectrum bin.
 */
package net.galdaza.freq;

import org.apache.commons.math3.complex.Complex;

/**
 *	Zero-phase Butterworth band pass (low pass when the low corner is 0).
*/

public class ButterworthFilter extends FrequencyProcesses {

	public double lowFreqCorner;
	public double highFreqCorner;
	public int numPoles;
	protected String locale;

	public ButterworthFilter(String locale, double low, double high, int poles) {
		super(FILTER);
		this.locale = locale;
		lowFreqCorner = low;
		highFreqCorner = high;
		numPoles = poles;
	}

	/**
	 * parse rejects text that is null, not a number, NaN or infinite. A low corner of 0 turns the
	 * band pass into a low pass.
	 */
	public void setLowFreqCorner(String text) throws FilterException {
		double value = parse("Low frequency corner", text);
		if (value < 0)
			throw new FilterException("Low frequency corner: must be >= 0: " + text);
		lowFreqCorner = value;
	}

	public void setHighFreqCorner(String text) throws FilterException {
		double value = parse("High frequency corner", text);
		if (value <= 0)
			throw new FilterException("High frequency corner: must be > 0: " + text);
		highFreqCorner = value;
	}

	public void setNumPoles(String text) throws FilterException {
		int value;
		try {
			value = Integer.parseInt(text.trim());
		} catch (NumberFormatException | NullPointerException e) {
			throw new FilterException("Number of poles: not a number: " + text);
		}
		// Unparsable or out-of-range text throws before the assignment, so the previous pole count
		// stays.
		if (value < 1 || value > 20)
			throw new FilterException("Number of poles: must be 1 to 20: " + text);
		numPoles = value;
	}

	/** Throws when the low corner is not below the high corner. */
	public void checkSettings() throws FilterException {
		// The setters check each corner alone, so only this method catches a low corner at or
		// above the high one.
		if (lowFreqCorner >= highFreqCorner)
			throw new FilterException("Low frequency corner " + lowFreqCorner
					+ " must be below high frequency corner " + highFreqCorner);
	}

	@Override
	protected Complex response(double f) {
		double af = Math.abs(f);
		// The low-pass gain is 1/sqrt(1+(f/fh)^(2n)). With fh=10 and 4 poles, 10 Hz gives 0.707
		// and 20 Hz gives 1/sqrt(257), about 0.062.
		double amp = 1 / Math.sqrt(1 + Math.pow(af / highFreqCorner, 2 * numPoles));
		if (lowFreqCorner > 0)
			amp = af == 0 ? 0 : amp / Math.sqrt(1 + Math.pow(lowFreqCorner / af, 2 * numPoles));
		return new Complex(amp);
	}
}
