/*
 * Moves an enemy sprite along a waypoint path by a fixed step on each go() call and picks a
 * direction animation for each leg. Each new enemy adds itself to the static enemies vector, which
 * tanks scan for targets. When no next waypoint comes back, the enemy damages the static base and
 * counts as dead. Hit points reaching zero also mark it dead.
 */
package com.valtato.tankdefense.game.units;

import com.valtato.tankdefense.audio.AudioManager;
import com.valtato.tankdefense.engine.Calc;
import com.valtato.tankdefense.engine.Resources;

import java.util.Vector;

import javax.microedition.lcdui.game.Sprite;

public class Enemy extends Sprite implements HasHp {
	private int aimX;
	private int aimY;
	private int speed = 3;
	private int hp;
	private final int maxHp;
	private boolean dead = false;
	private int currentWaypointIndex = 0;

	/**
	 * The enemy starts on the waypoint it aims for. Its first go() therefore finds distance 1 and,
	 * when speed is above 1, fetches the waypoint at index 0.
	 */
	public Enemy(int[] newWaypoint, int maxHP, int _speed) {
		super(res.enemy, res.enemy.getWidth(), res.enemy.getWidth());
		maxHp = maxHP;
		this.hp = maxHP;
		this.speed = _speed;
		enemies.addElement(this);
		defineReferencePixel(res.enemy.getWidth() / 2, res.enemy.getWidth() / 2);
		setRefPixelPosition(newWaypoint[0], newWaypoint[1]);
		setAim(newWaypoint);
	}

	public void setAim(int[] newWaypoint) {
		if (newWaypoint != null) {
			aimX = newWaypoint[0];
			aimY = newWaypoint[1];
		} else {
			explode();
		}
		// The vector to the aim picks one of the 16 direction rows in sequences.
		setFrameSequence(sequences[Calc.vectorToSpriteNumber(aimX - getRefPixelX(), aimY - getRefPixelY())]);
	}

	private int myX, myY, dx, dy, distance, moveX, moveY;

	public void go() {
		myX = getRefPixelX();
		myY = getRefPixelY();
		dx = aimX - myX;
		dy = aimY - myY;
		// Adding 1 keeps the divisor above zero. With speed 3, dx 30 and dy 40, distance is 51, so
		// integer division gives a step of (1, 2).
		distance = (int) (Math.sqrt(dx * dx + dy * dy) + 1);

		if (distance >= speed) {
			moveX = (speed * dx) / distance;
			moveY = (speed * dy) / distance;
			move(moveX, moveY);
		} else {
			setAim(Resources.getNewWaypoint(currentWaypointIndex));
			currentWaypointIndex++;
		}
		nextFrame();
	}

	public void damage(int hp) {
		this.hp -= hp;
		if (this.hp <= 0) {
			die();
		}
	}

	private void die() {
		// The dead flag makes the death sound play only once, however many hits follow.
		if (!dead) {
			dead = true;
			AudioManager.getInstance().playSample(Resources.SAMPLE_ENEMY_DEATH);
		}
	}

	public boolean isDead() {
		return dead;
	}

	private int damage = 10;

	/**
	 * Deals 10 damage to the static base, which a Base constructor must have set.
	 */
	public void explode() {
		base.damage(damage);
		dead = true;
	}

	public static void setRes(Resources res_) {
		res = res_;
	}

	private static Resources res;

	/**
	 * Shared by every enemy. The constructor adds each one, and tanks scan the vector and skip
	 * dead entries.
	 */
	public static Vector enemies = new Vector();

	public int getHp() {
		return hp;
	}

	public void setHp(int hp) {
		this.hp = hp;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public static Base base;

	/**
	 * Frame sequences for each movement direction, for fast enemy sprite selection
	 */
	public static int[][] sequences = {
		{0,  0,  16, 16},
		{1,  1,  17, 17},
		{2,  2,  18, 18},
		{3,  3,  19, 19},
		{4,  4,  20, 20},
		{5,  5,  21, 21},
		{6,  6,  22, 22},
		{7,  7,  23, 23},
		{8,  8,  24, 24},
		{9,  9,  25, 25},
		{10, 10, 26, 26},
		{11, 11, 27, 27},
		{12, 12, 28, 28},
		{13, 13, 29, 29},
		{14, 14, 30, 30},
		{15, 15, 31, 31}
	};

	public int getMaxHp() {
		return maxHp;
	}
}
