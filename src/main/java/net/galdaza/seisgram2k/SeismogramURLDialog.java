package net.galdaza.seisgram2k;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.FilenameFilter;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.AWTExt;

// ------------------dialog box to ask user for panelURL-----------------------------

public class SeismogramURLDialog extends Dialog implements ActionListener, KeyListener {

    protected Frame parentFrame;

    protected int gatherIndex;

    protected SeismogramURL[] seismogramURL;

    protected boolean openFlag;

    protected AJLButton doneButton;

    protected AJLButton cancelButton;

    protected AJLButton zneButton;

    protected AJLButton fileButton[];

    protected TextField[] textFieldURL;

    protected List listChannelFormatName;

    protected List listBinaryTypeName;

    protected String currentChannelFormat;

    protected String currentBinaryType;

    protected String currentFileDialogDirectory;

    protected FilenameFilter currentFileDialogFilter;

    /**
     * Modal dialog with one URL row per panel. openFlag picks a load or save title, the
     * Open or Save label, and the file chooser's LOAD or SAVE mode.
     * defaultPanelURLs may be null or shorter than panels; rows without a default start as " ".
     */
    public SeismogramURLDialog(Frame targetFrame, int panels, SeismogramURL[] defaultPanelURLs, int gather,
        String[] formatNames, String defaultFormatName, String[] binaryTypeNames, String defaultBinaryTypeName,
        boolean openFlag) {
        super(targetFrame, (openFlag ? SeisGramText.URLDIALOG_LOAD_TITLE : SeisGramText.URLDIALOG_SAVE_TITLE),
            true);
        Panel[] panel;
        int selectedIndex;

        this.parentFrame = targetFrame;
        gatherIndex = gather;
        this.openFlag = openFlag;

        panel = new Panel[panels];
        for (int i = 0; i < panels; i++) {
            panel[i] = new Panel();
        }

        seismogramURL = new SeismogramURL[panels];
        for (int i = 0; i < panels; i++) {
            seismogramURL[i] = new SeismogramURL();
        }

        // listener for window events
        this.addWindowListener(new WindowAdapter() {

            // Closing the window clears every entry, as Cancel does, so getURLs() then returns an
            // empty array.
            public void windowClosing(WindowEvent e) {
                for (int i = 0; i < seismogramURL.length; i++) {
                    seismogramURL[i] = null;
                }
                setVisible(false);
            }
        });

        // channel format name list
        listChannelFormatName = new List(formatNames.length, false); // single selection
        // Falls back to the first format when none matches defaultFormatName, ignoring case. If
        // several match, the last one wins.
        selectedIndex = 0;
        for (int i = 0; i < formatNames.length; i++) {
            listChannelFormatName.add(formatNames[i]);
            if (formatNames[i].equalsIgnoreCase(defaultFormatName)) {
                selectedIndex = i;
            }
        }
        listChannelFormatName.select(selectedIndex);

        // binary type name list
        listBinaryTypeName = new List(binaryTypeNames.length, false); // single selection
        // Same rule as the format list: first entry by default, last case-insensitive match wins.
        selectedIndex = 0;
        for (int i = 0; i < binaryTypeNames.length; i++) {
            listBinaryTypeName.add(binaryTypeNames[i]);
            if (binaryTypeNames[i].equalsIgnoreCase(defaultBinaryTypeName)) {
                selectedIndex = i;
            }
        }
        listBinaryTypeName.select(selectedIndex);

        // add done button and cancel button
        doneButton = new AJLButton(this, this, (openFlag ? SeisGramText.OPEN : SeisGramText.SAVE));
        cancelButton = new AJLButton(this, this, SeisGramText.CANCEL);
        zneButton = new AJLButton(this, this, SeisGramText.ZNE);

        setLayout(new BorderLayout(0, 1)); // three vertical panels

        // vertical panel for the file names
        Container top = new Panel();
        top.setLayout(new GridLayout(0, 1));

        textFieldURL = new TextField[panels];
        fileButton = new AJLButton[panels];

        // one horizontal sub panel for each filename
        for (int i = 0; i < panels; i++) {
            panel[i].setLayout(new FlowLayout());

            // add label
            panel[i].add(new Label("URL:"));

            // text field
            if (defaultPanelURLs != null && defaultPanelURLs.length > i) {
                textFieldURL[i] = new TextField(defaultPanelURLs[i].URLname, 50);
            } else {
                // The single blank is trimmed to "" by getURLs(), so unfilled rows are dropped.
                textFieldURL[i] = new TextField(" ", 50);
            }
            panel[i].add(textFieldURL[i]);

            // add file button
            fileButton[i] = new AJLButton(this, this, SeisGramText.FILE + "...");
            panel[i].add(fileButton[i]);

            // add sub panel to top panel
            top.add(panel[i]);

        }

        // add ZNE button
        Container zne = new Panel();
        zne.setLayout(new FlowLayout(FlowLayout.RIGHT));
        zne.add(zneButton);
        top.add(zne);

        // middle vertical panel for the channel format names
        Container middle = new Panel();
        middle.setLayout(new BorderLayout(0, 1));

        // north part of middle panel for label
        Container middleNorth = new Panel();
        middleNorth.setLayout(new GridLayout(1, 0));
        middleNorth.add(new Label(" "));
        middleNorth.add(new Label(SeisGramText.FORMAT + ":"));
        middleNorth.add(new Label(SeisGramText.BINARY_TYPE + ":"));
        middle.add("North", middleNorth);

        // center part of middle panel for list of channel format names
        Container middleCenter = new Panel();
        middleCenter.setLayout(new GridLayout(1, 0));
        middleCenter.add(new Label(" "));
        middleCenter.add(listChannelFormatName);
        middleCenter.add(listBinaryTypeName);
        middle.add("Center", middleCenter);

        // vertical panel for the buttons
        Container bottom = new Panel();
        bottom.setLayout(new FlowLayout(FlowLayout.RIGHT));
        bottom.add(doneButton);
        bottom.add(cancelButton);

        // add the panels
        add("North", top);
        add("Center", middle);
        add("South", bottom);

        pack();
        this.setEnabled(true);

    }

