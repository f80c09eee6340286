/*
 * Builds one SeisGram2KFrame directly, without Main.main, opens a 600 s three-trace gather in it,
 * and finds the travel-time tool and the frequency tool among the frame's tool managers. Before
 * each test, the tool's static settings are reset to degrees and fix-first-arrival, and
 * travel-time is made the active tool. Tests drive the tool through actionPerformed and key
 * events, then read back the gather's distance, depth, origin time and TauP arrivals. The gather
 * and the static settings carry over between tests, so each test sets the distance it depends on.
 */
package net.galdaza.seisgram2k;

import static net.galdaza.seisgram2k.SeisGramText.*;
import static net.galdaza.seisgram2k.TravelTimeToolManager.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.*;
import net.galdaza.awt.ToolManager;
import org.junit.*;

public class TravelTimeToolManagerTest {

	/**
	 * Shared so that a parameter such as taup.source, put into its map, is seen by tools built
	 * later.
	 */
	static Main main = new Main();
	static SeisGram2KFrame frame;
	static SeismogramURL[] urls = new SeismogramURL[3];
	static GatherPanel gather;
	static TravelTimeToolManager tool;
	static ToolManager other;

	/** Three 600 s SAC traces from 2024-04-09 12:00:00, opened as Main opens its arguments. */
	@BeforeClass
	public static void startFrame() throws Exception {
		// 6001 samples 0.1 s apart span 600 s, from 12:00:00 to 12:10:00.
		String[] paths = TestSac.write("ZNE", 6001);
		for (int i = 0; i < 3; i++) {
			urls[i] = new SeismogramURL();
			urls[i].URLname = paths[i];
		}
		frame = new SeisGram2KFrame(main);
		frame.setVisible(true);
		gather = frame.openGather(urls, null);
		for (Object t : frame.toolManagers) {
			if (t instanceof TravelTimeToolManager) tool = (TravelTimeToolManager) t;
			// The frequency tool serves only as a tool to switch away to.
			if (t instanceof FrequencyToolManager) other = (ToolManager) t;
		}
	}

	@Before
	public void joinTool() {
		// These settings are static and some tests change them to km or fixed origin time, so each
		// test starts from degrees with the first arrival fixed.
		setTravelTimeDistanceUnits(DEG);
		setTravelTimeFixFirstArrival();
		frame.initializeInteractionPanel(tool);
	}

	static ActionEvent ev(Object source) {
		return new ActionEvent(source, 0, "");
	}

	static void press(Object source) {
		tool.actionPerformed(ev(source));
	}

	static Set<String> names(GatherPanel g) {
		Set<String> s = new HashSet<String>();
		for (SeisPick p : g.tauPpicks) s.add(p.name);
		return s;
	}

	@Test
	public void arrivalsDrawnFromSearchOrTaupSource() throws Exception {
		GatherPanel found = frame.openGather(urls, null); // placed by setOptimalInitialTauP
		assertEquals(READY, frame.messageLabel.getText());
		assertTrue(found.paintTauPArrivals);
		assertTrue(names(found).containsAll(asList("To", "P", "S")));
		// 150 s is a quarter of the 600 s traces.
		assertTrue(found.tauParrivals[0].getTime() < 150.); // first quarter
		found.close();
		// With another tool active, the next gather is placed only later, by a travel-time tool
		// built after taup.source is set.
		frame.initializeInteractionPanel(other);
		GatherPanel placed = frame.openGather(urls, null);
		// The tokens are year, month, day, hour, minute, second, depth, distance and units: an
		// origin at 12:01:00, which is 60 s after the traces start, 100 km deep, 500 km away.
		main.parameters.put("taup.source", "2024,4,9,12,1,0,100,500,km");
		try { // read when a new tool builds TauP
			TravelTimeToolManager kmTool = new TravelTimeToolManager(frame);
			frame.initializeInteractionPanel(kmTool);
			assertEquals(KM, kmTool.labelTravelTimeDistanceUnits.getText());
			// 500 km × 0.009 = 4.5, kept in degrees while the label shows km.
			assertEquals(4.5, placed.travelTimeDist, 1e-9);
			assertEquals(60., placed.travelTimeOtime, 1e-6);
			assertTrue(names(placed).containsAll(asList("p", "s")));
		} finally {
			main.parameters.remove("taup.source");
			placed.close();
		}
		SeismogramURL[] longURL = {new SeismogramURL()};
		// 90001 samples × 0.1 s = 9000 s; over this longer record the search places the event
		// between 90 and 180 degrees.
		longURL[0].URLname = TestSac.write("Z", 90001)[0]; // 150 minutes
		frame.initializeInteractionPanel(tool);
		GatherPanel far = frame.openGather(longURL, null);
		try {
			assertTrue(far.travelTimeDist > 90. && far.travelTimeDist < 180.);
		} finally {
			far.close();
		}
	}

