/*
 * Drives a running SeisGram2K frame through its menus, select panel and mouse to check how gathers
 * are opened, saved, picked, duplicated and closed. Before each test, TestSac writes three
 * synthetic SAC files with staggered start times and opens them; after each test, the frame is
 * disposed. Menu actions are posted with invokeLater so that the test thread stays free to find
 * the dialog they show. Buttons are then pressed with invokeAndWait, and the test asserts only
 * after the event queue has drained.
 */
package net.galdaza.seisgram2k;

import static org.junit.Assert.*;

import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import net.galdaza.awt.TextFrame;
import net.galdaza.awt.ToolManager;
import net.galdaza.io.ASCIIOutputStream;
import net.galdaza.seisgram2k.liveseis.LiveSeisDialogTest;

public class GatherPanelTest {

	SeisGram2KFrame seisFrame;
	/**
	 * Holds the files written in order Z, N, E, so index 1 is the component-N file.
	 */
	String[] paths;

	@Before
	public void start() throws Exception {
		// Z starts at 0 s, N at 5 s, E at 2 s after 2024-04-09 12:00:00
		paths = TestSac.write("ZNE", 100, 0., 5., 2.);
		seisFrame = TestSac.start(paths);
	}

	@After
	public void close() {
		seisFrame.dispose();
	}

	/** Runs a menu item's action later on the event thread, as a click would, and returns the dialog it shows. */
	SeismogramURLDialog showDialog(Object menuItem) throws Exception {
		EventQueue.invokeLater(() -> seisFrame.actionPerformed(new ActionEvent(menuItem, ActionEvent.ACTION_PERFORMED, "")));
		return (SeismogramURLDialog) LiveSeisDialogTest.showing(SeismogramURLDialog.class);
	}

	/** Fills the dialog and presses button on the event thread, then waits there for the menu action to end. */
	void press(SeismogramURLDialog dialog, Object button, Runnable fill) throws Exception {
		EventQueue.invokeAndWait(() -> {
			fill.run();
			dialog.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
		});
		// The empty task is queued behind any work the press left on the event queue, so when it
		// returns that work has run.
		EventQueue.invokeAndWait(() -> {});
	}

	@Test
	public void opensNonBlankRowsAndNamesUnreadableOnes() throws Exception {
		SeismogramURLDialog dialog = showDialog(seisFrame.menuItemFileOpen);
		press(dialog, dialog.doneButton, () -> {
			dialog.textFieldURL[0].setText(paths[1]);
			dialog.textFieldURL[1].setText("  ");
			dialog.textFieldURL[2].setText("/no/such/file.sac");
		});
		// Two gathers means the startup gather plus one new gather. The blank row is skipped and
		// the missing file is only named in the message label, so the new gather holds one
		// seismogram.
		assertEquals(2, seisFrame.gatherList.size());
		GatherPanel gather = seisFrame.getActiveGather();
		assertSame(seisFrame.gatherList.lastElement(), gather);
		assertEquals(1, gather.seismograms.length);
		assertTrue(seisFrame.messageLabel.getText().contains("/no/such/file.sac"));

		SeismogramURLDialog cancelled = showDialog(seisFrame.menuItemFileOpen);
		EventQueue.invokeAndWait(() -> cancelled.textFieldURL[0].setText(paths[0]));
		// a file chooser closed with no choice leaves the typed URL
		EventQueue.invokeLater(() -> cancelled.actionPerformed(new ActionEvent(cancelled.fileButton[0], ActionEvent.ACTION_PERFORMED, "")));
		// Hiding the chooser without a selection stands in for the user dismissing it.
		Window chooser = LiveSeisDialogTest.showing(FileDialog.class);
		EventQueue.invokeAndWait(() -> chooser.setVisible(false));
		EventQueue.invokeAndWait(() -> {});
		assertEquals(paths[0], cancelled.textFieldURL[0].getText());
		press(cancelled, cancelled.cancelButton, () -> {});
		// Cancel must add no gather, so the count stays at two.
		assertEquals(2, seisFrame.gatherList.size());
	}

	@Test
	public void savesInChosenByteOrderAndReadsBack() throws Exception {
		File out = File.createTempFile("saved", ".sac");
		SeismogramURLDialog dialog = showDialog(seisFrame.menuItemFileSave);
		// The save dialog is prefilled with the active gather's file names row by row, so row 1
		// shows the N file.
		assertEquals(paths[1], dialog.textFieldURL[1].getText());
		press(dialog, dialog.doneButton, () -> {
			// Blanking rows 0 and 2 leaves only the N seismogram to be written.
			dialog.textFieldURL[0].setText(" ");
			dialog.textFieldURL[1].setText(out.getPath());
			dialog.textFieldURL[2].setText(" ");
			dialog.listBinaryTypeName.select(1);
		});
		Seismogram saved = seisFrame.getActiveGather().seismograms[1];
		SeismogramURL url = new SeismogramURL();
		url.URLname = out.getPath();
		// The file is read back through a default SeismogramURL, so the samples must match exactly
		// whichever byte order was chosen.
		Seismogram read = new Seismogram(url);
		assertArrayEquals(saved.samples, read.samples, 0f);
		assertEquals(saved.startTime.getEpochSeconds(), read.startTime.getEpochSeconds(), 1e-6);
		assertEquals("BHN", read.component);
	}

	@Test
	public void commonTimeAxisFromEarliestStart() {
		GatherPanel gather = seisFrame.getActiveGather();
		// The reference time is the earliest start, which is the Z trace at 0 s.
		assertEquals("2024-04-09 12:00:00.000", gather.getRefTimeInstant().toString());
		// The N trace ends last: it starts at 5 s and its 100 samples span 99 intervals of 0.1 s,
		// so 5 + 9.9 = 14.9 s.
		assertEquals(5. + 99 * 0.1, gather.timeMax, 1e-4);
		assertEquals(2., gather.seismograms[2].getStartTime(gather.getRefTimeInstant()), 1e-6);
	}

