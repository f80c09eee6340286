/*
 * Exercises the Filter and Freq tools through simulated presses: the tool button on the frame,
 * then a filter button, then the apply button or Enter in a text field. Bad field text must leave
 * the samples untouched and put a message in the frame's label. Valid settings must filter every
 * trace of the active gather. Also checks which fields a configuration shows, and that both tools
 * disable for a live gather or when there is no gather.
 */
package net.galdaza.seisgram2k;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.junit.Test;

import net.galdaza.awt.ToolManager;
import net.galdaza.seisgram2k.liveseis.LiveSeisDescriptor;

public class FilterToolManagerTest {

	/** A button press, or Enter in a text field. */
	static void press(ActionListener listener, Object source) {
		listener.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, ""));
	}

	/** Presses the Filter tool button, then the filter's button in its panel. */
	static FilterToolManager openFilter(SeisGram2KFrame seisFrame, boolean butterworth) {
		// Tool managers are looked up by position: 0 is Filter and 1 is Freq.
		FilterToolManager filter = (FilterToolManager) seisFrame.toolManagers.elementAt(0);
		press(seisFrame, filter.button);
		press(filter, butterworth ? filter.buttonButterworthFilter : filter.buttonGaussianFilter);
		return filter;
	}

	/** Largest gap of a and k·b about their means, middle half. */
	static double misfit(float[] a, double k, float[] b) {
		int n = a.length;
		double ma = 0, mb = 0, max = 0;
		for (int i = n / 4; i < 3 * n / 4; i++) {
			// Means are accumulated as running averages over the middle half. k scales b in both
			// the mean and the difference, so k = -1 compares a with b negated.
			ma += a[i] / (n / 2.0);
			mb += k * b[i] / (n / 2.0);
		}
		for (int i = n / 4; i < 3 * n / 4; i++)
			max = Math.max(max, Math.abs(a[i] - ma - (k * b[i] - mb)));
		return max;
	}

	@Test
	public void butterworthRejectsBadFieldsSetsOnEnterAndBandPasses() throws Exception {
		SeisGram2KFrame seisFrame = TestSac.start(TestSac.write("ZN", 1000));
		ButterworthFilterToolManager bw = openFilter(seisFrame, true).butterworthFilterToolManager;
		// By default the poles field is shown in the frame's interaction panel.
		assertSame(seisFrame.interactionPanel, bw.textFieldNumPoles.getParent());
		Seismogram[] seis = seisFrame.getActiveGather().seismograms;
		// Keeps the array reference so later checks can tell whether filtering replaced it.
		float[] x = seis[1].samples;
		bw.textFieldLowFreqCorner.setText("abc");
		press(bw, bw.buttonApplyButterworthFilter);
		assertTrue(seisFrame.messageLabel.getText().contains("abc"));
		bw.textFieldLowFreqCorner.setText("4");
		bw.textFieldHighFreqCorner.setText("1");
		press(bw, bw.buttonApplyButterworthFilter);
		// Low 4 above high 1 must give a message containing "below".
		assertTrue(seisFrame.messageLabel.getText().contains("below"));
		// Enter in Low sets only Low and applies nothing
		bw.textFieldLowFreqCorner.setText("1");
		bw.textFieldHighFreqCorner.setText("x");
		press(bw, bw.textFieldLowFreqCorner);
		// Enter read only Low; the bad High text was left as typed, and the samples are still the
		// same array.
		assertEquals(1, bw.butterworthFilter.lowFreqCorner, 0);
		assertEquals("x", bw.textFieldHighFreqCorner.getText());
		assertSame(x, seis[1].samples);
		// 1-4 Hz takes the 0.16 Hz sine out of every trace
		bw.textFieldHighFreqCorner.setText("4");
		press(bw, bw.buttonApplyButterworthFilter);
		for (int i = 0; i < seis.length; i++)
			assertEquals(0, misfit(new float[1000], 1, seis[i].samples), 0.01);
		seisFrame.dispose();
	}

	@Test
	public void configurationOneHidesPoles() throws Exception {
		SeisGram2KFrame seisFrame = TestSac.start("configuration=1", TestSac.write("Z", 100)[0]);
		ButterworthFilterToolManager bw = openFilter(seisFrame, true).butterworthFilterToolManager;
		assertSame(seisFrame.interactionPanel, bw.textFieldHighFreqCorner.getParent());
		// With configuration=1 the poles field has no parent, so it was never added to the panel.
		assertNull(bw.textFieldNumPoles.getParent());
		seisFrame.dispose();
	}

	@Test
	public void gaussianRejectsBadAlphaThenFilters() throws Exception {
		SeisGram2KFrame seisFrame = TestSac.start(TestSac.write("Z", 1000));
		GaussianFilterToolManager g = openFilter(seisFrame, false).gaussianFilterToolManager;
		Seismogram seis = seisFrame.getActiveGather().seismograms[0];
		float[] x = seis.samples;
		g.textFieldAlpha.setText("-3");
		press(g, g.buttonApplyGaussianFilter);
		assertTrue(seisFrame.messageLabel.getText().contains("-3"));
		// Still the same array, so the rejected alpha stopped the filter before it ran.
		assertSame(x, seis.samples);
		// 0.16 Hz is far below the 1 Hz centre
		g.textFieldAlpha.setText("10");
		press(g, g.buttonApplyGaussianFilter);
		assertEquals(0, misfit(new float[1000], 1, seis.samples), 0.01);
		seisFrame.dispose();
	}

	@Test
	public void freqIntegrateDifferentiateHilbert() throws Exception {
		SeisGram2KFrame seisFrame = TestSac.start(TestSac.write("Z", 2000));
		FrequencyToolManager freq = (FrequencyToolManager) seisFrame.toolManagers.elementAt(1);
		press(seisFrame, freq.button);
		Seismogram seis = seisFrame.getActiveGather().seismograms[0];
		float[] x = seis.samples;
		press(freq, freq.buttonIntegFreq);
		// Integration changes the shape, so the misfit is large; differentiating afterwards must
		// recover the original.
		assertTrue(misfit(x, 1, seis.samples) > 1); // -cos, up to a trend
		press(freq, freq.buttonDiffFreq);
		assertEquals(0, misfit(x, 1, seis.samples), 0.02);
		press(freq, freq.buttonHilbertFreq);
		assertTrue(misfit(x, 1, seis.samples) > 1); // -cos
		press(freq, freq.buttonHilbertFreq);
		// Two Hilbert transforms negate the trace, hence k = -1.
		assertEquals(0, misfit(x, -1, seis.samples), 0.02);
		seisFrame.dispose();
	}

	@Test
	public void filterAndFreqDisabledForLiveGatherAndWithNoGather() throws Exception {
		SeisGram2KFrame seisFrame = TestSac.start(TestSac.write("Z", 100));
		ToolManager filter = (ToolManager) seisFrame.toolManagers.elementAt(0);
		ToolManager freq = (ToolManager) seisFrame.toolManagers.elementAt(1);
		GatherPanel gather = seisFrame.getActiveGather();
		// Giving the gather a live descriptor and making it active again must disable both tools.
		gather.liveSeisDesc = new LiveSeisDescriptor(1);
		seisFrame.setActiveGather(gather);
		assertFalse(filter.button.isEnabled() || freq.button.isEnabled());
		gather.liveSeisDesc = null;
		// Opening Freq first means closing the gather must also clear its panel.
		press(seisFrame, freq.button);
		gather.close();
		assertFalse(filter.button.isEnabled() || freq.button.isEnabled());
		assertEquals(0, seisFrame.interactionPanel.getComponentCount());
		seisFrame.dispose();
	}
}
