package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.view;

import org.junit.Before;
import org.junit.BeforeClass;

/** Starts the MIDlet once for the test class, and brings every test back to the menu. */
public abstract class FromTheMenu {

	protected static Engine engine;

	@BeforeClass
	public static void startMidlet() {
		engine = Emulator.start();
	}

	/** Presses back until the menu shows, as a player would. */
	@Before
	public void backToMenu() {
		while (view(engine) != get(engine, "menuView")) {
			Emulator.back(engine);
		}
	}
}
