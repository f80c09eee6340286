/*
 * Shows a panel of buttons, each running one FrequencyProcesses operation on the frame's data. A
 * click builds a FrequencyProcesses with the operation's code and passes it to the frame's
 * applyFreqProcess. The buttons take no settings, so the manager keeps no state besides its
 * buttons. The tool button is enabled only for an active gather that is not live.
 */
package net.galdaza.seisgram2k;

import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.ToolManager;
import net.galdaza.freq.FrequencyProcesses;

/**
 * Frequency tool panel.
 * 
 * 
 */
public class FrequencyToolManager extends ToolManager {

	/**
	 * SeisGram2K frame that created and controls this component.
	 */
	protected SeisGram2KFrame seisFrame = null;

	protected AJLButton buttonIntegFreq;

	protected AJLButton buttonDiffFreq;

	protected AJLButton buttonHilbertFreq;

	protected AJLButton buttonEnvelopeFreq;

	public FrequencyToolManager(SeisGram2KFrame seisFrame) {

		this.seisFrame = seisFrame;
		label = SeisGramText.FREQ;
		button = new AJLButton(seisFrame, seisFrame, label + "...");
	}

	@Override
	public void layoutComponents(Panel panel) {

		panel.add(new Label(label + ":"));
		panel.add(new Label(" "));

		buttonIntegFreq = new AJLButton(this, this, SeisGramText.INTEGRATE);
		panel.add(buttonIntegFreq);

		buttonDiffFreq = new AJLButton(this, this, SeisGramText.DIFFERENTIATE);
		panel.add(buttonDiffFreq);

		buttonHilbertFreq = new AJLButton(this, this, SeisGramText.HILBERT);
		panel.add(buttonHilbertFreq);

		// the envelope button is created but not shown
		buttonEnvelopeFreq = new AJLButton(this, this, SeisGramText.ENVELOPE);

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
		// isLiveSeis from being called on a null gather.
		button.setEnabled(seisFrame.getActiveGather() != null && !seisFrame.getActiveGather().isLiveSeis()
		);
	}

	@Override
	public void actionPerformed(ActionEvent event) {

		// A fresh FrequencyProcesses object is built on every click; none is kept between clicks.
		if (event.getSource().equals(buttonIntegFreq)) {

			// Each button passes its own FrequencyProcesses code.
			seisFrame.applyFreqProcess(new FrequencyProcesses(FrequencyProcesses.INTEGRATE));

			return;

		} else if (event.getSource().equals(buttonDiffFreq)) {

			seisFrame.applyFreqProcess(new FrequencyProcesses(FrequencyProcesses.DIFFERENTIATE));

			return;

		} else if (event.getSource().equals(buttonHilbertFreq)) {

			seisFrame.applyFreqProcess(new FrequencyProcesses(FrequencyProcesses.HILBERT));

			return;

		} else if (event.getSource().equals(buttonEnvelopeFreq)) {

			seisFrame.applyFreqProcess(new FrequencyProcesses(FrequencyProcesses.ENVELOPE));

			return;
		}
	}
}