    /**
     * AWT List returns null when no item is selected.
     */
    public String getCurrentChannelFormat() {
        return listChannelFormatName.getSelectedItem();
    }

    public String getCurrentBinaryType() {
        return listBinaryTypeName.getSelectedItem();
    }

    public String getFileDialogDirectory() {
        return currentFileDialogDirectory;
    }

    public void setFileDialogDirectory(String dir) {
        currentFileDialogDirectory = dir;
    }

    public FilenameFilter getFileDialogFilter() {
        return currentFileDialogFilter;
    }

    public void setFileDialogFilter(FilenameFilter fil) {
        currentFileDialogFilter = fil;
    }

    /**
     * Only a confirmed choice, with both directory and file non-null, overwrites the row's URLname
     * and remembers the directory and filter for the next chooser. On cancel the stored URLname
     * stays as it was.
     */
    private void doFileDialog(int panel, boolean openFlag) {
        FileDialog open;
        open = new FileDialog(parentFrame, "Open channel",
            (openFlag ? FileDialog.LOAD : FileDialog.SAVE));
        if (currentFileDialogDirectory != null)
            open.setDirectory(currentFileDialogDirectory);
        if (currentFileDialogFilter != null)
            open.setFilenameFilter(currentFileDialogFilter);
        AWTExt.setLocationToCenter(open, this, getLocationOnScreen(), 0.1);
        open.show();
        if (open.getDirectory() != null && open.getFile() != null) {
            // The path is the chooser's directory string with the file name appended directly.
            seismogramURL[panel].URLname = open.getDirectory() + open.getFile();
            currentFileDialogDirectory = open.getDirectory();
            currentFileDialogFilter = open.getFilenameFilter();
        }
        open.dispose();
    }