	@Test
	public void selectInfoDuplicateAndClose() throws Exception {
		GatherPanel gather = seisFrame.getActiveGather();
		SelectPanel select = gather.selectPanel;
		select.actionPerformed(new ActionEvent(select.buttonInfo, ActionEvent.ACTION_PERFORMED, ""));
		// The info window is found by scanning all frames for a showing TextFrame.
		TextFrame info = null;
		for (Frame f : Frame.getFrames()) {
			if (f instanceof TextFrame && f.isShowing()) {
				info = (TextFrame) f;
			}
		}
		assertNotNull(info);
		info.dispose();

		select.actionPerformed(new ActionEvent(select.buttonDuplicate, ActionEvent.ACTION_PERFORMED, ""));
		GatherPanel copy = seisFrame.getActiveGather();
		assertNotSame(gather, copy);
		assertEquals(2, seisFrame.gatherList.size());
		copy.seismograms[0].samples[0] = 99f;
		// Writing into the copy must not change the original, which shows the samples are copied
		// rather than shared.
		assertNotEquals(99f, gather.seismograms[0].samples[0], 0f);
		select.actionPerformed(new ActionEvent(select.buttonSeis[2], ActionEvent.ACTION_PERFORMED, ""));
		// Pressing a seismogram button reactivates its gather and makes that trace active, without
		// adding a pick.
		assertSame(gather, seisFrame.getActiveGather()); // chosen without a pick
		assertEquals(2, gather.activeSeismogram);
		assertTrue(gather.picks.isEmpty());

		copy.selectPanel.actionPerformed(new ActionEvent(copy.selectPanel.buttonSeis[0], ActionEvent.ACTION_PERFORMED, ""));
		copy.selectPanel.actionPerformed(new ActionEvent(copy.selectPanel.buttonClose, ActionEvent.ACTION_PERFORMED, ""));
		// Closing the active copy hands activity back to the remaining gather.
		assertSame(gather, seisFrame.getActiveGather());
		ToolManager freq = (ToolManager) seisFrame.toolManagers.elementAt(1);
		seisFrame.actionPerformed(new ActionEvent(freq.button, ActionEvent.ACTION_PERFORMED, ""));
		// Opening the tool at index 1 fills the interaction panel. Closing the last gather below
		// must then empty the panel and disable the tool's button.
		assertTrue(seisFrame.interactionPanel.getComponentCount() > 0);
		select.actionPerformed(new ActionEvent(select.buttonClose, ActionEvent.ACTION_PERFORMED, ""));
		assertNull(seisFrame.getActiveGather());
		assertEquals(0, seisFrame.interactionPanel.getComponentCount());
		assertFalse(freq.button.isEnabled());
	}

	@Test
	public void clickPicksAtItsTimeAndRow() throws Exception {
		GatherPanel gather = seisFrame.getActiveGather();
		int[] plotWidth = new int[1];
		// measured and clicked on the event thread, so that no layout runs between the two
		EventQueue.invokeAndWait(() -> {
			// The plot starts right of the select panel plus the LEFT margin, and the three traces
			// share the height between TOP and BOTTOM equally.
			int x0 = gather.selectPanel.getWidth() + GatherPanel.LEFT;
			plotWidth[0] = gather.getWidth() - x0 - GatherPanel.RIGHT;
			int rowHeight = (gather.getHeight() - GatherPanel.TOP - GatherPanel.BOTTOM) / 3;
			int x = x0 + plotWidth[0] / 2;
			// A plain press mid-row 0 makes a P pick, and a shift press mid-row 2 makes an S pick.
			gather.dispatchEvent(new MouseEvent(gather, MouseEvent.MOUSE_PRESSED, 0, 0, x, GatherPanel.TOP + rowHeight / 2, 1, false));
			gather.dispatchEvent(new MouseEvent(gather, MouseEvent.MOUSE_PRESSED, 0, InputEvent.SHIFT_DOWN_MASK, x,
					GatherPanel.TOP + 5 * rowHeight / 2, 1, false));
		});
		assertEquals(2, gather.picks.size());
		SeisPick p = (SeisPick) gather.picks.elementAt(0);
		SeisPick s = (SeisPick) gather.picks.elementAt(1);
		assertEquals("P", p.name);
		assertEquals(0, p.nSeis);
		assertEquals("S", s.name);
		assertEquals(2, s.nSeis);
		assertEquals(2, gather.activeSeismogram);
		double t = p.time.getEpochSeconds() - gather.getRefTimeInstant().getEpochSeconds();
		// Clicking mid-width gives half of timeMax, within one pixel's worth of time. For example,
		// with a 600-pixel plot the tolerance is 14.9 / 600 ≈ 0.025 s.
		assertEquals(gather.timeMax / 2., t, gather.timeMax / plotWidth[0]);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// writePickList wraps each pick between the given prefix and suffix and returns how many
		// it wrote.
		assertEquals(2, seisFrame.writePickList(new ASCIIOutputStream(bytes), "<", ">\n"));
		String[] lines = bytes.toString().split("\n");
		// The second line is the S pick on BHE at 12:00, with seconds given to four decimals and
		// fixed trailing fields.
		assertTrue(lines[1], lines[1].matches(
				"<TEST \\? BHE \\? S \\? 20240409 1200 \\d\\d\\.\\d{4} GAU 0\\.00e\\+00 -1\\.00e\\+00 -1\\.00e\\+00 -1\\.00e\\+00>"));
	}
}
