/*
 * Shows a panel for editing and applying one ButterworthFilter to the frame's data. The filter
 * holds the settings: low and high corner frequencies and a number of poles. layoutComponents must
 * run before any event arrives, because it creates both the filter and the text fields. Pressing
 * Enter in a field passes that value to the filter's setter and writes the filter's value back
 * into the field. Apply re-reads all three fields and checks the settings together. Only then does
 * it pass the filter to the frame's applyFreqProcess.
 */
package net.galdaza.seisgram2k;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.AWTExt;
import net.galdaza.awt.ToolManager;
import net.galdaza.freq.ButterworthFilter;
import net.galdaza.freq.FilterException;
import net.galdaza.text.LocalizedText;

/**
 * BUTTERWORTH Filter tool panel.
 *
 */
public class ButterworthFilterToolManager extends ToolManager {

    /**
     * SeisGram2K frame that created and controls this component.
     */
    protected SeisGram2KFrame seisFrame = null;

    /**
     * Created in layoutComponents, so it stays null until the panel has been laid out.
     */
    protected ButterworthFilter butterworthFilter;

    protected AJLButton buttonApplyButterworthFilter;

    protected TextField textFieldLowFreqCorner;

    protected TextField textFieldHighFreqCorner;

    protected TextField textFieldNumPoles;

    /**
     * The tool button is built with the frame in both leading arguments. The panel's own controls
     * are built with this manager, whose actionPerformed handles their events.
     */
    public ButterworthFilterToolManager(SeisGram2KFrame seisFrame) {

        this.seisFrame = seisFrame;
        label = SeisGramText.BUTTERWORTH_FILTER;
        button = new AJLButton(seisFrame, seisFrame, label + "...");
    }

    @Override
    public void layoutComponents(Panel panel) {

        // Starts at corners of 0.05 and 5.0 with 4 poles. A new filter replaces the old one each
        // time the panel is laid out, so values set earlier are dropped.
        butterworthFilter = new ButterworthFilter(LocalizedText.getLocaleString(), 0.05, 5.0, 4);

        panel.add(new Label(label + ":"));
        buttonApplyButterworthFilter = new AJLButton(this, this, SeisGramText.APPLY);
        panel.add(buttonApplyButterworthFilter);

        panel.add(new Label(SeisGramText.LOW_FREQ + ":", Label.RIGHT));
        textFieldLowFreqCorner = AWTExt.newTextField(this, this, String.valueOf(butterworthFilter.lowFreqCorner), 5);
        panel.add(textFieldLowFreqCorner);

        panel.add(new Label(SeisGramText.HIGH_FREQ + ":", Label.RIGHT));
        textFieldHighFreqCorner = AWTExt.newTextField(this, this, String.valueOf(butterworthFilter.highFreqCorner), 5);
        panel.add(textFieldHighFreqCorner);

        // The poles field is always created, even when it is not added to the panel, because the
        // Apply branch of actionPerformed reads it unconditionally.
        textFieldNumPoles = AWTExt.newTextField(this, this, String.valueOf(butterworthFilter.numPoles), 2);

        // the number of poles is hidden in configuration 1
        if (seisFrame.getConfiguration() != 1) {
            panel.add(new Label(SeisGramText.NUM_POLES + ":", Label.RIGHT));
            panel.add(textFieldNumPoles);
        } else {
            // One blank label takes the place of the hidden label and field.
            panel.add(new Label(" "));
        }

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

        if (event.getSource().equals(buttonApplyButterworthFilter)) {

            // All three setters are tried even after one fails, so every rejected field writes its
            // own message before the method returns.
            boolean filterSettingError = false;
            try {
                butterworthFilter.setLowFreqCorner(textFieldLowFreqCorner.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
                filterSettingError = true;
            }
            try {
                butterworthFilter.setHighFreqCorner(textFieldHighFreqCorner.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
                filterSettingError = true;
            }
            try {
                butterworthFilter.setNumPoles(textFieldNumPoles.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
                filterSettingError = true;
            }
            // Rewrites each field from the filter, so the fields show what the filter now holds
            // rather than the text that was typed.
            textFieldLowFreqCorner.setText(String.valueOf(butterworthFilter.lowFreqCorner));
            textFieldHighFreqCorner.setText(String.valueOf(butterworthFilter.highFreqCorner));
            textFieldNumPoles.setText(String.valueOf(butterworthFilter.numPoles));
            if (filterSettingError) {
                return;
            }
            try {
                // Validates the settings as a set, after each value was accepted on its own.
                butterworthFilter.checkSettings();
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
                return;
            }

            seisFrame.applyFreqProcess(butterworthFilter);

            return;

        } else if (event.getSource().equals(textFieldLowFreqCorner)) {

            // Enter in a single field only commits that value; the filter is not applied until
            // Apply is pressed.
            try {
                butterworthFilter.setLowFreqCorner(textFieldLowFreqCorner.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
            }
            textFieldLowFreqCorner.setText(String.valueOf(butterworthFilter.lowFreqCorner));

            return;

        } else if (event.getSource().equals(textFieldHighFreqCorner)) {

            try {
                butterworthFilter.setHighFreqCorner(textFieldHighFreqCorner.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
            }
            textFieldHighFreqCorner.setText(String.valueOf(butterworthFilter.highFreqCorner));

            return;

        } else if (event.getSource().equals(textFieldNumPoles)) {

            try {
                butterworthFilter.setNumPoles(textFieldNumPoles.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
            }
            textFieldNumPoles.setText(String.valueOf(butterworthFilter.numPoles));

            return;
        }
    }
}
