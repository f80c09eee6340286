/*
 * Starts the viewer through Main, as from a command line, and checks the frame it opens. Three SAC
 * files given together become one gather of three seismograms, a key=value argument becomes a
 * parameter, and the first tool button is enabled. With no arguments the frame still shows, with
 * no active gather and every tool button disabled.
 */
package net.galdaza.seisgram2k;

import static org.junit.Assert.*;

import org.junit.Test;

import net.galdaza.awt.ToolManager;

public class MainTest {

	@Test
	public void startsWithThreeFilesAsOneGather() throws Exception {
		String[] paths = TestSac.write("ZNE", 100);
		SeisGram2KFrame seisFrame = TestSac.start("taup.model=iasp91", paths[0], paths[1], paths[2]);
		assertEquals(1, seisFrame.gatherList.size());
		assertEquals(3, seisFrame.getActiveGather().seismograms.length);
		// Index 1 is N, because TestSac writes the components in "ZNE" order and names each one
		// "BH" plus its letter.
		assertEquals("BHN", seisFrame.getActiveGather().seismograms[1].component);
		assertEquals("iasp91", seisFrame.getParameter("taup.model"));
		assertTrue(((ToolManager) seisFrame.toolManagers.elementAt(0)).button.isEnabled());
		seisFrame.dispose();
	}

	@Test
	public void startsEmptyWithToolButtonsDisabled() throws Exception {
		SeisGram2KFrame seisFrame = TestSac.start();
		assertTrue(seisFrame.isShowing());
		assertNull(seisFrame.getActiveGather());
		for (int i = 0; i < seisFrame.toolManagers.size(); i++) {
			assertFalse(((ToolManager) seisFrame.toolManagers.elementAt(i)).button.isEnabled());
		}
		assertEquals(0, seisFrame.getConfiguration());
		seisFrame.dispose();
	}
}
