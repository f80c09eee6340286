/*
 * Reads an event id, URL, info text and protocol from application parameters when constructed. It
 * offers two actions: showing the info text in a window, and sending the frame's picks to the
 * event URL as an XML reading list. writePicks writes the same XML twice. It first copies it to
 * standard output with platform line ends, then sends it over the URL connection with
 * protocol-dependent line ends. It then echoes the server's reply to standard output. It returns
 * the number of picks sent, or -1 when opening, writing or reading fails.
 */
package net.galdaza.seisgram2k;

import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.net.URLConnection;

import net.galdaza.awt.AJLButton;
import net.galdaza.awt.AWTExt;
import net.galdaza.awt.TextFrame;
import net.galdaza.awt.ToolManager;
import net.galdaza.io.ASCIIOutputStream;
import net.galdaza.net.GeneralURLConnection;
import net.galdaza.util.StringExt;

import sdsu.io.ASCIIInputStream;

/**
 * Event tool panel 
 *
 */
public class EventToolManager extends ToolManager {
    
    /**
     * SeisGram2K frame that created and controls this component.
     */
    protected SeisGram2KFrame seisFrame = null;
    
    protected AJLButton buttonSendPicks;
    protected AJLButton buttonEventInfo;
    
    /**
     * Set when any of event.id, event.url or event.info is given; setAWTStates uses it to enable
     * the tool button.
     */
    boolean eventExists = false;
    /**
     * Stays -1 when no event.id parameter is supplied; it is still written into the Event element.
     */
    long eventIdNumber = -1;
    String eventURL;
    String eventInformation;
    /**
     * Null unless event.protocol is given; writePicks uses it only to choose a line ending.
     */
    String eventProtocol;
    
    
    public EventToolManager(SeisGram2KFrame seisFrame) {
        
        this.seisFrame = seisFrame;
        label = SeisGramText.EVENT;
        button = new AJLButton(seisFrame, seisFrame, label + "...");
        
        // get event info from app parameters
        String valueString = null;
        if ((valueString = seisFrame.getParameter("event.id")) != null) {
            // A value that is not a decimal long makes Long.valueOf throw NumberFormatException,
            // which is not caught here.
            eventIdNumber = Long.valueOf(valueString).longValue();
            eventExists = true;
        }
        if ((eventURL = seisFrame.getParameter("event.url")) != null) {
            eventExists = true;
        }
        if ((eventInformation = seisFrame.getParameter("event.info")) != null) {
            // The parameter carries line breaks as the two characters backslash and n; they become
            // real newlines for the info window.
            eventInformation = StringExt.replace(eventInformation, "\\n", "\n");
            eventExists = true;
        }
        
        if ((valueString = seisFrame.getParameter("event.protocol")) != null) {
            // A protocol on its own does not set eventExists.
            eventProtocol = valueString;
        }
        
        System.out.println("pick.format= <" + seisFrame.pickFormatName + ">");
        System.out.println("event.id= <" + eventIdNumber + ">");
        System.out.println("event.url= <" + eventURL + ">");
        System.out.println("event.protocol= <" + eventProtocol + ">");
    }
    
    public void layoutComponents(Panel panel) {
        
        panel.add(new Label (label + ":"));
        panel.add(new Label (" "));
        
        buttonEventInfo = new AJLButton(this, this, SeisGramText.EVENT_INFO);
        panel.add(buttonEventInfo);
        
        buttonSendPicks = new AJLButton(this, this, SeisGramText.SEND_PICKS);
        panel.add(buttonSendPicks);
        
        panel.add(new Label (" "));
        panel.add(new Label (" "));
        panel.add(new Label (" "));
        
        panel.validate();
    }
    
    public void updateComponents() {
        
        // Each button is enabled only when the data it needs was supplied: the URL for sending,
        // the info text for display.
        buttonSendPicks.setEnabled(eventURL != null);
        buttonEventInfo.setEnabled(eventInformation != null);
    }
    
    public void setAWTStates() {
        
        button.setEnabled(eventExists && 
        seisFrame.getActiveGather() != null);
    }
    
    public void actionPerformed(ActionEvent event) {
        
        if (event.getSource().equals(buttonSendPicks)) {
            
            sendPicks();
            
        } else if (event.getSource().equals(buttonEventInfo)) {
            
            displayEventInfo();
        }
    }
    
    private void displayEventInfo() {
        
        TextFrame infoFrame = new TextFrame(
        SeisGramText.EVENT_INFO, 
        null,
        eventInformation,
        SeisGramText.CLOSE, 
        seisFrame.getIconImage(),
        null);
        // Centres the info window over the frame.
        AWTExt.setLocationToCenter(infoFrame, seisFrame, seisFrame.getLocationOnScreen());
        infoFrame.show();
        
    }
    
