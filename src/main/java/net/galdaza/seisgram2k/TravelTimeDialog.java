/*
 * Edits the travel-time settings in a modal dialog and writes them back on OK. Distance units and
 * fix mode are read and set through static TravelTimeToolManager methods, so every instance shares
 * them. The phase list belongs to the manager passed in. The constructor only builds and centers
 * the dialog; the caller's show blocks until OK, Cancel or closing the window hides it.
 */
package net.galdaza.seisgram2k;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.AWTExt;

/**
 * Modal options of the travel-time tool: distance units, fix origin time or fix first arrival, and
 * the phase list. OK applies them through TravelTimeToolManager and updates the arrivals; Cancel
 * and closing the window change nothing. The caller shows it, then disposes of it.
 */
public class TravelTimeDialog extends Dialog implements ActionListener {

	protected TravelTimeToolManager manager;
	protected Checkbox checkboxDeg;
	protected Checkbox checkboxKm;
	protected Checkbox checkboxFixOtime;
	protected Checkbox checkboxFixFirstArrival;
	protected TextField textFieldPhaseList;
	protected AJLButton okButton;
	protected AJLButton cancelButton;

	public TravelTimeDialog(TravelTimeToolManager manager, SeisGram2KFrame frame) {
		// true makes the dialog modal, so show returns only after setVisible(false).
		super(frame, SeisGramText.TRAVEL_TIME_OPTIONS, true);
		this.manager = manager;

		addWindowListener(new WindowAdapter() {
			// Only hides the dialog, so the caller's dispose still runs and no setting changes.
			public void windowClosing(WindowEvent e) {
				setVisible(false);
			}
		});

		// The controls start from the manager's current (static) settings.
		CheckboxGroup unitsGroup = new CheckboxGroup();
		// Any stored unit other than KM, null included, selects degrees.
		boolean km = SeisGramText.KM.equals(TravelTimeToolManager.getTravelTimeDistanceUnits());
		checkboxDeg = new Checkbox(SeisGramText.DEG, unitsGroup, !km);
		checkboxKm = new Checkbox(SeisGramText.KM, unitsGroup, km);
		CheckboxGroup fixGroup = new CheckboxGroup();
		boolean fixOtime = TravelTimeToolManager.getTravelTimeFixOtime();
		checkboxFixOtime = new Checkbox(SeisGramText.FIX_OTIME, fixGroup, fixOtime);
		// The two fix options share one group, so exactly one is checked: fix first arrival
		// whenever fix origin time is off.
		checkboxFixFirstArrival = new Checkbox(SeisGramText.FIX_FIRST_ARRIVAL, fixGroup, !fixOtime);
		String phases = manager.getTravelTimePhaseList();
		// A null phase list shows as an empty field.
		textFieldPhaseList = new TextField(phases == null ? "" : phases, 40);
		okButton = new AJLButton(this, null, SeisGramText.OK);
		cancelButton = new AJLButton(this, null, SeisGramText.CANCEL);

		// One row per setting, the buttons below.
		Panel rows = new Panel(new GridLayout(0, 1));
		Panel row = new Panel(new FlowLayout(FlowLayout.LEFT));
		row.add(new Label(SeisGramText.DISTANCE_UNITS + ":"));
		row.add(checkboxDeg);
		row.add(checkboxKm);
		rows.add(row);
		row = new Panel(new FlowLayout(FlowLayout.LEFT));
		row.add(checkboxFixOtime);
		row.add(checkboxFixFirstArrival);
		rows.add(row);
		row = new Panel(new FlowLayout(FlowLayout.LEFT));
		row.add(new Label(SeisGramText.PHASE_LIST + ":"));
		row.add(textFieldPhaseList);
		rows.add(row);
		Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
		buttons.add(okButton);
		buttons.add(cancelButton);
		setLayout(new BorderLayout());
		add(rows, BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);

		pack();
		// Runs after pack so the dialog's size is known when it is centered on the frame.
		AWTExt.setLocationToCenter(this, frame, frame.getLocation());
	}

	public void actionPerformed(ActionEvent event) {
		if (event.getSource().equals(okButton)) {
			// Nothing is stored before OK. The settings are stored before updateTauP so that the
			// arrivals are recomputed with them.
			TravelTimeToolManager.setTravelTimeDistanceUnits(checkboxKm.getState() ? SeisGramText.KM : SeisGramText.DEG);
			if (checkboxFixOtime.getState()) {
				TravelTimeToolManager.setTravelTimeFixOtime();
			} else {
				TravelTimeToolManager.setTravelTimeFixFirstArrival();
			}
			manager.setTravelTimePhaseList(textFieldPhaseList.getText());
			manager.updateTauP();
			setVisible(false);
		} else if (event.getSource().equals(cancelButton)) {
			setVisible(false);
		}
	}

}
