/*
 * Shows a panel with one button per filter type. Each button opens that filter's own tool panel
 * through the frame's initializeInteractionPanel. Each filter manager is created on its first
 * click and kept in a field, so later clicks reuse the same instance. The panel's own tool button
 * is enabled only for an active gather that is not live.
 */
package net.galdaza.seisgram2k;

import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.ToolManager;

/**
 * Filter tool panel.
 * 
 * 
 */
public class FilterToolManager extends ToolManager {

	/**
	 * SeisGram2K frame that created and controls this component.
	 */
	protected SeisGram2KFrame seisFrame = null;

	protected AJLButton buttonButterworthFilter;

	protected AJLButton buttonGaussianFilter;

	protected GaussianFilterToolManager gaussianFilterToolManager;

	protected ButterworthFilterToolManager butterworthFilterToolManager;

	public FilterToolManager(SeisGram2KFrame seisFrame) {

		this.seisFrame = seisFrame;
		label = SeisGramText.FILTER;
		button = new AJLButton(seisFrame, seisFrame, label + "...");
	}

	@Override
	public void layoutComponents(Panel panel) {

		panel.add(new Label(label + ":"));
		panel.add(new Label(" "));

		buttonButterworthFilter = new AJLButton(this, this, SeisGramText.BUTTERWORTH_FILTER);
		panel.add(buttonButterworthFilter);

		buttonGaussianFilter = new AJLButton(this, this, SeisGramText.GAUSSIAN_FILTER);
		panel.add(buttonGaussianFilter);

		panel.add(new Label(" "));
		panel.add(new Label(" "));

		panel.validate();
	}

	@Override
	public void updateComponents() {
	}

	@Override
	public void setAWTStates() {
		// Enabled only when an active gather exists and is not a live seismogram. The && stops
		// isLiveSeis from being called on null.
		button.setEnabled(seisFrame.getActiveGather() != null && !seisFrame.getActiveGather().isLiveSeis()
		);
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		if (event.getSource().equals(buttonButterworthFilter)) {
			// Created lazily on first use and then reused, so one manager instance serves every
			// later click.
			if (butterworthFilterToolManager == null) {
				butterworthFilterToolManager = new ButterworthFilterToolManager(seisFrame);
			}
			seisFrame.initializeInteractionPanel(butterworthFilterToolManager);
			return;
		} else if (event.getSource().equals(buttonGaussianFilter)) {
			if (gaussianFilterToolManager == null) {
				gaussianFilterToolManager = new GaussianFilterToolManager(seisFrame);
			}
			seisFrame.initializeInteractionPanel(gaussianFilterToolManager);
			return;
		}
	}
}
