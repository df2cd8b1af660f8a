package com.valtato.tankdefense.game;

import com.valtato.tankdefense.game.units.Wave;

/**
 * The battlefield and the waves of the 15 levels.
 */
public class LevelData {

	/**
	 * Rows of columns of 30 px cells from the top-left corner, 13 x 6 for the 200 px game area
	 * above the banner. 1 is a free cell; 0 is blocked, where the road and the base are.
	 */
	public static int[][] grid = {
		{ 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
		{ 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
		{ 1, 1, 0, 1, 1, 1, 0, 0, 0, 0, 1, 1, 1 },
		{ 1, 1, 0, 0, 1, 0, 0, 0, 0, 0, 0, 1, 1 },
		{ 1, 1, 0, 0, 0, 0, 1, 1, 1, 1, 0, 0, 1 },
		{ 1, 1, 1, 0, 0, 0, 1, 1, 1, 1, 0, 0, 0 }
	};

	/**
	 * One row a level, in Wave's order: count, minSpeed, maxSpeed (px a tick), minHP, maxHP,
	 * minInterval, maxInterval (ms). Count is at least 2 and speed at least 2.
	 */
	private static final int[][] waves = {
		{ 6, 2, 2, 100, 100, 2000, 1500 },
		{ 8, 2, 3, 100, 150, 1800, 1400 },
		{ 10, 3, 3, 150, 150, 1500, 1200 },
		{ 12, 3, 3, 150, 200, 1500, 1100 },
		{ 12, 3, 4, 200, 250, 1400, 1100 },
		{ 14, 3, 4, 200, 300, 1400, 1000 },
		{ 14, 3, 4, 250, 300, 1300, 1000 },
		{ 16, 3, 4, 250, 350, 1300, 900 },
		{ 16, 4, 4, 300, 350, 1200, 900 },
		{ 18, 4, 5, 300, 400, 1200, 800 },
		{ 18, 4, 5, 350, 450, 1100, 800 },
		{ 20, 4, 5, 400, 500, 1100, 700 },
		{ 20, 4, 6, 450, 550, 1000, 700 },
		{ 22, 5, 6, 500, 600, 1000, 600 },
		{ 25, 5, 6, 550, 700, 900, 600 }
	};

	/** level runs from 1 to 15. */
	public static Wave getWave(int level) {
		return new Wave(waves[level - 1]);
	}
}
