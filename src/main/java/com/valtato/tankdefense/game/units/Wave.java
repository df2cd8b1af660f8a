/*
 * Immutable parameters of one enemy wave: the count, plus minimum and maximum speed, hit points
 * and spawn interval, which EnemySpawner interpolates across the wave.
 */
package com.valtato.tankdefense.game.units;

public class Wave {
	public final int minSpeed;
	public final int maxSpeed;
	public final int minHP;
	public final int maxHP;
	public final int minInterval;
	public final int maxInterval;
	public final int count;

	public Wave(int count_, int minSpeed_, int maxSpeed_, int minHP_, int maxHP_, int minInterval_, int maxInterval_) {
		count = count_;
		minSpeed = minSpeed_;
		maxSpeed = maxSpeed_;
		minHP = minHP_;
		maxHP = maxHP_;
		minInterval = minInterval_;
		maxInterval = maxInterval_;
	}

	/**
	 * The array order is count, min and max speed, min and max HP, then min and max interval.
	 */
	public Wave(int[] sdata) {
		count = sdata[0];
		minSpeed = sdata[1];
		maxSpeed = sdata[2];
		minHP = sdata[3];
		maxHP = sdata[4];
		minInterval = sdata[5];
		maxInterval = sdata[6];
	}
}
