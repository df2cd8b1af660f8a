/*
 * Models the player's base as an explosion sprite that tracks hit points and reports hits to a
 * listener. Enemies reach it through the static Enemy.base reference set in the constructor. Each
 * damage call shows the explosion, plays a sound and tells the listener, and go() plays the
 * animation once and then hides it.
 */
package com.valtato.tankdefense.game.units;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.audio.AudioManager;
import com.valtato.tankdefense.engine.Resources;

import javax.microedition.lcdui.game.Sprite;

public class Base extends Sprite implements HasHp {
	private int[] sequence = {0, 1, 2, 3, 3};

	private int hp;
	private final int maxHp;
	private boolean baseDestroyed;
	private BaseListener listener;
	private static Resources res;
	private boolean alive = true;

	public static void setRes(Resources res_) {
		res = res_;
	}

	/**
	 * setRes must run before this constructor because res is read here. The image width is used
	 * for both frame sides.
	 */
	public Base(int refPixelX, int refPixelY, int maxHp, int hp, BaseListener _listener) {
		super(res.explosion, res.explosion.getWidth(), res.explosion.getWidth());
		Main.logln("Base.Base(x, y, maxHp, currentHp, listener)");
		Main.indent++;
		defineReferencePixel(res.explosion.getWidth() / 2, res.explosion.getWidth() / 2);
		setRefPixelPosition(refPixelX, refPixelY);
		this.maxHp = maxHp;
		this.hp = hp;
		listener = _listener;
		Enemy.base = this;
		setFrameSequence(sequence);
		Main.indent--;
	}

	public void damage(int hp_) {
		setVisible(true);
		Main.logln("Base.damage( " + hp_ + " )");
		hp -= hp_;
		Main.logln("Base hp now is " + hp);
		AudioManager.getInstance().playSample(Resources.SAMPLE_EXPLOSION);
		// The alive flag lets baseDestroyed fire only once; hits after that notify nothing.
		if (alive && hp <= 0) {
			listener.baseDestroyed();
			alive = false;
		} else if (alive) {
			listener.baseHurt();
		}
	}

	public int getHp() {
		return hp;
	}

	public void go() {
		if (isVisible()) {
			nextFrame();
			// Index 4 is the last entry of sequence. A new showing wraps from 4 back to 0 on its
			// first nextFrame, so each explosion runs through indices 0 to 4 and then hides.
			if (getFrame() == 4) {
				setVisible(false);
			}
		}
	}

	public int getMaxHp() {
		return maxHp;
	}

	public interface BaseListener {
		public void baseDestroyed();
		public void baseHurt();
	}
}
