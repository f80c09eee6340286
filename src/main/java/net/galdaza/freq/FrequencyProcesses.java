/*
 * Applies a process chosen by code in the frequency domain. apply handles empty input and forms
 * the envelope. transform zero-pads to a power of two, runs a forward FFT, multiplies each bin by
 * response at its signed frequency, runs the inverse and keeps the real parts. Subclasses built
 * with code FILTER replace response with their own gain.
 */
package net.galdaza.freq;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;

/**
 *	A process applied to a trace in the frequency domain: FFT of the trace
 *	zero-padded to a power of two, multiplication by response(f), inverse
 *	FFT, cut back to the original length. Filters extend this class and
 *	override response(f).
*/

public class FrequencyProcesses {

	public static final int DIFFERENTIATE = 0;
	public static final int INTEGRATE = 1;
	public static final int HILBERT = 2;
	public static final int ENVELOPE = 3;
	/** Code of the subclasses, whose response is their own. */
	public static final int FILTER = 4;

	public final int code;

	public FrequencyProcesses(int code) {
		this.code = code;
	}

	/** Returns a new array of the same length: the processed samples. */
	public float[] apply(float[] samples, double sampleInterval) {
		int n = samples.length;
		// An empty trace returns an empty array before any padding or FFT is attempted.
		if (n == 0)
			return new float[0];
		double[] processed = transform(samples, sampleInterval);
		float[] out = new float[n];
		for (int i = 0; i < n; i++) {
			// for the envelope, processed is the Hilbert transform
			out[i] = (float) (code == ENVELOPE ? Math.hypot(samples[i], processed[i]) : processed[i]);
		}
		return out;
	}

	/** The trace multiplied by response(f) in the frequency domain, padded length. */
	protected double[] transform(float[] samples, double sampleInterval) {
		// Finds the next power of two at or above the length, which the FFT requires. 1000 gives
		// 512, doubled to 1024; 1024 stays 1024.
		int nfft = Integer.highestOneBit(samples.length);
		if (nfft < samples.length)
			nfft <<= 1;
		// New Java arrays start zeroed, so the padding is zeros.
		double[] padded = new double[nfft];
		for (int i = 0; i < samples.length; i++)
			padded[i] = samples[i];
		// STANDARD normalisation leaves the forward transform unscaled and divides the inverse by
		// nfft. A response of 1 therefore returns the trace unchanged.
		FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
		Complex[] spec = fft.transform(padded, TransformType.FORWARD);
		// Bin spacing: nfft 1024 at 0.01 s gives df = 1/10.24, about 0.098 Hz.
		double df = 1.0 / (nfft * sampleInterval);
		for (int k = 0; k < nfft; k++) {
			// bins above Nyquist hold the negative frequencies
			double f = (k <= nfft / 2 ? k : k - nfft) * df;
			spec[k] = spec[k].multiply(response(f));
		}
		Complex[] trace = fft.transform(spec, TransformType.INVERSE);
		double[] out = new double[nfft];
		for (int i = 0; i < nfft; i++)
			out[i] = trace[i].getReal();
		return out;
	}

	/** The response at signed frequency f (Hz). */
	protected Complex response(double f) {
		switch (code) {
			case DIFFERENTIATE:
				// Differentiation multiplies each bin by i·2πf.
				return new Complex(0, 2 * Math.PI * f);
			case INTEGRATE:
				// Integration divides by i·2πf, written as -i/(2πf). DC has no finite value there
				// and is set to zero, which also removes the mean.
				return f == 0 ? Complex.ZERO : new Complex(0, -1 / (2 * Math.PI * f));
			case HILBERT:
			case ENVELOPE:
				// The Hilbert response is -i·sign(f), which is zero at DC. The envelope uses the
				// same response, and apply combines it with the trace.
				return new Complex(0, -Math.signum(f));
			default:
				// FILTER and any other code pass the spectrum through unchanged; subclasses
				// override this method.
				return Complex.ONE;
		}
	}

	/** The number in text; names the field and the text when it is not a finite number. */
	static double parse(String field, String text) throws FilterException {
		try {
			// Double.parseDouble accepts "NaN" and "Infinity", so the check below rejects those.
			// Null text fails at trim and is caught.
			double value = Double.parseDouble(text.trim());
			if (!Double.isInfinite(value) && !Double.isNaN(value))
				return value;
		} catch (NumberFormatException | NullPointerException e) {
		}
		throw new FilterException(field + ": not a number: " + text);
	}
}