	@Test
	public void buttonsStepAndBadTextIsPutBack() throws Exception {
		gather.setTravelTimeDist(30.);
		gather.setTravelTimeDepth(33.);
		tool.updateTauP();
		double p = gather.tauParrivals[0].getTime();
		// Starting from 30 degrees, the right button moves to 31, so the first arrival comes
		// later.
		press(tool.buttonTravelTimeDist.right); // one degree
		assertTrue(gather.tauParrivals[0].getTime() > p);
		// Shift held while pressing left steps ten degrees: 31 goes to 21.
		KeyEvent shift = new KeyEvent(frame, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_SHIFT, '\0');
		tool.keyPressed(shift);
		press(tool.buttonTravelTimeDist.left);
		tool.keyReleased(shift);
		assertEquals(21., gather.travelTimeDist, 1e-9);
		// The step is static, so the tool built next resets it for the existing tool too: 33 + 5 =
		// 38.
		TravelTimeToolManager.travelTimeDepthStep = 0.; // as at start: the constructor sets 5 km
		new TravelTimeToolManager(frame);
		press(tool.buttonTravelTimeDepth.right);
		assertEquals(38., gather.travelTimeDepth, 1e-9);
		setTravelTimeDistanceUnits(KM);
		// After the switch to km, the left press lowers depth by 1, from 38 to 37, not by 5.
		press(tool.buttonTravelTimeDepth.left);
		assertEquals(37., gather.travelTimeDepth, 1e-9);
		String dist = tool.textFieldTravelTimeDist.getText();
		tool.textFieldTravelTimeDist.setText("far");
		// Text that does not parse is replaced by the previous value.
		press(tool.textFieldTravelTimeDist);
		assertEquals(dist, tool.textFieldTravelTimeDist.getText());
		// 14 h lies after the gather's 12:10 end, so the field returns to 12.
		tool.textFieldTravelTimeOtimeHour.setText("14"); // after the end of the gather
		press(tool.textFieldTravelTimeOtimeHour);
		assertEquals("12", tool.textFieldTravelTimeOtimeHour.getText());
		double otime = gather.travelTimeOtime;
		tool.textFieldTravelTimeOtimeMin.setText("x"); // left as typed
		// A minute that does not parse makes the method return -1, with the origin time and the
		// field's text both left unchanged.
		assertEquals(-1, tool.setTravelTimeOtimeFromText());
		assertEquals(otime, gather.travelTimeOtime, 0.);
		assertEquals("x", tool.textFieldTravelTimeOtimeMin.getText());
	}

	@Test
	public void optionsDialogOkAppliesCancelChangesNothing() {
		gather.setTravelTimeDist(30.);
		tool.updateTauP();
		String phases = tool.getTravelTimePhaseList();
		TravelTimeDialog dialog = new TravelTimeDialog(tool, frame);
		try {
			dialog.checkboxKm.setState(true);
			dialog.checkboxFixOtime.setState(true);
			dialog.textFieldPhaseList.setText("P,S");
			// Cancel must leave the units, the fix setting and the phase list as they were.
			dialog.actionPerformed(ev(dialog.cancelButton));
			assertEquals(DEG, getTravelTimeDistanceUnits());
			assertTrue(getTravelTimeFixFirstArrival());
			assertEquals(phases, tool.getTravelTimePhaseList());
			dialog.actionPerformed(ev(dialog.okButton));
			assertEquals(KM, getTravelTimeDistanceUnits());
			assertTrue(getTravelTimeFixOtime());
			// 30 degrees shows as 30 / 0.009 ≈ 3333.33 km.
			assertEquals(30. / 0.009, Double.parseDouble(tool.textFieldTravelTimeDist.getText()), 1e-6);
			// The phases from the list, plus the "To" pick.
			assertEquals(new HashSet<String>(asList("To", "P", "S")), names(gather));
		} finally {
			dialog.dispose();
			// The phase list is restored here; units and the fix setting are reset by joinTool.
			tool.setTravelTimePhaseList(phases);
		}
	}

	@Test
	public void leavingHidesArrivalsComingBackShowsThem() {
		assertTrue(gather.paintTauPArrivals);
		// Pressing another tool's button through the frame hides the arrivals, and pressing this
		// tool's button shows them again.
		frame.actionPerformed(ev(other.button));
		assertFalse(gather.paintTauPArrivals);
		frame.actionPerformed(ev(tool.button));
		assertTrue(gather.paintTauPArrivals);
	}

	@Test
	public void setInitialTauPNeedsNineTokensAndConvertsKm() {
		gather.setTravelTimeDist(20.);
		// Eight tokens: setInitialTauP returns -1 and leaves the gather unchanged.
		String eight = "2024,4,9,12,2,30.5,10,40"; // no units
		assertEquals(-1, tool.setInitialTauP(gather, eight, ","));
		assertEquals(20., gather.travelTimeDist, 0.); // unchanged
		assertEquals(0, tool.setInitialTauP(gather, eight + ",deg", ","));
		assertEquals(40., gather.travelTimeDist, 0.);
		assertEquals(10., gather.travelTimeDepth, 0.);
		// 12:02:30.5 is 150.5 s after the traces' 12:00:00 start.
		assertEquals(150.5, gather.travelTimeOtime, 1e-6);
		assertEquals(0, tool.setInitialTauP(gather, "2024,4,9,12,2,30.5,10,500,km", ","));
		// 500 km becomes 500 × 0.009 = 4.5 degrees, and the units switch to km.
		assertEquals(4.5, gather.travelTimeDist, 1e-9);
		assertEquals(KM, getTravelTimeDistanceUnits());
	}

	@Test
	public void fixFirstArrivalMovesOriginFixOtimeDoesNot() {
		gather.setTravelTimeDist(30.);
		tool.updateTauP();
		double otime = gather.travelTimeOtime;
		double first = otime + gather.tauParrivals[0].getTime();
		// With the first arrival fixed, origin plus first-arrival time stays constant; one more
		// degree delays P by over 5 s, so the origin moves back by as much.
		press(tool.buttonTravelTimeDist.right); // P later, so the origin earlier
		assertEquals(first, gather.travelTimeOtime + gather.tauParrivals[0].getTime(), 1e-6);
		assertTrue(gather.travelTimeOtime < otime - 5.);
		setTravelTimeFixOtime();
		otime = gather.travelTimeOtime;
		press(tool.buttonTravelTimeDist.right);
		// With the origin time fixed, a distance step leaves travelTimeOtime exactly as it was.
		assertEquals(otime, gather.travelTimeOtime, 0.);
	}
}
