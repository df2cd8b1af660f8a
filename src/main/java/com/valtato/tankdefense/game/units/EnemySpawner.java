/*
 * Schedules one wave of enemies on a java.util.Timer, spreading hit points, speed and spawn delay
 * linearly from the wave's minimum to its maximum. startSpawn queues a SpawnTask for each enemy
 * not yet spawned, at cumulative delays, then a WaveEndTask at the last delay. The tasks run on
 * the timer thread and call the listener. setWave must come before startSpawn, and spawnedCount
 * lets a restarted spawn skip enemies already released.
 */
package com.valtato.tankdefense.game.units;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.engine.Resources;

import java.util.Timer;
import java.util.TimerTask;

public class EnemySpawner {
	private Timer spawner;
	private Wave wave;
	/**
	 * SpawnTask increments this on the timer thread; setWave and wipeSpawn reset it.
	 */
	int spawnedCount = 0;
	private ESListener listener;

	public EnemySpawner(ESListener listener_) {
		listener = listener_;
	}

	public void setWave(Wave wave_) {
		wave = wave_;
		spawnedCount = 0;
	}

	public void startSpawn() {
		Main.logln("EnemySpawner.startSpawn()");
		Main.indent++;
		// A spawner still running is stopped first, so its timer thread does not live on.
		stopSpawn();

		if (wave == null) {
			throw new IllegalArgumentException("wave is not defined");
		}
		spawner = new Timer();

		int minHP = wave.minHP;
		int maxHP = wave.maxHP;
		int minSpeed = wave.minSpeed << 8; // 8.8 fixed point precision arithmetic
		int maxSpeed = wave.maxSpeed << 8;
		int time = 0;
		int minInterval = wave.minInterval;
		int maxInterval = wave.maxInterval;
		int count = wave.count;

		// Take speeds 2 to 4 over 5 enemies: 512 to 1024 gives a delta of 128. Enemy 1 then gets
		// (512+128)>>8 = 2 and enemy 2 gets 3.
		int deltaSpeed = interpolatePrecalc(minSpeed, maxSpeed, count);
		int deltaHP = interpolatePrecalc(minHP, maxHP, count);
		int deltaInterval = interpolatePrecalc(minInterval, maxInterval, count);

		Main.logln("Scheduled spawn of enemies number " + (spawnedCount + 1) + " to " + count);
		// A restart keeps the same values for each index, but times begin again from zero. The
		// first remaining enemy therefore appears after its own interval.
		for (int i = spawnedCount; i < count; ++i) {
			int curHP = interpolate(minHP, i, deltaHP);
			int curSpeed = interpolate(minSpeed, i, deltaSpeed) >> 8;
			int curInterval = interpolate(minInterval, i, deltaInterval);

			time += curInterval;
			spawner.schedule(new SpawnTask(this, curHP, curSpeed), time);
		}
		// Fires at the last spawn's delay to tell the listener the wave is over.
		spawner.schedule(new WaveEndTask(this), time);
		Main.indent--;
	}

	public void stopSpawn() {
		Main.logln("EnemySpawner.stopSpawn()");
		if (spawner != null) {
			Main.logln("Actually stopping the spawner");
			spawner.cancel();
			spawner = null;
		}
	}

	/**
	 * Unlike stopSpawn, this also forgets the wave and the count, so startSpawn throws until
	 * setWave is called again.
	 */
	public void wipeSpawn() {
		Main.logln("EnemySpawner.wipeSpawn()");
		Main.indent++;
		if (spawner != null) {
			Main.logln("Actually stopping the spawner");
			spawner.cancel();
			spawner = null;
		}
		wave = null;
		spawnedCount = 0;
		Main.indent--;
	}

	private int interpolatePrecalc(int left, int right, int count) {
		// Gives the step per enemy by integer division. HP 100 to 200 over 5 enemies gives 25.
		return (right - left) / (count - 1);
	}

	private int interpolate(int left, int pos, int delta) {
		return left + pos * delta;
	}

	private void spawnSingle(int hp, int speed) {
		// Every enemy starts at waypoint 0 and registers itself in Enemy.enemies in its
		// constructor.
		Enemy enemy = new Enemy(Resources.getNewWaypoint(0), hp, speed);
		listener.insertEnemy(enemy, 0);
	}

	public interface ESListener {
		public void insertEnemy(Enemy enemy, int index);
		public void waveIsOver();
	}

	static class SpawnTask extends TimerTask {
		private final int hp;
		private final int speed;
		private final EnemySpawner owner;

		SpawnTask(EnemySpawner owner_, int hp_, int speed_) {
			owner = owner_;
			hp = hp_;
			speed = speed_;
		}

		public void run() {
			owner.spawnedCount++;
			System.out.println("timertask " + owner.spawnedCount);
			owner.spawnSingle(hp, speed);
		}
	}

	static class WaveEndTask extends TimerTask {
		private final EnemySpawner owner;

		WaveEndTask(EnemySpawner owner_) {
			owner = owner_;
		}

		public void run() {
			owner.listener.waveIsOver();
		}
	}
}
