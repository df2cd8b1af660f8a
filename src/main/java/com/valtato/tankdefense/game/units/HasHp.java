/*
 * Hit-point contract shared by Base and Enemy: damage, current and maximum.
 */
package com.valtato.tankdefense.game.units;

public interface HasHp {
	void damage(int p);
	int getHp();
	int getMaxHp();
}
