/*
 * Stores, per level index, whether that level was passed and its score.
 */
package com.valtato.tankdefense.connection;

public interface GameSaverInterface {
  boolean getLevelPassed(int i);
  void setLevelPassed(int i, boolean levelPassed);

  int getLevelScore(int i);
  void setLevelScore(int i, int score);
}
