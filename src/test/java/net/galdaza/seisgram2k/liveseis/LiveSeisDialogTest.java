/*
 * Opens the live-seismogram dialog from the frame's File menu item, then checks its number fields,
 * the error Open gives when no URL is set, and Cancel. LiveSeisDescriptor's validity check and
 * string constructor are also tested directly. The helpers are public static so other tests can
 * reuse them.
 */
package net.galdaza.seisgram2k.liveseis;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;

import org.junit.Test;

import net.galdaza.awt.MessageDialog;
import net.galdaza.seisgram2k.Main;
import net.galdaza.seisgram2k.SeisGram2KFrame;
import net.galdaza.seisgram2k.SeismogramURL;

public class LiveSeisDialogTest {

	/** File > Live seismogram... later on the event thread, as a click would; returns the dialog. */
	public static LiveSeisDialog showDialog(SeisGram2KFrame seisFrame) throws Exception {
		// The menu action returns only after the dialog closes, as the test below relies on, so
		// invokeAndWait here would block the test.
		EventQueue.invokeLater(() -> seisFrame.menuItemFileLiveSeis.dispatchEvent(
				new ActionEvent(seisFrame.menuItemFileLiveSeis, ActionEvent.ACTION_PERFORMED, "")));
		return (LiveSeisDialog) showing(LiveSeisDialog.class);
	}

	/** Waits for a window of the given class to show and returns it. */
	public static Window showing(Class<?> type) throws Exception {
		// Checks at once, then every 50 ms, up to 400 times (20 s), before failing.
		for (int i = 0; i < 400; i++, Thread.sleep(50)) {
			for (Window w : Window.getWindows()) {
				if (type.isInstance(w) && w.isShowing()) return w;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	/** Presses the dialog's field or button, Open when null. */
	public static void press(LiveSeisDialog dialog, Object source) {
		dialog.actionPerformed(new ActionEvent(source == null ? dialog.openButton : source, ActionEvent.ACTION_PERFORMED, ""));
	}

	public static SeismogramURL[] urls(String... names) {
		SeismogramURL[] urls = new SeismogramURL[names.length];
		// Creates each URL and sets its name in one expression.
		for (int i = 0; i < names.length; i++) (urls[i] = new SeismogramURL()).URLname = names[i];
		return urls;
	}

	@Test
	public void keepsLastNumberRejectsNoURLAndCancelOpensNothing() throws Exception {
		// Cleared first, so the final assertion shows that Cancel set no descriptor.
		LiveSeisDialog.currentLiveSeisDesc = null;
		Main.main(new String[0]);
		EventQueue.invokeAndWait(() -> {});  // the frame is open
		Frame[] frames = Frame.getFrames();
		// The last frame listed is taken as the one Main just opened.
		SeisGram2KFrame seisFrame = (SeisGram2KFrame) frames[frames.length - 1];
		LiveSeisDialog dialog = showDialog(seisFrame);
		EventQueue.invokeAndWait(() -> {
			// "4" is accepted; "x" is then rejected and the field returns to "4".
			dialog.textFieldNumSegments.setText("4");
			press(dialog, dialog.textFieldNumSegments);
			dialog.textFieldNumSegments.setText("x");
			press(dialog, dialog.textFieldNumSegments);
			dialog.textFieldNumSegmentsDisplay.setText("2");
			dialog.textFieldWaitTime.setText("1");
		});
		assertEquals("4", dialog.textFieldNumSegments.getText());
		// The error dialog blocks the action that shows it, so Open runs later; showing() waits
		// for the dialog, and disposing it lets the action return.
		EventQueue.invokeLater(() -> press(dialog, null));  // no URL: the error shows, the dialog stays
		EventQueue.invokeAndWait(showing(MessageDialog.class)::dispose);
		assertTrue(dialog.isShowing());
		EventQueue.invokeAndWait(() -> press(dialog, dialog.cancelButton));
		EventQueue.invokeAndWait(() -> {});  // the menu action has ended
		assertFalse(dialog.isShowing());
		assertTrue(seisFrame.gatherList.isEmpty());
		assertNull(LiveSeisDialog.currentLiveSeisDesc);
		seisFrame.dispose();
	}

	@Test
	public void fieldsAreValidNeedsSegmentsDisplayInRangeWaitAndFirstURL() {
		SeismogramURL[] urls = urls("a.sac", null);
		// The arguments are URLs, segments, segments shown, wait time, minimum peak-to-peak
		// amplitude and a flag. Only the first URL must be non-null, and segments shown must lie
		// between 1 and the segment count.
		assertTrue(new LiveSeisDescriptor(urls, 5, 5, 0.5, -1., false).fieldsAreValid());
		// Rejected cases: 6 shown out of 5, none shown, and no segments at all.
		for (int[] n : new int[][] {{5, 6}, {5, 0}, {0, 0}}) {
			assertFalse(new LiveSeisDescriptor(urls, n[0], n[1], 0.5, -1., false).fieldsAreValid());
		}
		// A wait time of 0 is rejected.
		assertFalse(new LiveSeisDescriptor(urls, 5, 5, 0., -1., false).fieldsAreValid());
		assertFalse(new LiveSeisDescriptor(urls(null, "b.sac"), 5, 5, 0.5, -1., false).fieldsAreValid());
	}

	@Test
	public void stringConstructorReadsTokensInOrderAndKeepsDefaultsForMissingOnes() {
		String[] texts = {"10,3,0.5,20", "10,3"};
		// Missing tokens leave the wait time at 0 and the minimum amplitude at -1.
		double[][] expected = {{10, 3, 0.5, 20}, {10, 3, 0, -1}};
		for (int i = 0; i < 2; i++) {
			LiveSeisDescriptor d = new LiveSeisDescriptor(texts[i], ",", urls("a.sac"), true);
			assertArrayEquals(expected[i], new double[] {d.numSegments, d.numSegmentsDisplay, d.waitTime, d.minPeakToPeakAmplitude}, 0.);
		}
	}
}
