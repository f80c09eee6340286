/*
 * Handles the frame's live-seismogram menu item by calling the frame's openLiveSeis. Every panel
 * method is empty, and the constructor sets neither label nor button.
 */
package net.galdaza.seisgram2k;

import java.awt.Panel;
import java.awt.event.ActionEvent;

import net.galdaza.awt.ToolManager;

/**
 * Live seismogram tool panel.
 * 
 * 
 */
public class LiveSeisToolManager extends ToolManager {

	/**
	 * SeisGram2K frame that created and controls this component.
	 */
	protected SeisGram2KFrame seisFrame = null;

	public LiveSeisToolManager(SeisGram2KFrame seisFrame) {

		this.seisFrame = seisFrame;
	}

	@Override
	public void layoutComponents(Panel panel) {
	}

	@Override
	public void updateComponents() {
	}

	@Override
	public void setAWTStates() {
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		if (event.getSource().equals(seisFrame.menuItemFileLiveSeis)) {
			// Passes the current number of gathers in the frame's gatherList.
			seisFrame.openLiveSeis(seisFrame.gatherList.size());

			return;
		}
	}
}
