/*
 * Lets level 3 run untouched until its enemies wear the base down. It checks the feedback of one
 * hit (a 10 hp loss, a shake, a 500 ms vibration), then the defeat overlay after its delay, a 3000
 * ms vibration and a score of 0, and finally that continue restarts the same level with a new base
 * at full hp.
 */
package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.tap;
import static com.valtato.tankdefense.engine.Emulator.visible;
import static com.valtato.tankdefense.engine.Emulator.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.valtato.tankdefense.game.units.Base;
import com.valtato.tankdefense.game.units.Enemy;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Vector;

import org.junit.Test;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/** A lost level: enemies reach the base until it falls. */
public class DefeatTest {

	@Test
	public void enemiesThatReachTheBaseHurtItUntilTheLevelIsLost() {
		Engine engine = Emulator.start();
		final Device device = DeviceFactory.getDevice();
		final List<Object> vibrations = new Vector<Object>();
		// The device is wrapped in a proxy that records each vibrate argument and passes every
		// call on to the real device, so the test can read vibration lengths.
		DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
				new Class[] { Device.class }, (proxy, method, args) -> {
					if (method.getName().equals("vibrate")) {
						vibrations.add(args[0]);
					}
					return method.invoke(device, args);
				}));
		// level 3 sends ten enemies, enough to break the base; levels 1 and 2 are won first
		GameSaver.getInstance().setLevelScore(1, 1);
		GameSaver.getInstance().setLevelScore(2, 1);
		Object game = GameTest.startLevel(engine, 3);
		Object gui = get(game, "gameGui");
		Base base = Enemy.base;
		assertEquals(100, base.getHp());

		waitFor(30000, () -> base.getHp() < 100);
		// One enemy reaching the base costs 10 of its 100 hp.
		assertEquals(90, base.getHp());
		assertTrue("the base shows its explosion", base.isVisible());
		waitFor(500, () -> Shaker.getInstance().magnitudeX != 0 && Shaker.getInstance().magnitudeY != 0);
		waitFor(500, () -> vibrations.contains(500));
		// The shake dies out within STEPS x STEP_TIME = 20 x 50 ms = 1 s, so 1.5 s is enough for
		// both offsets to be back at 0.
		waitFor(1500, () -> Shaker.getInstance().magnitudeX == 0 && Shaker.getInstance().magnitudeY == 0);

		waitFor(40000, () -> base.getHp() <= 0);
		long lost = System.currentTimeMillis();
		assertTrue((Boolean) get(game, "gameJustLost"));
		assertFalse(visible(get(gui, "defeat")));
		waitFor(3000, () -> visible(get(gui, "defeat")));
		// The bound is 1300 ms rather than 1500 because lost is taken only once the 20 ms poll
		// sees hp at 0, some time after the fall.
		assertTrue("the overlay waits 1.5 s", System.currentTimeMillis() - lost >= 1300);
		waitFor(500, () -> vibrations.contains(3000));
		assertEquals(0, GameSaver.getInstance().getLevelScore(3));

		tap(engine, gui, "continueButton");
		assertEquals(3, get(engine, "currentLevelPlayed"));
		assertNotSame(base, Enemy.base);
		assertEquals(100, Enemy.base.getHp());
		assertFalse(visible(get(gui, "defeat")));
		assertFalse((Boolean) get(engine, "gamePaused"));
	}
}
