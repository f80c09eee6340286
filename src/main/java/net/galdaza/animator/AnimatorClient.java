/*
 * Animator calls this once per frame; returning true marks a cycle's end and gets the longer
 * pause.
 */
package net.galdaza.animator;

public interface AnimatorClient {

	public boolean paintNextFrame(int direction, int sleepTime);

}
