/*
 * A tank tower made of three sprites that share one reference point: the basement (this sprite), a
 * turret on top and a range marker on the ground layer. Each go() call re-targets the closest
 * living enemy in range when needed and turns basement and turret one frame of 16 toward it, each
 * at its own rate. It returns a new Missile at most once per SHOT_INTERVAL, and only while the
 * turret faces the target. Placement must go through setRefPixelPosition so all three sprites move
 * together.
 */
package com.valtato.tankdefense.game.units;

import com.valtato.tankdefense.audio.AudioManager;
import com.valtato.tankdefense.engine.Calc;
import com.valtato.tankdefense.engine.Resources;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Tank extends Sprite {
	private Enemy enemy;
	public static Vector tanks = new Vector();
	public static boolean didShootThisTurn = false;
	long lastShotTime;
	long shotTimePassed = 0;
	private final static long SHOT_INTERVAL = 1000;
	private final static long TOWER_TURNS_NEEDED_TO_ROTATE = 1;
	private final static long BASE_TURNS_NEEDED_TO_ROTATE = 2;
	private int towerRotateCounter;
	private int baseRotateCounter;
	private int actualShotDistance;
	public final static int NORMAL_SHOT_DISTANCE = 75;
	private static Resources res;
	
	private Sprite reach;
	private Sprite basement;
	private Sprite tower;
		
	public Tank() {
		super(res.tankBasement, res.tankBasement.getWidth(), res.tankBasement.getHeight() / 16);
		reach = new Sprite(res.reach);
		basement = this;
		tower = new Sprite(res.tower, res.tower.getWidth(), res.tower.getHeight() / 16);
		
		reach.defineReferencePixel(res.reach.getWidth() / 2, res.reach.getHeight() / 2);
		basement.defineReferencePixel(res.tankBasement.getWidth() / 2, res.tankBasement.getWidth() / 2);
		// height / 32 is half the height of one of the 16 stacked frames, so this centres the
		// reference pixel within a frame.
		tower.defineReferencePixel(res.tower.getWidth() / 2, res.tower.getHeight() / 32);
		
		// Starts the shot clock at placement.
		lastShotTime = System.currentTimeMillis();

		tanks.addElement(this);
		actualShotDistance = NORMAL_SHOT_DISTANCE;
	}
	
	public void makeAppendedTo(LayerManager groundLayer, LayerManager tanksLayer) {
		tanksLayer.insert(basement, 0);
		tanksLayer.insert(tower, 0);
		groundLayer.insert(reach, 0);
	}
	
	public void setRefPixelPosition(int x, int y) {
		super.setRefPixelPosition(x, y);
		reach.setRefPixelPosition(x, y);
		tower.setRefPixelPosition(x, y);
	}

	public static void setRes(Resources res_) {
		res = res_;
	}

	public Missile go() {
		if (enemy == null || enemy.isDead()) {
			findEnemy();
		}
		resetAiming();
		// The counter climbs to 2 and then allows one step, so a turning basement moves one frame
		// every third call. When no turn is needed it waits at 2 and steps at once when a turn
		// begins.
		if (baseRotateCounter >= BASE_TURNS_NEEDED_TO_ROTATE) {
			if (gonext) {
				basement.nextFrame();
				// The turret turns with the basement here, so on such a call it can move twice.
				tower.nextFrame();
				baseRotateCounter = 0;
			} else if(goprev) {
				basement.prevFrame();
				tower.prevFrame();
				baseRotateCounter = 0;
			}
		} else {
			baseRotateCounter++;
		}

		// Aiming is recomputed because the turret may just have reached the target frame.
		resetAiming();
		// The turret gets its own step every second call while turning.
		if (towerRotateCounter == TOWER_TURNS_NEEDED_TO_ROTATE) {
			if (gonext) {
				tower.nextFrame();
				towerRotateCounter = 0;
			} else if(goprev) {
				tower.prevFrame();
				towerRotateCounter = 0;
			}
		} else {
			towerRotateCounter++;
		}		

		// Time accumulates on every call, even with no target. The first shot can then follow as
		// soon as the turret lines up.
		shotTimePassed += (System.currentTimeMillis() - lastShotTime);
		lastShotTime = System.currentTimeMillis();
		if (shotTimePassed >= SHOT_INTERVAL && enemy != null && getDesiredFrame() == tower.getFrame()) {
			shotTimePassed = 0;
			AudioManager.getInstance().playSample(Resources.SAMPLE_SHOT);
			return new Missile(this, enemy);
		}
		return null;
	}

	private boolean gonext, goprev;

	// Picks the shorter rotation direction towards the desired frame (16 frames per turn)
	private void resetAiming() {
		if (enemy != null) {
			int n = getDesiredFrame();
			int k = tower.getFrame();
			// When the gap is exactly 8 (half a turn), neither branch runs and the previous
			// direction stays. With turret 14 and target 2, k - n is 12, so it goes next and wraps
			// through 15 to 0.
			if (k < n) {
				if (n - k < 8) {
					gonext = true;
					goprev = false;
				} else if (n - k > 8) {
					goprev = true;
					gonext = false;
				}
			} else if (k > n) {
				if (k - n < 8) {
					goprev = true;
					gonext = false;
				} else if (k - n > 8){
					gonext = true;
					goprev = false;
				}			
			} else {
				goprev = false;
				gonext = false;
			}
		} else {
			goprev = false;
			gonext = false;
		}
	}

	private int getDesiredFrame() {
		return Calc.vectorToSpriteNumber(enemy.getRefPixelX() - getRefPixelX(), enemy.getRefPixelY() - getRefPixelY());
	}

	public Enemy getEnemy() {
		return enemy;
	}

	public void findEnemy() {
		// Range is compared squared, 75 * 75 = 5625, which avoids a square root.
		enemy = getClosestEnemy(actualShotDistance * actualShotDistance);
	}

	private Enemy getClosestEnemy(int lastDistance) {
		Enemy closestEnemy = null;
		int fromX = getRefPixelX();
		int fromY = getRefPixelY();
		for (int i = 0; i < Enemy.enemies.size(); ++i) {
			Enemy enemy = (Enemy) Enemy.enemies.elementAt(i);
			if (enemy.isDead()) {
				continue;
			}
			int toX = enemy.getRefPixelX();
			int toY = enemy.getRefPixelY();
			toX -= fromX;
			toX *= toX;
			toY -= fromY;
			toY *= toY;
			toY += toX;
			// The strict comparison keeps the earlier enemy on ties and leaves out an enemy
			// exactly at the range edge.
			if (toY < lastDistance) {
				lastDistance = toY;
				closestEnemy = enemy;
			}
		}
		return closestEnemy;
	}
	
	private Random random = new Random();
}
