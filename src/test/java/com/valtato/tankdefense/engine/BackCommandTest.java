/*
 * Drives the back command and checks where each press leads: from the level pick to the menu, from
 * a running level to its pause overlay, from that pause to the menu, and from the menu out of the
 * MIDlet.
 */
package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.back;
import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.tap;
import static com.valtato.tankdefense.engine.Emulator.view;
import static com.valtato.tankdefense.engine.Emulator.visible;
import static com.valtato.tankdefense.engine.Emulator.waitFor;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtato.tankdefense.Main;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The back command. */
public class BackCommandTest {

	@Test
	public void backPausesThenGoesToTheMenuAndInTheMenuExits() {
		Engine engine = Emulator.start();
		Object menu = get(engine, "menuView");
		tap(engine, menu, "play");
		back(engine);
		assertSame(menu, view(engine));

		Object game = GameTest.startLevel(engine, 1);
		back(engine);
		assertSame(game, view(engine));
		// The first back in a level stays in the game view and only pauses it.
		assertTrue((Boolean) get(engine, "gamePaused"));
		assertTrue(visible(get(get(game, "gameGui"), "continueButton")));
		back(engine);
		assertSame(menu, view(engine));

		back(engine);
		// The MIDlet has ended once the bridge holds no context for it.
		waitFor(3000, () -> MIDletBridge.getMIDletContext(Main.getInstance()) == null);
	}
}