    /**
     * Returns -1 when no URL is set or the connection cannot be opened; otherwise it returns the
     * result of writePicks.
     */
    private int sendPicks() {
        
        if (eventURL == null) {
            return -1;
        }
        
        URLConnection conn = null;
        try {
            conn = GeneralURLConnection.openURLConnection(null, eventURL);
            seisFrame.writeMessage("Writing picks to URL: " + conn + "...");
            // A null connection is turned into an exception so it follows the same error path as a
            // failed open.
            if (conn == null) {
                throw(new Exception());
            }
            // Both directions are enabled because the picks are posted and a reply is then read
            // from the same connection.
            conn.setDoOutput(true);
            conn.setDoInput(true);
        } catch (Exception e) {
            seisFrame.writeMessage("_READY");
            String sMessage = "ERROR: Opening event URL: " + e;
            System.out.println(sMessage);
            seisFrame.writeMessage(sMessage);
            return -1;
        }
        
        int retVal = writePicks(conn, eventIdNumber, eventProtocol);
        if (retVal >= 0) {
            seisFrame.writeMessage(" " + retVal + " picks written.");
        }
        
        return retVal;
    }
    
    /**
     * Returns 0 without writing anything when conn is null.
     */
    public int writePicks(URLConnection conn, long eventId, String protocol) {
        
        System.out.println("conn " + conn);
        if (conn == null) {
            return 0;
        }
        
        // The default is the platform line separator. CGI_BIN_EARTHWORM (in any case) uses a
        // single space. XML_STANDARD and any other value keep the default. With a space, every
        // element except the closing Event tag, which always uses the platform separator, runs on
        // one line.
        String endOfLine = System.getProperty("line.separator");
        if (protocol != null) {
            if (protocol.equalsIgnoreCase("CGI_BIN_EARTHWORM")) {
                endOfLine = " ";
            } else if (protocol.equalsIgnoreCase("XML_STANDARD")) {
                endOfLine = System.getProperty("line.separator");
            }
        }
        // write Xml pick header to stdout
        String outputLine;
        // This copy to standard output serves as a log. Any exception in it is swallowed, so it
        // never stops the send below.
        try {
            //  write picks to output stream
            ASCIIOutputStream outStream = new ASCIIOutputStream(System.out);
            // use newline to conform to XML formatting rules
            outputLine = "<?xml version=\"1.0\"?>" + System.getProperty("line.separator");
            outStream.writeWord(outputLine);
            outputLine = "<Event id=\"" + eventId + "\">" + System.getProperty("line.separator");
            outStream.writeWord(outputLine);
            outputLine = "<ReadingList format=\"" + SeisPick.getFileFormatString() + "\">" + System.getProperty("line.separator");
            outStream.writeWord(outputLine);
            
            String picksBegin = "<Reading>";
            String picksEnd = "</Reading>" + System.getProperty("line.separator");
            // The count returned here is discarded; the count reported is taken from the write to
            // the URL.
            this.seisFrame.writePickList(outStream, picksBegin, picksEnd);
            
            outputLine = "</ReadingList>" + System.getProperty("line.separator");
            outStream.writeWord(outputLine);
            outputLine = "</Event>" + System.getProperty("line.separator");
            outStream.writeWord(outputLine);
            
            outStream.flush();
        } catch (Exception e) {
        }
        
        // write picks to event URL
        ASCIIOutputStream outStream = null;
        int numPickWritten = 0;
        try {
            outStream = new ASCIIOutputStream(new BufferedOutputStream(conn.getOutputStream()));
            if (outStream == null) {
                throw(new Exception());
            }
            
            outputLine = "<?xml version=\"1.0\"?>" + endOfLine;
            outStream.writeWord(outputLine);
            outputLine = "<Event id=\"" + eventId + "\">" + endOfLine;
            outStream.writeWord(outputLine);
            outputLine = "<ReadingList format=\"" + SeisPick.getFileFormatString() + "\">" + endOfLine;
            outStream.writeWord(outputLine);
            
            String picksBegin = "<Reading>";
            String picksEnd = "</Reading>" + endOfLine;
            // The value returned by writePickList becomes the method's result, provided the reply
            // is also read without error.
            numPickWritten = this.seisFrame.writePickList(outStream, picksBegin, picksEnd);
            
            outputLine = "</ReadingList>" + endOfLine;
            outStream.writeWord(outputLine);
            outputLine = "</Event>" + System.getProperty("line.separator");
            outStream.writeWord(outputLine);
            
            // The output is closed before the reply is read below.
            outStream.close();
        } catch (Exception e) {
            seisFrame.writeMessage("_READY");
            String sMessage = "ERROR: Writing to event URL: " + e;
            System.out.println(sMessage);
            seisFrame.writeMessage(sMessage);
            try {
                if (outStream != null) {
                    outStream.close();
                }
            } catch (Exception ec) {
            }
            // A write failure returns -1 without trying to read a reply.
            return -1;
        }
        
        // read response from event URL
        ASCIIInputStream inStream = null;
        try {
            inStream = new ASCIIInputStream(new BufferedInputStream(conn.getInputStream()));
            if (inStream == null) {
                throw(new Exception());
            }
            
            // Reply lines go only to standard output; their content does not affect the return
            // value.
            while (!inStream.eof()) {
                System.out.println(inStream.readLine());
            }
            inStream.close();
        } catch (Exception e) {
            seisFrame.writeMessage("_READY");
            String sMessage = "ERROR: Reading from event URL: " + e;
            System.out.println(sMessage);
            seisFrame.writeMessage(sMessage);
            try {
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception ec) {
            }
            // A read failure returns -1 even though the picks were already written to the
            // connection.
            return -1;
        }
        
        return numPickWritten;
    }
}