    /**
     * Returns the non-blank entries in row order with no gaps. It trims and nulls the stored
     * entries in place, so a second call sees the trimmed values. For example, {"a ", " ", null,
     * "b"} gives {"a", "b"}. After Cancel or close every entry is null and the result has length
     * 0.
     */
    public SeismogramURL[] getURLs() {
        int validURLs = 0;

        SeismogramURL[] url;

        // loop through all the url entries
        for (int i = 0; i < seismogramURL.length; i++) {
            if (seismogramURL[i] != null) {
                seismogramURL[i].URLname = seismogramURL[i].URLname.trim(); // remove surrounding white space
                if (seismogramURL[i].URLname.compareTo("") == 0) {
                    seismogramURL[i] = null; // drop empty entries
                } else {
                    validURLs++;
                }
            }
        }

        url = new SeismogramURL[validURLs];
        // copy url entries without leaving gaps
        int count = 0;
        // The count bound stops once all validURLs entries have been copied.
        for (int i = 0; i < seismogramURL.length && count < validURLs; i++) {
            if (seismogramURL[i] != null) {
                url[count++] = seismogramURL[i];
            }
        }

        return url;
    }

    // process action events
    public void actionPerformed(ActionEvent e) {
        // check for ZNE button
        if (e.getSource().equals(zneButton)) {
            setZneURLs();
        } else
            // check for cancel button
        if (e.getSource().equals(cancelButton)) {
            // clear out all the entries and unhide dialog
            for (int i = 0; i < seismogramURL.length; i++) {
                seismogramURL[i] = null;
            }
            setVisible(false);
        } else
            // check for done button
        if (e.getSource().equals(doneButton)) {
            // Every row gets the same gather index and the same format and binary type, whichever
            // list items are selected. Inclination and azimuth are reset to -Double.MAX_VALUE.
            for (int i = 0; i < textFieldURL.length; i++) {
                seismogramURL[i].URLname = textFieldURL[i].getText();
                seismogramURL[i].gather = gatherIndex;
                seismogramURL[i].inclination = -Double.MAX_VALUE;
                seismogramURL[i].azimuth = -Double.MAX_VALUE;
                seismogramURL[i].formatName = listChannelFormatName.getSelectedItem();
                seismogramURL[i].binaryTypeName = listBinaryTypeName.getSelectedItem();
            }
            setVisible(false);
        } else {
            // check for file buttons
            for (int i = 0; i < textFieldURL.length; i++) {
                // ignore actions from the text fields
                if (e.getSource().equals(textFieldURL[i])) {
                    // Enter in a URL field fires an action here. It is ignored so the dialog stays
                    // open.
                    return;
                }
                // open a file browser
                if (e.getSource().equals(fileButton[i])) {
                    seismogramURL[i].URLname = textFieldURL[i].getText();
                    doFileDialog(i, openFlag);
                    // Shows the stored URLname, which a cancelled chooser leaves as typed.
                    textFieldURL[i].setText(seismogramURL[i].URLname);
                    return;
                }
            }
        }
    }

    /**
     * Fills rows 1 and 2 from row 0, so at least three rows are needed. The last z or Z is
     * replaced by n and e, keeping its case, e.g. "st.BHZ" gives "st.BHN" and "st.BHE". With no z
     * or Z, the last '0' becomes 1 and 2, e.g. "a0.sac" gives "a1.sac" and "a2.sac".
     */
    protected void setZneURLs() {
        String f0base = textFieldURL[0].getText();
        int index;
        int zpos;
        int zposUpper;
        zpos = f0base.lastIndexOf("z");
        zposUpper = f0base.lastIndexOf("Z");
        String fn = "n";
        String fe = "e";
        // Neither z/Z nor '0' present: the rows are left unchanged.
        if (zpos < 0 && zposUpper < 0) {
            zpos = f0base.lastIndexOf("0");
            if (zpos < 0) {
                return;
            }
            fn = "1";
            fe = "2";
        } else {
            // Case follows whichever of z and Z occurs later. A missing letter has index -1, so
            // "sZ" picks "N".
            fn = zpos > zposUpper ? "n" : "N";
            fe = zpos > zposUpper ? "e" : "E";
        }
        // In the '0' branch zposUpper is -1, so index is the '0' position.
        index = zpos > zposUpper ? zpos : zposUpper;
        textFieldURL[1].setText(f0base.substring(0, index) + fn + f0base.substring(index + 1));
        textFieldURL[2].setText(f0base.substring(0, index) + fe + f0base.substring(index + 1));
    }

    // process key events
    public void keyPressed(KeyEvent e) {
    }

    public void keyReleased(KeyEvent e) {
    }

    public void keyTyped(KeyEvent e) {
    }
}
