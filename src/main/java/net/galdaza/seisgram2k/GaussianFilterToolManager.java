/*
 * Shows a panel for editing and applying one GaussianFilter, set by a centre frequency and an
 * alpha value. layoutComponents must run before any event arrives, because it creates the filter
 * and both text fields. Pressing Enter in a field passes its text to the filter's setter and
 * rewrites the field from the filter. Apply re-reads both fields and stops on any setter error. It
 * then runs checkSettings on the pair before handing the filter to the frame's applyFreqProcess.
 */
package net.galdaza.seisgram2k;

import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.AWTExt;
import net.galdaza.awt.ToolManager;
import net.galdaza.freq.FilterException;
import net.galdaza.freq.GaussianFilter;
import net.galdaza.text.LocalizedText;

/**
 * GAUSSIAN Filter tool panel.
 *
 */
public class GaussianFilterToolManager extends ToolManager {

    /**
     * SeisGram2K frame that created and controls this component.
     */
    protected SeisGram2KFrame seisFrame = null;

    /**
     * Created in layoutComponents, so it stays null until the panel has been laid out.
     */
    protected GaussianFilter gaussianFilter;

    protected AJLButton buttonApplyGaussianFilter;

    protected TextField textFieldCenterFreq;

    protected TextField textFieldAlpha;

    public GaussianFilterToolManager(SeisGram2KFrame seisFrame) {

        this.seisFrame = seisFrame;
        label = SeisGramText.GAUSSIAN_FILTER;
        button = new AJLButton(seisFrame, seisFrame, label + "...");
    }

    @Override
    public void layoutComponents(Panel panel) {

        // Starts with a centre frequency of 1.0 and alpha of 10.0. A new filter replaces the old
        // one on each layout, dropping values set earlier.
        gaussianFilter = new GaussianFilter(LocalizedText.getLocaleString(), 1.,
                10.);

        panel.add(new Label(label + ":"));
        buttonApplyGaussianFilter = new AJLButton(this, this, SeisGramText.APPLY);
        panel.add(buttonApplyGaussianFilter);

        panel.add(new Label(SeisGramText.CENT_FREQ + ":", Label.RIGHT));
        textFieldCenterFreq = AWTExt.newTextField(this, this, String.valueOf(gaussianFilter.centFreq), 5);
        panel.add(textFieldCenterFreq);

        panel.add(new Label(SeisGramText.ALPHA + ":", Label.RIGHT));
        textFieldAlpha = AWTExt.newTextField(this, this, String.valueOf(gaussianFilter.alpha), 5);
        panel.add(textFieldAlpha);

        // A blank label fills the slot that the Butterworth panel uses for its poles setting.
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

        if (event.getSource().equals(buttonApplyGaussianFilter)) {

            // Both setters are tried even after one fails, so each rejected field writes its own
            // message.
            boolean filterSettingError = false;
            try {
                gaussianFilter.setCentFreq(textFieldCenterFreq.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
                filterSettingError = true;
            }
            try {
                gaussianFilter.setAlpha(textFieldAlpha.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
                filterSettingError = true;
            }
            // Both fields are rewritten from the filter, so they show what the filter now holds
            // rather than the typed text.
            textFieldCenterFreq.setText(String.valueOf(gaussianFilter.centFreq));
            textFieldAlpha.setText(String.valueOf(gaussianFilter.alpha));
            if (filterSettingError) {
                return;
            }
            try {
                // Checks the two settings together, after each was accepted on its own.
                gaussianFilter.checkSettings();
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
                return;
            }

            seisFrame.applyFreqProcess(gaussianFilter);

            return;

        } else if (event.getSource().equals(textFieldCenterFreq)) {

            // Enter in a single field only commits that value; the filter is applied only by the
            // Apply button.
            try {
                gaussianFilter.setCentFreq(textFieldCenterFreq.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
            }
            textFieldCenterFreq.setText(String.valueOf(gaussianFilter.centFreq));

            return;

        } else if (event.getSource().equals(textFieldAlpha)) {

            try {
                gaussianFilter.setAlpha(textFieldAlpha.getText());
            } catch (FilterException e) {
                seisFrame.writeMessage(e.getMessage());
            }
            textFieldAlpha.setText(String.valueOf(gaussianFilter.alpha));

            return;
        }
    }
}
