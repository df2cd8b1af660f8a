/*
 * Checks the game's core rules against the running MIDlet: sprite directions from vectors, taps to
 * grid cells, stored level scores and wave spawning with pause and resume. The score test reads
 * and writes the shared GameSaver record store. It assumes that only level 0 counts as passed when
 * it starts.
 */
package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.sleep;
import static com.valtato.tankdefense.engine.Emulator.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valtato.tankdefense.game.LevelData;
import com.valtato.tankdefense.game.units.Battlefield;
import com.valtato.tankdefense.game.units.Enemy;
import com.valtato.tankdefense.game.units.EnemySpawner;
import com.valtato.tankdefense.game.units.Wave;

import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the game rests on. The MIDlet runs for its images and record stores. */
public class RulesTest {

	@BeforeClass
	public static void startMidlet() {
		Emulator.start();
	}

	@Test
	public void vectorsMapToSixteenDirectionsClockwiseFromUp() {
		// Sixteen angles step by π/8 clockwise from up; y is negated because screen y grows
		// downward, so k = 4 gives (1000, 0), pointing right.
		for (int k = 0; k < 16; k++) {
			double angle = k * Math.PI / 8;
			int x = (int) Math.round(1000 * Math.sin(angle));
			int y = (int) Math.round(-1000 * Math.cos(angle));
			assertEquals("direction " + k, k, Calc.vectorToSpriteNumber(x, y));
		}
		assertEquals(Calc.UP, Calc.vectorToSpriteNumber(0, -5));
		assertEquals(Calc.DOWN, Calc.vectorToSpriteNumber(0, 5));
		// (10, -3) lies about 73° clockwise from up, nearest the 67.5° step rather than 90°.
		assertEquals(Calc.UP_RIGHT_RIGHT, Calc.vectorToSpriteNumber(10, -3));
		assertEquals(Calc.DOWN_LEFT_LEFT, Calc.vectorToSpriteNumber(-10, 3));
	}

	@Test
	public void tapsMapToCellsClampedToTheGrid() {
		// The listener does nothing, since only the tap geometry is tested.
		Battlefield field = new Battlefield(LevelData.grid, (tank, index) -> { });
		assertArrayEquals(new int[] { 0, 0 }, field.coordsToCell(0, 0));
		// The pairs read row first: y 105 gives row 3 and x 135 gives column 4.
		assertArrayEquals(new int[] { 3, 4 }, field.coordsToCell(135, 105));
		// y 30 already falls in row 1 while x 29 stays in column 0.
		assertArrayEquals(new int[] { 1, 0 }, field.coordsToCell(29, 30));
		assertArrayEquals(new int[] { 5, 12 }, field.coordsToCell(399, 239));
	}

	@Test
	public void scoresAreStoredLevelByLevelAndKeepTheBest() {
		GameSaver saver = GameSaver.getInstance();
		assertTrue(saver.getLevelPassed(0));
		assertFalse(saver.getLevelPassed(1));
		// Level 1 has no score yet, so this write to level 2 must be dropped.
		saver.setLevelScore(2, 3);
		assertEquals("a level after a missing one is refused", 0, saver.getLevelScore(2));
		saver.setLevelScore(1, 2);
		saver.setLevelScore(1, 1);
		assertEquals("a worse score keeps the best", 2, saver.getLevelScore(1));
		assertTrue(saver.getLevelPassed(1));
		saver.setLevelScore(2, 7);
		assertEquals("a score past 3 reads as 3", 3, saver.getLevelScore(2));
		saver.setLevelPassed(3, false);
		assertFalse("a level added as not passed stays so", saver.getLevelPassed(3));
		// Unpassing a level clears its stored score too.
		saver.setLevelPassed(1, false);
		assertFalse(saver.getLevelPassed(1));
		assertEquals(0, saver.getLevelScore(1));
	}

	@Test
	public void spawnerSpreadsTheWaveAndResumesWithTheNextEnemy() {
		final List<Enemy> spawned = new Vector<Enemy>();
		EnemySpawner spawner = new EnemySpawner(new EnemySpawner.ESListener() {
			public void insertEnemy(Enemy enemy, int index) {
				spawned.add(enemy);
			}

			public void waveIsOver() {
			}
		});
		spawner.setWave(new Wave(new int[] { 3, 2, 4, 100, 200, 400, 400 }));
		spawner.startSpawn();
		// Waiting for just the first enemy leaves the rest of the wave pending across the pause.
		waitFor(2000, () -> spawned.size() == 1);
		spawner.stopSpawn();
		sleep(1000);
		assertEquals(1, spawned.size());
		// Resuming goes on with the second enemy rather than restarting, so exactly three arrive
		// in total.
		spawner.startSpawn();
		waitFor(2000, () -> spawned.size() == 3);
		int[] hp = new int[3];
		int[] speed = new int[3];
		for (int i = 0; i < 3; i++) {
			hp[i] = spawned.get(i).getHp();
			speed[i] = spawned.get(i).getSpeed();
		}
		// The hp and speed of the spawned enemies step evenly across the wave.
		assertArrayEquals(new int[] { 100, 150, 200 }, hp);
		assertArrayEquals(new int[] { 2, 3, 4 }, speed);
		assertEquals(3, get(spawner, "spawnedCount"));
	}
}
