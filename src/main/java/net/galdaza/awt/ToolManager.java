/*
 * Defines the contract for an interchangeable tool. The frame reads label and button, calls close
 * on the outgoing tool and activate on the chosen one, then calls layoutComponents into the
 * interaction panel. Each tool acts as its own action and key listener.
 */
package net.galdaza.awt;

import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

/**
 * Base of the tool managers. A subclass sets label and button, which the frame shows, and lays out
 * its controls in the interaction panel when it is chosen.
 */
public abstract class ToolManager implements ActionListener, KeyListener {

	/** Name of the tool. */
	public String label;
	/** Button that chooses the tool; may stay null. */
	public AJLButton button;

	/** Adds this tool's controls to panel. */
	public abstract void layoutComponents(Panel panel);

	/** Shows the current state in the controls. */
	public abstract void updateComponents();

	/** Enables or disables button and controls. */
	public abstract void setAWTStates();

	/**
	 * Called when the tool is chosen, before it is laid out, and when a gather is added while the
	 * tool is current.
	 */
	public void activate() {
	}

	/** Called before another tool replaces this one. */
	public void close() {
	}

	/**
	 * The key handlers do nothing here, so a subclass overrides only the ones it uses.
	 */
	public void keyPressed(KeyEvent event) {
	}

	public void keyReleased(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	}
}
