package net.galdaza.awt;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

/**
 * A button drawn by this class rather than by the platform. With repeat set, holding the mouse
 * down fires actions repeatedly, timed by a TimeMonitor thread.
 */
public class AJLButton extends Component {

	/**
	 * Has the event thread call owner.notifyListener() at fixed intervals until stopRunning is
	 * set. A call that reaches the event thread after the release is skipped, so the release and
	 * this thread do not both fire.
	 */
	static class TimeMonitor extends Thread {

		private AJLButton owner;
		protected boolean stopRunning;
		private long initSleepTime;
		private long sleepTime;

		TimeMonitor(AJLButton owner, long initSleepTimeMillisecond, long sleepTimeMillisecond) {
			this.owner = owner;
			stopRunning = false;
			// Non-positive arguments fall back to these 100 ms defaults.
			initSleepTime = 100;
			sleepTime = 100;
			if (initSleepTimeMillisecond > 0) {
				initSleepTime = initSleepTimeMillisecond; // millisecond sleep time to use at beginning of loop
			}
			if (sleepTimeMillisecond > 0) {
				sleepTime = sleepTimeMillisecond; // millisecond sleep time to use for rest of loop
			}
		}

		/**
		 * The first wait uses initSleepTime and later waits use sleepTime. With (100, 50),
		 * notifications come at about 100, 150 and 200 ms.
		 */
		public void run() {
			long mSleepTime = initSleepTime;
			while (true) {
				try {
					// sleep for given time
					if (sleepTime > 0) {
						Thread.sleep(mSleepTime);
					}
					// use repeat sleep time after first pass
					mSleepTime = sleepTime;
					// break out of loop if stopRunning because of sleep or notifyList
					if (stopRunning) {
						break;
					}
					// notify listeners
					EventQueue.invokeAndWait(() -> {
						if (!stopRunning) {
							owner.notifyListener();
						}
					});
					// break out of loop if stopRunning because of notifyList
					if (stopRunning) {
						break;
					}
				} catch (Exception e) {
					// Any exception, including an interrupt during sleep, ends the thread.
					String text = getClass().getName() + ": " + e;
					System.out.println(text);
					break;
				}
			}
		}
	}

	protected String label = "";
	protected boolean repeat = false;
	protected boolean inButton = false;
	protected boolean mouseDown = false;
	protected boolean notifiedListener = false;

	protected ActionListener listener;

	protected TimeMonitor timeMonitor;

	protected Color controlText = AJLColor.controlText;
	protected Color control = AJLColor.control;
	protected Color controlHighlight = AJLColor.controlHighlight;
	protected Color controlShadow = AJLColor.controlShadow;
	/**
	 * Replaced by a lightened background colour whenever setColors receives a background.
	 */
	protected Color controlButtonHighlight = controlHighlight;

	public AJLButton(String label) {
		setLabel(label);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
		setColors(controlText, control);
	}

	public AJLButton(ActionListener listener, KeyListener keyListener, String label) {
		this(label);
		addActionListener(listener);
		addKeyListener(keyListener);
	}

	public AJLButton(ActionListener listener, KeyListener keyListener, String label, boolean repeat) {
		this(listener, keyListener, label);
		this.repeat = repeat;
	}

