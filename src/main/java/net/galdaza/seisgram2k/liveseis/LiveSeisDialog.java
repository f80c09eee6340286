/*
 * A modal AWT dialog that edits a LiveSeisDescriptor. It shows the URL templates read-only, lets
 * the user pick them through a SeismogramURLDialog, and edits the four numeric values in text
 * fields. All edits go to a private copy; Open with valid fields copies it into the static
 * currentLiveSeisDesc, Cancel sets that static to null, and callers read the result with
 * getLiveSeisDescriptor after the dialog hides. Channel format, binary type, file directory and
 * filter carry over between dialog instances through static fields, which are written only on a
 * successful Open.
 */
package net.galdaza.seisgram2k.liveseis;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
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
import net.galdaza.awt.MessageDialog;
import net.galdaza.seisgram2k.SeisGramText;
import net.galdaza.seisgram2k.Seismogram;
import net.galdaza.seisgram2k.SeismogramURL;
import net.galdaza.seisgram2k.SeismogramURLDialog;
import net.galdaza.util.BinaryType;

public class LiveSeisDialog
		extends Dialog
		implements ActionListener, KeyListener
{

	// pointer to parent frame
	protected Frame parentFrame;

	// AJLButtons
	protected AJLButton openButton;
	protected AJLButton cancelButton;

	protected AJLButton URLButton;
	// TextFields
	protected TextField textFieldNumSegments;
	protected TextField textFieldNumSegmentsDisplay;
	protected TextField textFieldWaitTime;
	protected TextField textFieldMinPeakToPeakAmplitude;

	protected TextField[] textFieldURL;

	// gather index;
	protected int gatherIndex;
	/**
	 * Number of URL rows built, and the limit passed on to SeismogramURLDialog.
	 */
	protected int numURLMax;

	// current descriptor
	protected LiveSeisDescriptor liveSeisDesc;
	/**
	 * Shared by every instance: the constructor overwrites it with its argument, Cancel clears it
	 * and Open replaces it with a copy of the edited descriptor.
	 */
	public static LiveSeisDescriptor currentLiveSeisDesc = null;

	// FileNameFilter
	protected static FilenameFilter currentFileDialogFilter = null;
	protected FilenameFilter fileDialogFilter;
	// File directory
	protected static String currentFileDialogDirectory = null;
	/**
	 * Per-dialog values start from the static ones and are copied back only on Open.
	 */
	protected String fileDialogDirectory;
	// channelFormat
	protected static String currentChannelFormat = null;
	protected String channelFormat;
	// binaryType
	protected static String currentBinaryType = null;
	protected String binaryType;

	/**
	 * constructor for new LiveSeis
	 */
	public LiveSeisDialog(Frame frame, int numURLMax, int gatherIndex, String[] channelFormats,
			String defaultChannelFormat, String[] binaryTypes, String defaultBinaryType,
			LiveSeisDescriptor currentLiveSeisDesc)
	{
		// The true argument makes the dialog modal, so showing it blocks the caller until it is
		// hidden.
		super(frame, SeisGramText.LIVESEIS_DIALOG_TITLE, true);

		// pointer to parent frame
		parentFrame = frame;

		// gather index
		this.gatherIndex = gatherIndex;
		this.numURLMax = numURLMax;

		// set formats if previously set
		if (currentChannelFormat == null) {
			// A format saved by an earlier successful Open takes precedence over the caller's
			// default.
			channelFormat = defaultChannelFormat;
		} else {
			channelFormat = currentChannelFormat;
		}
		if (currentBinaryType == null) {
			binaryType = defaultBinaryType;
		} else {
			binaryType = currentBinaryType;
		}

		// set file directory and filter if previously set
		fileDialogDirectory = currentFileDialogDirectory;
		fileDialogFilter = currentFileDialogFilter;

		// set descriptor
		LiveSeisDialog.currentLiveSeisDesc = currentLiveSeisDesc;
		if (LiveSeisDialog.currentLiveSeisDesc != null) {
			// Editing a copy keeps the shared descriptor unchanged until Open.
			this.liveSeisDesc = new LiveSeisDescriptor(LiveSeisDialog.currentLiveSeisDesc);
		} else {
			// No prior descriptor: numURLMax empty templates with zero counts and wait.
			this.liveSeisDesc = new LiveSeisDescriptor(numURLMax);
		}

		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				// Only the private copy's templates are cleared; the static descriptor keeps
				// whatever it held.
				for (int i = 0; i < liveSeisDesc.segmentURLTemplate.length; i++) {
					liveSeisDesc.segmentURLTemplate[i] = null;
				}
				setVisible(false);
			}
		});

		// create the buttons
		openButton = new AJLButton(this, this, SeisGramText.OPEN);
		cancelButton = new AJLButton(this, this, SeisGramText.CANCEL);

		// layout
		this.setLayout(new BorderLayout(0, 1));

		// URL list
		Container containerURLs = new Panel();
		containerURLs.setLayout(new GridLayout(0, 1));
		Panel panelURL[] = new Panel[numURLMax];
		textFieldURL = new TextField[numURLMax];
		for (int i = 0; i < numURLMax; i++) {
			panelURL[i] = new Panel();
			panelURL[i].setLayout(new FlowLayout());
			// A copied descriptor can hold fewer templates than numURLMax rows; those rows show
			// only the prefix, and a null name shows as empty text.
			if (liveSeisDesc.segmentURLTemplate != null && liveSeisDesc.segmentURLTemplate.length > i) {
				String name = liveSeisDesc.segmentURLTemplate[i].URLname;
				if (name == null)
					name = "";
				textFieldURL[i] = new TextField("URL: " + name, 50);
			} else {
				textFieldURL[i] = new TextField("URL: ", 50);
			}
			// URLs change only through the Set... button, so the rows are read-only.
			textFieldURL[i].setEditable(false);
			textFieldURL[i].setBackground(Color.lightGray);
			panelURL[i].add(textFieldURL[i]);
			containerURLs.add(panelURL[i]);
		}

		Container containerURLSet = new Panel();
		URLButton = new AJLButton(this, this, SeisGramText.SET + "...");
		containerURLSet.add(URLButton);
		Container containerURLButtons = new Panel();
		containerURLButtons.setLayout(new FlowLayout(FlowLayout.LEFT));
		containerURLButtons.add(containerURLs);
		containerURLButtons.add(containerURLSet);

		// base fields
		Container containerFields = new Panel();
		containerFields.setLayout(new GridLayout(0, 1));

		Container containerNumSegments = new Panel();
		containerNumSegments.setLayout(new FlowLayout(FlowLayout.RIGHT));
		containerNumSegments.add(new Label(SeisGramText.NUMBER_SEGMENTS_IN_LOOP + ":", Label.RIGHT));
		textFieldNumSegments = AWTExt.newTextField(this, this, String.valueOf(liveSeisDesc.numSegments), 6);
		containerNumSegments.add(textFieldNumSegments);
		containerFields.add(containerNumSegments);
		Container containerNumSegmentsDisplay = new Panel();
		containerNumSegmentsDisplay.setLayout(new FlowLayout(FlowLayout.RIGHT));
		containerNumSegmentsDisplay.add(new Label(SeisGramText.NUMBER_SEGMENTS_TO_DISPLAY + ":", Label.RIGHT));
		textFieldNumSegmentsDisplay = AWTExt.newTextField(this, this,
				String.valueOf(liveSeisDesc.numSegmentsDisplay), 6);
		containerNumSegmentsDisplay.add(textFieldNumSegmentsDisplay);
		containerFields.add(containerNumSegmentsDisplay);
		Container containerWaitTime = new Panel();
		containerWaitTime.setLayout(new FlowLayout(FlowLayout.RIGHT));
		containerWaitTime.add(new Label(SeisGramText.WAIT_TIME + " " + ":", Label.RIGHT));
		textFieldWaitTime = AWTExt.newTextField(this, this, String.valueOf(liveSeisDesc.waitTime), 6);
		containerWaitTime.add(textFieldWaitTime);
		containerFields.add(containerWaitTime);
		Container containerMinPeakToPeakAmplitude = new Panel();
		containerMinPeakToPeakAmplitude.setLayout(new FlowLayout(FlowLayout.RIGHT));
		containerMinPeakToPeakAmplitude.add(new Label(SeisGramText.MIN_P2P_AMP + " " + ":", Label.RIGHT));
		textFieldMinPeakToPeakAmplitude = AWTExt.newTextField(this, this,
				String.valueOf(liveSeisDesc.minPeakToPeakAmplitude), 6);
		containerMinPeakToPeakAmplitude.add(textFieldMinPeakToPeakAmplitude);
		containerFields.add(containerMinPeakToPeakAmplitude);

		containerURLButtons.add(containerFields);

		// put things together
		Container containerOK = new Panel();
		containerOK.setLayout(new FlowLayout(FlowLayout.RIGHT));
		containerOK.add(openButton);
		containerOK.add(cancelButton);

		add("North", containerURLButtons);
		// Adding containerFields here moves it out of containerURLButtons, since an AWT component
		// has one parent, so the fields appear in the Center area below the URLs.
		add("Center", containerFields);
		add("South", containerOK);

		pack();
		this.setEnabled(true);
	}

	public SeismogramURL[] getSeismogramURLs(int numURLMax, int gatherIndex) {

		// set file directory if not set
		if (fileDialogDirectory == null) {
			// The first time, the file chooser starts in the working directory.
			fileDialogDirectory = System.getProperty("user.dir");
		}

		// create and display dialog
		SeismogramURLDialog dlg = new SeismogramURLDialog(parentFrame, numURLMax, liveSeisDesc.segmentURLTemplate,
				gatherIndex, Seismogram.channelFormats, channelFormat, BinaryType.binaryTypes, binaryType, true);
		// set file directory and filter
		dlg.setFileDialogDirectory(fileDialogDirectory);
		dlg.setFileDialogFilter(fileDialogFilter);

		AWTExt.setLocationToCenter(dlg, this, this.getLocationOnScreen(), 0.10);
		dlg.show();

		// An empty array counts as no selection: formats, directory, filter and templates then
		// stay as they were.
		SeismogramURL[] urls = dlg.getURLs();

		// save selected formats, and descriptor
		if (urls.length > 0) {
			channelFormat = dlg.getCurrentChannelFormat();
			binaryType = dlg.getCurrentBinaryType();
			// get and save file directory and filter
			fileDialogDirectory = dlg.getFileDialogDirectory();
			fileDialogFilter = dlg.getFileDialogFilter();

			// The returned array replaces the templates directly, so its length now sets how many
			// rows show a name.
			liveSeisDesc.segmentURLTemplate = urls;
		}

		dlg.dispose();

		return (urls);
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{

		if (e.getSource().equals(URLButton)) {

			// The return value is ignored; the rows are refreshed from the descriptor, which
			// changed only if URLs were chosen.
			getSeismogramURLs(numURLMax, gatherIndex);
			// As in the constructor, rows past the templates show only "URL: ".
			for (int i = 0; i < textFieldURL.length; i++) {
				textFieldURL[i].setText("URL: "
						+ (i < liveSeisDesc.segmentURLTemplate.length ? liveSeisDesc.segmentURLTemplate[i].URLname : ""));
			}
			// Packed again because longer URL text can change the preferred size.
			pack();

		} else if (e.getSource().equals(textFieldNumSegments)) {
			// Pressing Enter in a field fires an action event, which parses the value and echoes
			// it back at once.
			textFieldNumSegmentsValidate();
		} else if (e.getSource().equals(textFieldNumSegmentsDisplay)) {
			textFieldNumSegmentsDisplayValidate();
		} else if (e.getSource().equals(textFieldWaitTime)) {
			textFieldWaitTimeValidate();
		} else if (e.getSource().equals(textFieldMinPeakToPeakAmplitude)) {
			textFieldMinPeakToPeakAmplitudeValidate();
		} else if (e.getSource().equals(cancelButton)) {

			// With the shared descriptor cleared, getLiveSeisDescriptor returns null after a
			// cancel.
			currentLiveSeisDesc = null;
			setVisible(false);

		} else if (e.getSource().equals(openButton)) {

			// sanity checks
			textFieldNumSegmentsValidate();
			// Together with the call above, all four fields are parsed, so values typed without
			// pressing Enter still reach the descriptor before fieldsAreValid.
			textFieldNumSegmentsDisplayValidate();
			textFieldWaitTimeValidate();
			textFieldMinPeakToPeakAmplitudeValidate();
			if (!liveSeisDesc.fieldsAreValid()) {
				new MessageDialog(parentFrame, this.getLocationOnScreen(),
						SeisGramText.ERROR + ": " + SeisGramText.LIVESEIS_DIALOG_TITLE,
						SeisGramText.ERROR_INVALID_LIVE_SEIS_PARAMETERS, SeisGramText.OK);
				// Returning without hiding keeps the dialog open so the values can be corrected.
				return;
			}

			// save selected formats and descriptor
			if (liveSeisDesc.segmentURLTemplate.length > 0) {
				// Only here are this dialog's choices promoted to the statics for the next dialog;
				// a copy is stored so later edits to liveSeisDesc do not change it.
				currentChannelFormat = channelFormat;
				currentBinaryType = binaryType;
				// save file directory and filter
				currentFileDialogDirectory = fileDialogDirectory;
				currentFileDialogFilter = fileDialogFilter;
				currentLiveSeisDesc = new LiveSeisDescriptor(liveSeisDesc);
			}

			setVisible(false);
		}
	}

	/**
	 * Parses the text into the descriptor; unparsable text leaves the old value, and the echo
	 * below puts it back, for example "abc" typed over 10 shows 10 again.
	 */
	protected void textFieldNumSegmentsValidate()
	{
		try {
			liveSeisDesc.numSegments = Integer.valueOf(textFieldNumSegments.getText()).intValue();
		} catch (NumberFormatException e) {
			;
		}
		textFieldNumSegments.setText(String.valueOf(liveSeisDesc.numSegments));
	}

	protected void textFieldNumSegmentsDisplayValidate()
	{
		try {
			liveSeisDesc.numSegmentsDisplay = Integer.valueOf(textFieldNumSegmentsDisplay.getText()).intValue();
		} catch (NumberFormatException e) {
			;
		}
		textFieldNumSegmentsDisplay.setText(String.valueOf(liveSeisDesc.numSegmentsDisplay));
	}

	protected void textFieldWaitTimeValidate()
	{
		try {
			liveSeisDesc.waitTime = Double.valueOf(textFieldWaitTime.getText()).doubleValue();
		} catch (NumberFormatException e) {
			;
		}
		// The echo shows the parsed double, so typing 5 displays 5.0.
		textFieldWaitTime.setText(String.valueOf(liveSeisDesc.waitTime));
	}

	protected void textFieldMinPeakToPeakAmplitudeValidate()
	{
		try {
			// Same pattern as the wait time: bad text keeps the previous amplitude, -1.0 for a
			// fresh descriptor.
			liveSeisDesc.minPeakToPeakAmplitude = Double.valueOf(textFieldMinPeakToPeakAmplitude.getText()).doubleValue();
		} catch (NumberFormatException e) {
			;
		}
		textFieldMinPeakToPeakAmplitude.setText(String.valueOf(liveSeisDesc.minPeakToPeakAmplitude));
	}

	public LiveSeisDescriptor getLiveSeisDescriptor()
	{
		// Reads the static value, so it reflects the last Open, Cancel, setLiveSeisDescriptor call
		// or constructor of any instance.
		return (currentLiveSeisDesc);
	}

	public void setLiveSeisDescriptor(LiveSeisDescriptor currentLiveSeisDesc)
	{
		// Writes the shared static, not this dialog's working copy, so the values shown in the
		// fields stay the same.
		LiveSeisDialog.currentLiveSeisDesc = currentLiveSeisDesc;
	}

	/**
	 * The key listener methods do nothing; values are taken on Enter or Open.
	 */
	public void keyPressed(KeyEvent ke)
	{
	}

	public void keyReleased(KeyEvent ke)
	{
	}

	public void keyTyped(KeyEvent ke)
	{
	}

}
