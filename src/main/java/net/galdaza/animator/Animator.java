/*
 * Runs a frame-by-frame animation on its own thread. run asks the AnimatorClient to paint each
 * frame, then sleeps for either the normal delay or the longer end-of-cycle delay. increaseRate
 * and decreaseRate halve or double the normal delay, and stopRunning makes the loop return at its
 * next check.
 */
package net.galdaza.animator;

/** 
	A thread class to run an animation.
*/

public class Animator	extends Thread {

	// Constants
	public static final int FORWARDS = 0;
	public static final int BACKWARDS = 1;

	// Variables
	protected boolean stopRunning = false;
	int direction = FORWARDS;
	AnimatorClient animatorClient;
	public int iSleepTime;
	public int iSleepTimeBig;

	/**
		Constructor
		@param animatorClient must implement AnimatorClient interface 
	*/
	public Animator (AnimatorClient animatorClient, int direction, int iSleepTime, int iSleepTimeBig) {
		this.animatorClient = animatorClient;
		setDirection(direction);
		this.iSleepTime = iSleepTime;
		this.iSleepTimeBig = iSleepTimeBig;
	}

	/**
	 * Halving with a floor of 1 keeps the delay positive: 3 becomes 1, and 1 stays 1 instead of
	 * dropping to 0.
	 */
	public void increaseRate() {
		iSleepTime = iSleepTime/2;
		if(iSleepTime < 1) iSleepTime = 1;
	}

	public void decreaseRate() {
		iSleepTime = 2*iSleepTime;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	public void stopRunning() {
		stopRunning  = true;
	}

	public void run() {
		int iSleepTimeNow = iSleepTime;
		while(true) {
			boolean endOfCycle = animatorClient.paintNextFrame(direction, iSleepTime);
			// The flag is checked after painting and again after sleeping, so a stop request never
			// triggers one more paint; an interrupted sleep is only printed and the loop goes on.
			if (stopRunning) return;
			if (endOfCycle) {
				iSleepTimeNow = iSleepTimeBig; // pause at end of cycle
			} else {
				iSleepTimeNow = iSleepTime;
			}
			try {
				Thread.sleep(iSleepTimeNow);
			} catch (Exception e) {
				e.printStackTrace();
				System.out.println(e.toString());
			}
			if (stopRunning) return;
		}
	}

}
