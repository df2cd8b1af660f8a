/*
 * Taps the menu's exit button and checks that the MIDlet ends, the game loop thread dies, and the
 * snapshot store holds a single record of one byte, 1.
 */
package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.tap;
import static com.valtato.tankdefense.engine.Emulator.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.valtato.tankdefense.Main;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** The menu's exit button. */
public class ExitTest {

	@Test
	public void exitStopsTheLoopSavesTheGameAndEndsTheMidlet() throws Exception {
		Engine engine = Emulator.start();
		Thread loop = (Thread) get(engine, "gameThread");
		tap(engine, get(engine, "menuView"), "exitButton");
		waitFor(3000, () -> MIDletBridge.getMIDletContext(Main.getInstance()) == null);
		waitFor(3000, () -> !loop.isAlive());
		// Passing false opens the store without creating it, so this line fails unless the exit
		// has already written the store.
		RecordStore snapshot = RecordStore.openRecordStore("GameSnapshot", false);
		assertEquals(1, snapshot.getNumRecords());
		assertArrayEquals(new byte[] { 1 }, snapshot.getRecord(1));
	}
}
