/*
 * Runs a live gather end to end. It sets the dialog's last descriptor and confirms it, then polls
 * the gather while its thread reads segments. Traces must grow one segment at a time up to three,
 * then shift to drop the oldest. The two tools must stay disabled, and closing the gather must end
 * the thread and empty the list.
 */
package net.galdaza.seisgram2k;

import static org.junit.Assert.*;

import java.awt.EventQueue;

import org.junit.Test;

import net.galdaza.awt.ToolManager;
import net.galdaza.seisgram2k.liveseis.LiveSeisDescriptor;
import net.galdaza.seisgram2k.liveseis.LiveSeisDialog;
import net.galdaza.seisgram2k.liveseis.LiveSeisDialogTest;

public class LiveSeisTest {

	@Test
	public void liveGatherGrowsToDisplayedSegmentsUntilClosed() throws Exception {
		SeismogramURL[] urls = LiveSeisDialogTest.urls(TestSac.write("ZN", 50));
		SeisGram2KFrame seisFrame = TestSac.start();
		// the last descriptor, which the dialog shows again
		LiveSeisDialog.currentLiveSeisDesc = new LiveSeisDescriptor(urls, 100, 3, 0.5, -1., false);
		LiveSeisDialog dialog = LiveSeisDialogTest.showDialog(seisFrame);
		EventQueue.invokeAndWait(() -> LiveSeisDialogTest.press(dialog, null));
		EventQueue.invokeAndWait(() -> {});  // the gather is open when the menu action ends
		GatherPanel gather = seisFrame.getActiveGather();
		assertTrue(gather.isLiveSeis());
		Seismogram first = gather.seismograms[1];
		String lengths = "";
		// Polls every 20 ms for up to a minute, recording each new length until three segments of
		// 50 samples are shown.
		for (int i = 0, n = 0; i < 3000 && n < 150; i++, Thread.sleep(20)) {
			if (gather.seismograms[1].samples.length != n) lengths += " " + (n = gather.seismograms[1].samples.length);
		}
		assertEquals(" 50 100 150", lengths);
		Seismogram[] three = gather.seismograms;
		// A new seismogram array marks the next read.
		for (int i = 0; i < 3000 && gather.seismograms == three; i++) Thread.sleep(20);  // one more read: the oldest segment drops out
		assertNotSame(three, gather.seismograms);
		Seismogram seis = gather.seismograms[1];
		assertEquals(150, seis.samples.length);
		assertEquals(first.startTime.getEpochSeconds(), seis.startTime.getEpochSeconds(), 1e-6);
		// The start time matches the first trace, and that trace's first sample now sits at index
		// 100, two segments in.
		assertEquals(first.samples[0], seis.samples[100], 0f);
		for (int i = 0; i < 2; i++) {  // Filter, Freq
			assertFalse(((ToolManager) seisFrame.toolManagers.elementAt(i)).button.isEnabled());
		}
		Thread loop = gather.liveThread;
		gather.close();
		// Waits up to a minute for the reading thread to end after close.
		loop.join(60000);
		assertFalse(loop.isAlive());
		assertTrue(seisFrame.gatherList.isEmpty());
		seisFrame.dispose();
	}
}