	public void setColors(Color textColor, Color bgColor) {
		if (textColor != null) {
			controlText = textColor;
		}
		super.setForeground(controlText);

		if (bgColor != null) {
			control = bgColor;
			// Three steps of +64 per channel, clamped at 255. For example a grey of 50 becomes
			// 242.
			controlButtonHighlight = AJLColor.lighter(AJLColor.lighter(AJLColor.lighter(bgColor)));
		}
		super.setBackground(control);
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public synchronized void addActionListener(ActionListener l) {
		listener = AWTEventMulticaster.add(listener, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		listener = AWTEventMulticaster.remove(listener, l);
	}

	public void paint(Graphics g) {
		// Paint background
		Dimension size = getSize();
		paintBackground(g, size);
		// Paint label
		paintLabel(g, size);
		// Paint border around entire button
		paintBorder(g, size);
	}

	public void paintBackground(Graphics g, Dimension size) {
		g.setColor(getBackground());
		g.fillRect(0, 0, size.width - 1, size.height - 1);
	}

	public void paintLabel(Graphics g, Dimension size) {
		FontMetrics fm = g.getFontMetrics();

		int xt = (size.width - fm.stringWidth(label)) / 2;
		// Puts the baseline so the ascent-plus-descent box is centred vertically. For example
		// height 20, ascent 10 and descent 4 give 10 + 7 - 4 = 13.
		int yt = size.height / 2 + (fm.getAscent() + fm.getDescent()) / 2 - fm.getDescent();

		if (isEnabled()) {
			// Draw label text
			g.setColor(controlText);
			g.drawString(label, xt, yt);
		} else {
			// Draw label text with highlight offset by dx=1,dy=1
			g.setColor(controlHighlight);
			g.drawString(label, xt + 1, yt + 1);
			// Draw label text one more time with shadow
			g.setColor(controlShadow);
			g.drawString(label, xt, yt);
		}
	}

	public void paintBorder(Graphics g, Dimension size) {
		// Pressed: shadow on the top and left edges gives a sunken look. Released: a light inner
		// top-left line over a shadow rectangle gives a raised look.
		if (isEnabled() && mouseDown) {
			g.setColor(controlHighlight);
			g.drawRect(0, 0, size.width - 1, size.height - 1);
			g.setColor(controlShadow);
			g.drawLine(0, 0, size.width - 2, 0);
			g.drawLine(0, 0, 0, size.height - 2);
		} else {
			g.setColor(controlHighlight);
			g.drawRect(0, 0, size.width - 1, size.height - 1);
			g.setColor(controlButtonHighlight);
			g.drawLine(1, 1, size.width - 2, 1);
			g.drawLine(1, 1, 1, size.height - 2);
			g.setColor(controlShadow);
			g.drawRect(0, 0, size.width - 2, size.height - 2);
		}
	}

	public void setEnabled(boolean bval) {
		// Repaints only when the state actually changes.
		if (super.isEnabled() != bval) {
			super.setEnabled(bval);
			repaint();
		}
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		repaint();
	}

	protected void processActionEvent(ActionEvent evt) {
	}

	protected void processMouseMotionEvent(MouseEvent evt) {
	}

	protected void processMouseEvent(MouseEvent evt) {
		if (isEnabled()) {
			switch (evt.getID()) {

				case MouseEvent.MOUSE_PRESSED:
					mouseDown = true;
					// Reset so that release fires exactly one action, unless the repeat thread has
					// already fired one.
					notifiedListener = false;
					if (repeat) {
						// sleep for 100 ms to start, 50 ms thereafter
						timeMonitor = new TimeMonitor(this, 100, 50);
						timeMonitor.start();
					}
					repaint();
					break;

				case MouseEvent.MOUSE_RELEASED:
					if (timeMonitor != null) {
						// Only sets the flag. The thread stops at its next check, not immediately.
						timeMonitor.stopRunning = true;
					}
					timeMonitor = null;
					if (!notifiedListener) {
						notifyListener();
					}
					mouseDown = false;
					repaint();
					break;

				// Leaving the button cancels the press without firing an action.
				case MouseEvent.MOUSE_EXITED:
					if (timeMonitor != null) {
						timeMonitor.stopRunning = true;
					}
					timeMonitor = null;
					mouseDown = false;
					repaint();
					break;
			}
		}
		// Still runs even when the button is disabled, so registered MouseListeners receive every
		// event.
		super.processMouseEvent(evt);
	}

	// Events
	protected void notifyListener() {
		if (listener != null) {
			listener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
		}
		// Set even when there is no listener, so a release does not try again.
		notifiedListener = true;
	}

	public Rectangle getDrawingRectangle() {
		Dimension size = getSize();
		return new Rectangle(2, 2, size.width - 4, size.height - 4);
	}

	/** Return preferred size */
	public Dimension getPreferredSize() {
		String ss = getLabel();
		if (ss != null) {
			// Preferred width adds one "m" as padding; minimum width is the label alone.
			ss += "m";
			return getSize(ss);
		} else {
			return getSize("m");
		}
	}

	/** Return minimum size */
	public Dimension getMinimumSize() {
		String ss = getLabel();
		if (ss != null) {
			return getSize(ss);
		} else {
			return getSize("m");
		}
	}

	/** Return maximum size */
	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	/** Compute total size */
	protected Dimension getSize(String ss) {
		FontMetrics fm = null;
		int w, h;
		try {
			// Before the component is displayable getGraphics() returns null. The resulting
			// exception gives a 1x1 size.
			Graphics g = getGraphics();
			fm = g.getFontMetrics();
			g.dispose();
		} catch (Exception e) {
			return new Dimension(1, 1);
		}
		// Height is 1.5 times the line height; for example ascent 12 and descent 4 give 24. The
		// width is replaced by the text width.
		w = 6 * (fm.getAscent() + fm.getDescent()) / 4;
		h = w;
		if (ss != null) {
			w = fm.stringWidth(ss);
		}
		return new Dimension(w, h);
	}
}
