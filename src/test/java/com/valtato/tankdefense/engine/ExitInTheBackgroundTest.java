package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.waitFor;

import com.valtato.tankdefense.Main;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Job 11 while in the background: the host ends the MIDlet whose loop is paused. */
public class ExitInTheBackgroundTest {

	@Test
	public void endingThePausedMidletStopsItsLoop() throws Exception {
		Engine engine = Emulator.start();
		Thread loop = (Thread) get(engine, "gameThread");
		engine.hideNotify();
		waitFor(3000, () -> loop.getState() == Thread.State.WAITING);
		MIDletBridge.getMIDletAccess(Main.getInstance()).destroyApp(true);
		waitFor(3000, () -> !loop.isAlive());
	}
}
