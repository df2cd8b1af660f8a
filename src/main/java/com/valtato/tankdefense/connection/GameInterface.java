/*
 * Adds to the view contract what a game must offer: saving and loading as bytes, starting a level
 * by number, pause, resume, exit, an update step and numbered game-state constants.
 */
package com.valtato.tankdefense.connection;

public interface GameInterface extends ViewInterface
 {

	public boolean loadGame(byte[] byteArray);
	
	public byte[] saveGame();

	/** load level data by levelNumber */
	public void newGame(int levelNumber);

	public void exitGame();

	public void pauseGame();

	public void resumeGame();

	public final static int GAME_STATE_NOT_LAUNCHED_YET = 0;
	public final static int GAME_STATE_RUNNING = 1;
	public final static int GAME_STATE_PAUSED = 2;
	public final static int GAME_STATE_JUST_LOST = 3;
	public final static int GAME_STATE_JUST_WON = 4;

	public void update();

}
