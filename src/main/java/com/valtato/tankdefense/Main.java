package com.valtato.tankdefense;

import com.valtato.tankdefense.engine.Engine;

import java.util.Hashtable;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * This is the main MIDlet class for the game and acts as the entry point.
 * 
 */
public class Main extends MIDlet {
	// Test mode flag
	private final static boolean testmode = true;

	/** The instance of this application */
	private static Main instance;
	/** The actual game engine - everything is carried out by this guy **/
	private Engine engine;

	/**
	 * Returns a static instance of this class in order to provide access to the
	 * original calling class from anywhere.
	 */
	public static Main getInstance() {
		return instance;
	}

	/**
	 * Saves the game before the end sequence is set up, so saving also happens on calls that the
	 * guard below ends early.
	 */
	protected void destroyApp(boolean unconditional)
			throws MIDletStateChangeException {
		// Pass this on to the engine
		if (engine != null) {
			engine.stopApp();
			// Save current game
			engine.saveGame();
		}

		logln("\nnotifyDestroyed()");
		vservMidlet = this;
		// Only the first call sets up the end sequence. Later destroyApp calls, such as one
		// through exit(), stop and save the engine again and then return here.
		if (isEndInstanceRunning)
			return;
		isEndInstanceRunning = true;
		configHashTable = new Hashtable();

		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");

		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("staticAdPosition", "0");

		configHashTable.put("staticAdTemplate", "staticAd_end.txt");
		configHashTable.put("showAds", "true");
		new VservManager(vservMidlet, configHashTable)
				.showAtEnd();
		
	}

	protected void pauseMainApp() {
	}
	static MIDlet vservMidlet;
	static boolean isStartInstanceRunning, isEndInstanceRunning;
	static Hashtable configHashTable;

	public void constructorMainApp() {
		
	}

	/**
	 * Runs only once VservManager.startMainApp is set (see startApp). The engine is created once
	 * and reused on every resume, so its state survives a pause.
	 */
	protected void startMainApp() throws MIDletStateChangeException {
		logln("\nMain.startApp()");

		// indent is raised for the length of this method so nested log lines get tabs. Keep the
		// matching decrement on every exit path.
		indent++;
		instance = this;

		// Create an instance of the Engine
		if (engine == null) {
			engine = new Engine();
		}

		// tell the phone to use this game as the main canvas
		logln("Main.startApp() Display.getDisplay(this).setCurrent(engine);");
		Display.getDisplay(this).setCurrent(engine);

		indent--;

	}

	// Console logging helpers that indent nested output
	public static int indent;
	private static boolean lastWasLn;

	public static void logln(Object obj) {
		// Tabs are written only at the start of a line. After log() the output is mid-line, so the
		// next call continues it without indent.
		if (lastWasLn) {
			for (int n = 0; n < indent; ++n) {
				System.out.print("\t");
			}
		}
		System.out.println(obj);
		lastWasLn = true;
	}

	public static void log(Object obj) {
		if (lastWasLn) {
			for (int n = 0; n < indent; ++n) {
				System.out.print("\t");
			}
		}
		System.out.print(obj);
		lastWasLn = false;
	}

	/**
	 * Exits the game. Tries to save the game first if possible
	 */
	public void exit() {
		logln("\nMain.exit()");
		
		// Call the shutdown method and tell the engine to end
		try {
			// Exceptions are printed and swallowed, so exit() never throws.
			destroyApp(true);
		} catch (MIDletStateChangeException e) {
			
			e.printStackTrace();
		}
	}

	/**
	 * Returns TRUE if the MIDlet is running on a full touchscreen device,
	 * otherwise returns FALSE
	 * 
	 * @return Boolean telling us if we are running on a full touch device
	 */
	private final static boolean isFullTouchDevice() {
		// Get the key board type!
		String keyboardType = System
				.getProperty("com.nokia.keyboard.type");

		// If the keyboard type is known and it is one-key or none
		// (full touchscreen)
		if ((keyboardType != null)
				&& ((keyboardType.equalsIgnoreCase("OnekeyBack")) || (keyboardType
						.equalsIgnoreCase("None")))) {
			// We don't have a physical keyboard
			return true;
		} else {
			// Where the property is undefined, getProperty returns null, and the device counts as
			// one with keys.
			return false;
		}
	}

	protected void pauseApp() {
		// Pause events are ignored until the main app has started.
		if (!VservManager.startMainApp)
			return;
		pauseMainApp();

	}
	protected void startApp() throws MIDletStateChangeException {

		// Once VservManager.startMainApp is set, every start or resume goes straight to the game.
		if (VservManager.startMainApp) {
			startMainApp();
			return;

		}
		// The start sequence is set up only once, even if the platform calls startApp again before
		// the game has started.
		if (isStartInstanceRunning)
			return;
		isStartInstanceRunning = true;
		configHashTable = new Hashtable();
		configHashTable.put("staticAdOnlyOnFailure", "false");
		configHashTable.put("staticAdTemplate", "staticAd_start.txt");
		configHashTable.put("zoneId", "YOUR_ZONE_ID");

		configHashTable.put("viewMandatory", "true");
		configHashTable.put("staticAdPosition", "0");
		configHashTable.put("staticAdResource", "Your_Resource_Name.Extention");
		configHashTable.put("supportedScreens",
				"352x288|300x250|216x162|168x126|120x90");
		configHashTable.put("showAds", "true");

		new VservManager(this, configHashTable).showAtStart();

	}

}
