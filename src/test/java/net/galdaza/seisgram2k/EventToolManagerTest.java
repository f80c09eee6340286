/*
 * Drives the Event tool of the viewer frame through its buttons. It covers showing event info from
 * the event.info parameter, posting picks to an event URL, reporting connection errors, and
 * enabling the tool only with an event parameter and an open gather. A local HttpServer on a
 * system-chosen port stores each POSTed body in the field body, which the tests then split and
 * match. Each test assigns seisFrame; close stops the server before disposing the frame.
 */
package net.galdaza.seisgram2k;

import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import net.galdaza.awt.TextFrame;
import net.galdaza.net.GeneralURLConnection;

public class EventToolManagerTest {

	SeisGram2KFrame seisFrame;
	HttpServer server;
	String body;

	@After
	public void close() {
		if (server != null) {
			server.stop(0);
		}
		seisFrame.dispose();
	}

	/** Starts the viewer with args and three files, and chooses the Event tool as its button does. */
	EventToolManager start(String... args) throws Exception {
		// Writes three components of 100 samples each; the tool arguments come first, then the
		// file paths.
		String[] paths = TestSac.write("ZNE", 100);
		String[] all = new String[args.length + 3];
		System.arraycopy(args, 0, all, 0, args.length);
		System.arraycopy(paths, 0, all, args.length, 3);
		seisFrame = TestSac.start(all);
		// The Event tool is expected to be the last tool manager.
		EventToolManager tool = (EventToolManager) seisFrame.toolManagers.lastElement();
		// Chooses the tool through the frame, as its button click would, so its panel is set up
		// before the tests press its buttons.
		seisFrame.actionPerformed(new ActionEvent(tool.button, ActionEvent.ACTION_PERFORMED, ""));
		return tool;
	}

	/** Starts a listener on localhost that keeps the POSTed body; returns its event URL. */
	String listen() throws Exception {
		// Port 0 asks the system for a free port, which is read back below to build the URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.US_ASCII);
			byte[] answer = "ok\n".getBytes(StandardCharsets.US_ASCII);
			// Answers 200 with a short body so the client's request completes.
			ex.sendResponseHeaders(200, answer.length);
			ex.getResponseBody().write(answer);
			ex.close();
		});
		server.start();
		return "http://localhost:" + server.getAddress().getPort() + "/event";
	}

	void press(EventToolManager tool, Object button) {
		tool.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
	}

	@Test
	public void eventInfoWindowShowsTheInfoLines() throws Exception {
		// The escaped \n in the parameter must become a real newline in the shown text.
		EventToolManager tool = start("event.info=Line one\\nLine two");
		assertTrue(tool.buttonEventInfo.isEnabled());
		// Send Picks stays disabled when no event URL was given.
		assertFalse(tool.buttonSendPicks.isEnabled());
		press(tool, tool.buttonEventInfo);
		for (Frame f : Frame.getFrames()) {
			if (f instanceof TextFrame && f.isShowing()) {
				for (Component c : f.getComponents()) {
					if (c instanceof TextArea) {
						assertEquals("Line one\nLine two", ((TextArea) c).getText());
						f.dispose();
						return;
					}
				}
			}
		}
		fail("no event info window");
	}

	@Test
	public void sendPicksPostsOneReadingPerPick() throws Exception {
		EventToolManager tool = start("event.id=7", "event.url=" + listen());
		assertFalse(tool.buttonEventInfo.isEnabled());
		GatherPanel gather = seisFrame.getActiveGather();
		// The y offsets fall in rows 0 and 1, the Z and N traces; the last argument makes the
		// second pick an S, as the expected lines show.
		gather.addPick(gather.getWidth() / 2, gather.getHeight() / 6, false);
		gather.addPick(gather.getWidth() / 2, gather.getHeight() / 2, true);
		press(tool, tool.buttonSendPicks);
		assertEquals("2 picks written.", seisFrame.messageLabel.getText().trim());
		String[] lines = body.split("\n");
		// lines[0] is the XML declaration, as the space-joined body in the protocol test shows.
		assertEquals("<Event id=\"7\">", lines[1]);
		assertEquals("<ReadingList format=\"NLLOC_OBS\">", lines[2]);
		// The pattern fixes station, component, phase, date and hour-minute, and leaves the rest
		// of the reading open.
		assertTrue(lines[3], lines[3].matches("<Reading>TEST \\? BHZ \\? P \\? 20240409 1200 .*</Reading>"));
		assertTrue(lines[4], lines[4].matches("<Reading>TEST \\? BHN \\? S \\? 20240409 1200 .*</Reading>"));
		assertEquals("</ReadingList>", lines[5]);
	}

	@Test
	public void noServerListeningGivesTheErrorMessage() throws Exception {
		int port;
		// Binding and then closing a socket yields a port that was just free, so nothing should be
		// listening on it.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		EventToolManager tool = start("event.url=http://localhost:" + port + "/event");
		press(tool, tool.buttonSendPicks);
		assertTrue(seisFrame.messageLabel.getText().startsWith("ERROR: Writing to event URL"));
	}

	@Test
	public void earthwormProtocolJoinsLinesWithASpace() throws Exception {
		EventToolManager tool = start("event.id=7");
		URLConnection conn = GeneralURLConnection.openURLConnection(null, listen());
		conn.setDoOutput(true);
		// With no picks, writePicks returns 0; for this protocol it sends the lines joined by
		// spaces instead of newlines.
		assertEquals(0, tool.writePicks(conn, 7, "CGI_BIN_EARTHWORM"));
		assertEquals("<?xml version=\"1.0\"?> <Event id=\"7\"> <ReadingList format=\"NLLOC_OBS\"> </ReadingList> </Event>",
				body.trim());
	}

	@Test
	public void eventButtonNeedsAnEventParameterAndAGather() throws Exception {
		// A protocol parameter with a gather does not enable the button. A URL with no gather does
		// not either, until a gather opens.
		seisFrame = TestSac.start("event.protocol=XML_STANDARD", TestSac.write("Z", 100)[0]);
		assertFalse(((EventToolManager) seisFrame.toolManagers.lastElement()).button.isEnabled());
		seisFrame.dispose();
		seisFrame = TestSac.start("event.url=http://localhost:1/event");
		EventToolManager tool = (EventToolManager) seisFrame.toolManagers.lastElement();
		assertFalse(tool.button.isEnabled());
		SeismogramURL url = new SeismogramURL();
		url.URLname = TestSac.write("Z", 100)[0];
		seisFrame.openGather(new SeismogramURL[] {url}, null);
		assertTrue(tool.button.isEnabled());
	}

	@Test
	public void nonNumericEventIdLeavesTheToolOut() throws Exception {
		seisFrame = TestSac.start("event.id=abc", "event.url=http://localhost:1/event");
		// A non-numeric id leaves the tool out, so only three managers remain, and the parse error
		// appears in the message label.
		assertEquals(3, seisFrame.toolManagers.size());
		assertFalse(seisFrame.toolManagers.lastElement() instanceof EventToolManager);
		assertTrue(seisFrame.messageLabel.getText().contains("NumberFormatException"));
	}
}
