/*
 * A homing shot fired by a tank. It re-aims at its target enemy on every go() call and damages
 * that enemy on arrival. Each missile adds itself to the static missiles vector. go() returns true
 * once it has exploded, and from then on it is hidden and marked used.
 */
package com.valtato.tankdefense.game.units;

import com.valtato.tankdefense.engine.Calc;
import com.valtato.tankdefense.engine.Resources;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class Missile extends Sprite {
	private Enemy enemy;
	int speed = 10;
	int damage = 50;
	private boolean used = false;
	private static Resources res;
	public static Vector missiles = new Vector();
	
	private int aimX;
	private int aimY;
	private int mX;
	private int mY;
	private int d;
	private int xdir;
	private int ydir;
	private int dx;
	private int dy;
	
	private static int initCounter = 0;
	private static int explCounter = 0;

	private Missile(Image img) {
		super(img);
	}

	public void explode() {
		explCounter++;
		enemy.damage(damage);
		used = true;
		setVisible(false);
	}

	public static void setRes(Resources res_) {
		res = res_;
	}

	public Missile(Tank tank, Enemy enemy) {
		super(res.missile, res.missile.getWidth(), res.missile.getWidth());
		initCounter++;
		defineReferencePixel(res.missile.getWidth() / 2, res.missile.getWidth() / 2);
		setRefPixelPosition(tank.getRefPixelX(), tank.getRefPixelY());
		this.enemy = enemy;
		missiles.addElement(this);
		// The start vector toward the enemy picks the sprite's direction frame.
		setFrame(Calc.vectorToSpriteNumber(enemy.getRefPixelX() - getRefPixelX(), enemy.getRefPixelY() - getRefPixelY()));
	}

	public boolean go() {
		aimX = enemy.getRefPixelX();
		aimY = enemy.getRefPixelY();
		mX = getRefPixelX();
		mY = getRefPixelY();
		dx = aimX - mX;
		dy = aimY - mY;
		d = (int) Math.sqrt(dx * dx + dy * dy);
		// Within one step the missile hits, which also keeps d above zero before the divisions.
		// With speed 10, dx 60 and dy 80, d is 100 and the step is (6, 8).
		if (d <= speed) {
			explode();
			return true;
		} else {
			xdir = (speed * dx) / d;
			ydir = (speed * dy) / d;
			move(xdir, ydir);
			setFrame(Calc.vectorToSpriteNumber(dx, dy));
		}
		return false;
	}

	public boolean isUsed() {
		return used;
	}

	private void setUsed(boolean used) {
		this.used = used;
	}
}
