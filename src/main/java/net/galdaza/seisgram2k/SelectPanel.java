/*
 * A vertical control strip for one gather: a close button on top, a stretchable sub panel of
 * per-seismogram select buttons, an info button and a duplicate button. The constructor lays out
 * the fixed buttons, and createSelectSubPanel must run once gather.seismograms is set, before
 * setSeisButtonColor or any select click, because buttonSeis is null until then. Clicks are
 * forwarded to the gather: close, show info for its active seismogram, duplicate, or make the
 * gather active and select the clicked seismogram.
 */
package net.galdaza.seisgram2k;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.PolygonButton;

public class SelectPanel extends Panel implements ActionListener, KeyListener {

    private GatherPanel gather;

    protected Panel subPanel;

    protected AJLButton buttonClose;

    protected AJLButton buttonDuplicate;

    protected AJLButton buttonInfo;

    protected AJLButton buttonSeis[];

    SelectPanel(GatherPanel gatherPanel) {
        super();

        this.gather = gatherPanel;

        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.weightx = 1.0;
        // The fixed buttons get weighty .01 and subPanel gets 1.0, so nearly all spare height goes
        // to the select buttons; REMAINDER puts each component on its own row.
        gbc.weighty = .01;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        this.setLayout(gbl);
        buttonClose = new AJLButton(this, this, "X");
        gbl.setConstraints(buttonClose, gbc);
        this.add(buttonClose);

        subPanel = new Panel(); // panel to hold all selection elements

        gbc.weighty = 1.0;
        gbl.setConstraints(subPanel, gbc);
        this.add(subPanel);

        gbc.weighty = .01;
        buttonInfo = new AJLButton(this, this, "i");
        buttonInfo.setColors(Color.white, Color.blue);
        gbl.setConstraints(buttonInfo, gbc);
        this.add(buttonInfo);

        // Two equal 650 by 400 rectangles, the second shifted 150 right and 200 up, are handed to
        // PolygonButton with a blank label.
        int[] xpos1 = {100, 100, 750, 750};
        int[] ypos1 = {400, 800, 800, 400};
        int[] xpos2 = {250, 250, 900, 900};
        int[] ypos2 = {200, 600, 600, 200};
        Polygon[] poly = new Polygon[2];
        poly[0] = new Polygon(xpos1, ypos1, xpos1.length);
        poly[1] = new Polygon(xpos2, ypos2, xpos2.length);
        buttonDuplicate = new PolygonButton(poly, " ", this, this, false);
        gbl.setConstraints(buttonDuplicate, gbc);
        this.add(buttonDuplicate);

    }

    // create buttons for each SeisPanel
    public void createSelectSubPanel() {
        // One row per seismogram, sharing subPanel's height; the buttons have no text, so their
        // background colour is the only cue.
        subPanel.setLayout(new GridLayout(gather.seismograms.length, 1));
        buttonSeis = new AJLButton[gather.seismograms.length];
        for (int i = 0; i < gather.seismograms.length; i++) {
            buttonSeis[i] = new AJLButton(this, this, "");
            subPanel.add(buttonSeis[i]);
        }
    }

    public void setSeisButtonColor(int num, Color back) {
        // num is the seismogram index; a value outside buttonSeis throws.
        buttonSeis[num].setBackground(back);
    }

    public void paint(Graphics g) {
        Font font = g.getFont();
        // Each paint rebuilds bold versions of the current Graphics font at the same size before
        // the children are painted.
        buttonClose.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
        buttonInfo.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
        buttonDuplicate.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));

        super.paint(g);
    }

    public void actionPerformed(ActionEvent ae) {
        // check for close button
        if (ae.getSource().equals(buttonClose)) {
            gather.close();
            // check for info button
        } else if (ae.getSource().equals(buttonInfo)) {
            gather.displaySeisInfo(gather.activeSeismogram);
            // check for duplicate button
        } else if (ae.getSource().equals(buttonDuplicate)) {
            gather.duplicate();
        } else {
            // check for select buttons
            for (int i = 0; i < gather.seismograms.length; i++) {
                if (ae.getSource().equals(buttonSeis[i])) {
                    // The gather is made active in its frame before the seismogram is selected;
                    // break stops at the first matching button.
                    gather.seisFrame.setActiveGather(gather);
                    gather.selectSeis(i);
                    break;
                }
            }
        }

    }

    // process key events
    public void keyPressed(KeyEvent ke) {
    }

    public void keyReleased(KeyEvent ke) {
    }

    public void keyTyped(KeyEvent ke) {
    }

}
