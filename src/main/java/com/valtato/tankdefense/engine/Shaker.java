package com.valtato.tankdefense.engine;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Shakes the view: Engine.paint passes magnitudeX and magnitudeY to the current view as its
 * offset on every frame. Singleton.
 */
public class Shaker {

	/** Steps of 50 ms, so a shake dies out within a second. */
	private static final int STEPS = 20;
	private static final long STEP_TIME = 50;

	private static Shaker instance;

	public int magnitudeX;
	public int magnitudeY;

	/** One timer thread for every shake, made at the first one. */
	private Timer timer;
	private TimerTask swing;

	public static Shaker getInstance() {
		if (instance == null) {
			instance = new Shaker();
		}
		return instance;
	}

	/**
	 * The offsets jump to x and y, then swing to the other side of 0 on every step while they
	 * shrink to 0. A new shake replaces one still running.
	 */
	public synchronized void shake(final int x, final int y) {
		if (timer == null) {
			timer = new Timer();
		} else {
			swing.cancel();
		}
		swing = new TimerTask() {
			private int step = 0;

			public void run() {
				int left = STEPS - step;
				int sign = step % 2 == 0 ? 1 : -1;
				magnitudeX = sign * x * left / STEPS;
				magnitudeY = sign * y * left / STEPS;
				if (left == 0) {
					cancel();
				}
				step++;
			}
		};
		timer.schedule(swing, 0, STEP_TIME);
	}
}
