/*
 * Plays level 1 to victory with three placed tanks and checks the result end to end. The test
 * checks the stored star count against the base's remaining hp and the delayed victory overlay,
 * which pauses the game. It also checks the star images, then the continue button moving to level
 * 2 in the same view. Finally it goes back to the level picker, where the next level is unlocked
 * and the won level shows the same stars.
 */
package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.pixels;
import static com.valtato.tankdefense.engine.Emulator.tap;
import static com.valtato.tankdefense.engine.Emulator.view;
import static com.valtato.tankdefense.engine.Emulator.visible;
import static com.valtato.tankdefense.engine.Emulator.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.game.units.Enemy;

import javax.microedition.lcdui.game.Layer;

import org.junit.Test;

/** A won level. */
public class VictoryTest {

	/**
	 * The first `bright` star layers must match the lit image pixel for pixel, and the rest must
	 * match the unlit one.
	 */
	private static void assertStars(int bright, Object tristar) {
		Object[] stars = (Object[]) get(tristar, "stars");
		for (int i = 0; i < 3; i++) {
			Layer star = (Layer) stars[i];
			String path = i < bright ? Resources.starOnPath : Resources.starOffPath;
			assertArrayEquals("star " + i, pixels(path, star.getWidth(), star.getHeight()), pixels(star));
		}
	}

	@Test
	public void aWonLevelStoresItsStarsAndContinuesWithTheNextLevel() {
		Engine engine = Emulator.start();
		Object game = GameTest.startLevel(engine, 1);
		Object gui = get(game, "gameGui");
		GameTest.placeTank(engine, 3, 4);
		GameTest.placeTank(engine, 2, 1);
		GameTest.placeTank(engine, 4, 8);

		// The level ends by itself once the tanks have held off the waves, and the score is stored
		// at that moment.
		waitFor(60000, () -> GameSaver.getInstance().getLevelScore(1) > 0);
		long stored = System.currentTimeMillis();
		int hp = Enemy.base.getHp();
		// A base at full 100 hp earns 3 stars, above 50 earns 2 and anything lower 1; hp 75 gives
		// 2.
		int stars = hp == 100 ? 3 : hp > 50 ? 2 : 1;
		assertTrue(hp > 0);
		assertEquals(stars, GameSaver.getInstance().getLevelScore(1));
		assertFalse(visible(get(gui, "victory")));
		waitFor(3000, () -> visible(get(gui, "victory")));
		// The bound sits 200 ms under 1.5 s as a margin.
		assertTrue("the overlay waits 1.5 s", System.currentTimeMillis() - stored >= 1300);
		assertTrue((Boolean) get(engine, "gamePaused"));
		assertStars(stars, get(gui, "tristar"));

		tap(engine, gui, "continueButton");
		assertEquals(2, get(engine, "currentLevelPlayed"));
		assertSame(game, view(engine));
		assertFalse((Boolean) get(engine, "gamePaused"));
		assertFalse(visible(get(gui, "victory")));

		// Two back presses reach the menu, whose play button opens the level picker.
		Emulator.back(engine);
		Emulator.back(engine);
		tap(engine, get(engine, "menuView"), "play");
		Object pick = view(engine);
		// Button [0][1] being enabled means the level after the won one is unlocked, and
		// tristars[0] shows the won level's stars.
		assertTrue((Boolean) get(((Button[][]) get(pick, "levelPickButton"))[0][1], "enabled"));
		assertStars(stars, ((Object[]) get(pick, "tristars"))[0]);
	}
}
