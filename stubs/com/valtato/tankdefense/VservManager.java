package com.valtato.tankdefense;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * Stand-in for the ad SDK's start and end screens. It shows no ad: the start screen hands control
 * straight back to the MIDlet, and the end screen ends it.
 */
public class VservManager {

	/** Set once the start screen is done; Main.startApp then goes straight to the game. */
	public static boolean startMainApp;

	private final MIDlet midlet;

	public VservManager(MIDlet midlet, Hashtable config) {
		this.midlet = midlet;
	}

	public void showAtStart() {
		startMainApp = true;
		try {
			((Main) midlet).startMainApp();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}

	public void showAtEnd() {
		midlet.notifyDestroyed();
	}
}
