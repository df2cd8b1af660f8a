/*
 * Runs one round of a tank tower-defence game. It keeps three layer managers, painted as ground,
 * game and air, with the GUI overlay drawn above them. It also turns GUI button events into its
 * own event codes for the outer listener. initResources must run before newGame, because it
 * creates the GUI and the enemy spawner that newGame and every later call use. Each update() moves
 * enemies, missiles, tanks and the base, and counts dead enemies to detect victory; a destroyed
 * base starts the game-over sequence. exitGame empties the unit lists shared with Enemy, Missile
 * and Tank, and empties every layer, so a new round starts clean.
 */
package com.valtato.tankdefense.game;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.connection.GameInterface;
import com.valtato.tankdefense.connection.ViewListener;
import com.valtato.tankdefense.engine.GameSaver;
import com.valtato.tankdefense.engine.Resources;
import com.valtato.tankdefense.engine.Shaker;
import com.valtato.tankdefense.game.units.Base;
import com.valtato.tankdefense.game.units.Battlefield;
import com.valtato.tankdefense.game.units.Enemy;
import com.valtato.tankdefense.game.units.EnemySpawner;
import com.valtato.tankdefense.game.units.Missile;
import com.valtato.tankdefense.game.units.Tank;
import com.valtato.tankdefense.game.units.Wave;
import com.valtato.tankdefense.views.GameGui;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class TankDefence implements GameInterface {
	// ViewListener.Events sent by TankDefence 
	public final static int EVENT_BACK_TO_MENU       = 0;
	/**
	 * Control events use the 100s and round results use the 200s, so a listener can tell them
	 * apart by range.
	 */
	public final static int EVENT_PAUSE_TOGGLE       = 101;
	public final static int EVENT_PAUSE_OFF          = 102;
	public final static int EVENT_TOGGLE_SOUND       = 103;
	public final static int EVENT_TO_LEVEL_PICK      = 104;
	public final static int EVENT_GAME_REPLAY        = 105;
	public final static int EVENT_GAME_NEXT_LEVEL    = 106;
	public final static int EVENT_GAME_OVER          = 201;
	public final static int EVENT_GAME_WON           = 202;

	/**
	 * These are aliases to the same Vector objects that Enemy, Missile and Tank own, so adding or
	 * removing here changes those classes' lists directly.
	 */
	private static Vector enemies = Enemy.enemies;
	private static Vector missiles = Missile.missiles;
	private LayerManager groundLayerManager;
	private static Vector towers = Tank.tanks;
	private LayerManager airLayerManager;
	
	private LayerManager gameLayerManager;
	GameGui gameGui;
	private Battlefield nodeGrid;
	private Sprite background;
	private Base base;
    private Resources res;
	
	/**
	 * Scratch references reused by the update loops; after a loop they still point at its last
	 * element.
	 */
	private Enemy thisenemy;
	private Tank thistower;
	private Missile newmissile;
	
	private EnemySpawner es;
	
	ViewListener listener;
	long newtime;
	long lasttime;
	
	/**
	 * While a round is in play both flags are false, and the sequence methods set at most one of
	 * them. They block pause and grid toggling after the round ends, and they stop update from
	 * starting victory a second time.
	 */
	private boolean gameJustWon = false;
	private boolean gameJustLost = false;
    private int enemiesTotal;
    private int enemiesDead;
    private int currentLevel;
	
	public TankDefence(ViewListener listener) {
		this.listener = listener;
		Main.logln("TankDefence.TankDefence()");
		Main.indent++;
		gameLayerManager = new LayerManager();
		airLayerManager = new LayerManager();
		groundLayerManager = new LayerManager();
		Main.indent--;
	}

	/**
	 * Returns a one-element array holding 1 whatever the game state is; loadGame reads only its
	 * length.
	 */
	public byte[] saveGame() {
		Main.logln("TankDefence.getSnapshot()");
		Main.indent++;
		byte[] b = new byte[1];
		b[0] = 1;
		Main.indent--;
		return b;
	}

	/**
	 * Unit classes get the resources through static setters, so every Tank, Enemy or Missile
	 * created later shares this instance.
	 */
	public void initResources(Resources res) {
		Main.logln("TankDefence.initResources( "+res+" )");
		Main.indent++;

		this.res = res;
		Missile.setRes(res);
		Enemy.setRes(res);
		Base.setRes(res);
		Battlefield.setRes(res);
		Tank.setRes(res);
		
		// translates GameGui events into TankDefence events
		ViewListener handoff = new ViewListener(){
	    	public void handleEvent(int event){
	    		// Continue means unpause while playing, next level after a win and replay after a
	    		// loss; the flag is cleared before the event goes out.
	    		switch (event){
	    			case GameGui.EVENT_CONTINUE_PRESSED:
	    				Main.logln(" GameGui.EVENT_CONTINUE_PRESSED:");
	    				Main.indent++;
	    				if ( !gameJustLost && !gameJustWon ) {
	    					Main.logln("!gameJustLost && !gameJustWon");
	        				TankDefence.this.listener.handleEvent(TankDefence.EVENT_PAUSE_OFF);
	    				} else if ( gameJustWon ) { 
	    					Main.logln("gameJustWon");
	        				gameJustWon = false;
	        				TankDefence.this.listener.handleEvent(TankDefence.EVENT_GAME_NEXT_LEVEL);
	    				} else if ( gameJustLost ) {
	    					Main.logln("gameJustLost");
	        				gameJustLost = false;
	        				TankDefence.this.listener.handleEvent(TankDefence.EVENT_GAME_REPLAY);
	    				}

	    				Main.indent--;
	    				return;
	    				
	    			case GameGui.EVENT_BACK_TO_MENU_PRESSED:
	    				TankDefence.this.listener.handleEvent(TankDefence.EVENT_BACK_TO_MENU);
	    				return;
	    				
	    			case GameGui.EVENT_PAUSE_PRESSED:
	    				if ( !gameJustLost && !gameJustWon ) {
	        				TankDefence.this.listener.handleEvent(TankDefence.EVENT_PAUSE_TOGGLE);
	    				}
	    				return;
	    				
	    			case GameGui.EVENT_SOUND_PRESSED:
		    				TankDefence.this.listener.handleEvent(TankDefence.EVENT_TOGGLE_SOUND);
		    				return;
		    				
	    			case GameGui.EVENT_LEVEL_PICK_PRESSED:
	    				TankDefence.this.listener.handleEvent(TankDefence.EVENT_TO_LEVEL_PICK);
	    				return;
	    				
	    			case GameGui.EVENT_REPLAY_PRESSED:
	    				TankDefence.this.listener.handleEvent(TankDefence.EVENT_GAME_REPLAY);
	    				return;
	    				
	    			case GameGui.EVENT_NEW_TANK_PRESSED: // show or hide the battlefield grid
	    				if ( !gameJustLost && !gameJustWon ) {
	        				// The grid only receives taps while visible (see pointerReleased), so
	        				// tanks can be placed only while it is shown.
	        				nodeGrid.setVisible( ! nodeGrid.isVisible() );
	    				}
	    				return;
	    		}
	    	}

			public void changeState(int state) {}
	    };

		gameGui = new GameGui( handoff );
		gameGui.initResources(res);
		gameGui.showGameVersion();
		
		Main.log("Resources.getBackground started");
		long time = System.currentTimeMillis();
		background = new Sprite(res.getBackground());
		time = System.currentTimeMillis() - time;
		Main.logln(", finished in "+time+" ms.");
		// As the first ground layer, the background is painted beneath every other layer.
		groundLayerManager.append(background);

    	// The spawner decides at which index each enemy enters gameLayerManager; the listener only
    	// performs the insert.
    	es = new EnemySpawner(new EnemySpawner.ESListener(){
    		public void insertEnemy(Enemy e, int place){
    			gameLayerManager.insert(e,place);
    		}
    		
    		public void waveIsOver(){
    			Main.logln("\nWave is over\n");
    		}
    	});

		Main.indent--;
	}

	public void newGame(int level) {
		Main.logln("TankDefence.newGame()");
		Main.indent++;
		currentLevel = level;
		
		// Placeholder that stops a zero-zero count from meaning victory before the wave is loaded;
		// the wave count below replaces it.
		enemiesTotal = 1;
		enemiesDead = 0;

		gameJustLost = false;
		gameJustWon = false;
	
		int[] baseLocation = Resources.getLastWaypoint();
		base = new Base(baseLocation[0], baseLocation[1], 100, 100, new Base.BaseListener(){
			public void baseDestroyed(){
				Main.logln("TankDefence.newGame().new BaseListener() {...}.baseDestroyed(  )");
				doGameOverSequence();
			}
			
			public void baseHurt(){
				// A hit gives a light shake and a 500 ms vibration; game over uses 10,10 and 3000
				// ms.
				Shaker.getInstance().shake(5,5);
				Display.getDisplay(Main.getInstance()).vibrate(500);
			}
		});
		base.setVisible(false);
		// In a LayerManager, index 0 is the top of the stack, so the base is drawn above layers
		// already in the game manager.
		gameLayerManager.insert(base,0);
		
		nodeGrid = new Battlefield(LevelData.grid, new Battlefield.BattlefieldListener(){
			public void insertTank(Tank t, int place) {
				// Placing a tank hides the grid again, so each placement needs a fresh tap on the
				// new-tank button.
				nodeGrid.setVisible(false);
				t.makeAppendedTo(groundLayerManager, gameLayerManager);
			}
		});
		
		gameGui.append(nodeGrid);
		nodeGrid.setVisible(false);
		
		Wave wave = LevelData.getWave(level);
		// Victory comes once enemiesDead reaches this count. A wave with count 0 wins on the first
		// update, since 0 >= 0.
		enemiesTotal = wave.count;
		Main.log("Wave loaded, enemies total count is "+enemiesTotal);
		es.setWave(wave);
		Main.indent--;
	}
	
	/**
	 * The score is saved and the flags are set at once, so update cannot start a second victory
	 * during the 1500 ms delay. The timer task then shows the victory screen, sends EVENT_GAME_WON
	 * and cancels its own one-shot Timer.
	 */
	private void doVictorySequence(){
		Main.logln("TankDefence.doVictorySequence()");
		Main.indent++;
		final int score = getScore();
		GameSaver.getInstance().setLevelScore(currentLevel, score);
		
		gameJustLost = false;
		gameJustWon = true;
		
		nodeGrid.setVisible(false);
		
		es.wipeSpawn();
		Display.getDisplay(Main.getInstance()).vibrate(3000);
		
		final Timer sequencer = new Timer();
		TimerTask victory = new TimerTask() {
			public void run(){
				Main.logln("TankDefence.doVictorySequence().new TimerTask() {...}.run()");
				Main.indent++;
				gameGui.showVictoryVersion(score);
				listener.handleEvent(TankDefence.EVENT_GAME_WON);
				Main.logln("Victory sequence is over");
				Main.indent--;
				sequencer.cancel();
			}
		};
	
		sequencer.schedule(victory,1500);
	}
	
	/**
	 * Gives 3 stars only at exactly 100 HP, 2 for 51 to 99 and 1 otherwise; for example 60 HP
	 * gives 2 and 50 HP gives 1.
	 */
	private int getScore(){
		return (base.getHp()==100)? 3 :
			(base.getHp()>50)? 2 :
				1 ;
	}
	
	/**
	 * Same pattern as victory: stop spawning, shake, vibrate, then after 1500 ms send
	 * EVENT_GAME_OVER before switching the GUI to the game-over screen.
	 */
	private void doGameOverSequence(){
		Main.logln("TankDefence.doGameOverSequence()");
		Main.indent++;
		gameJustWon = false;
		gameJustLost = true;
		nodeGrid.setVisible(false);
		
		es.wipeSpawn();
		Shaker.getInstance().shake(10,10);
		Display.getDisplay(Main.getInstance()).vibrate(3000);
		
		final Timer sequencer = new Timer();
		
		TimerTask gameOver = new TimerTask(){
			public void run(){
				listener.handleEvent(TankDefence.EVENT_GAME_OVER);
				gameGui.showGameOverVersion();
				Main.logln("Game Over sequence is over");
				Main.indent--;
				sequencer.cancel();
			}
		};
		sequencer.schedule(gameOver, 1500);
		Main.indent--;
	}

	/**
	 * The snapshot's contents are ignored and level 1 always starts; a null snapshot throws
	 * NullPointerException at the length read.
	 */
	public boolean loadGame(byte[] snapshot) {
		Main.logln("TankDefence.loadGame( snapshot length: "+snapshot.length+" )");
		Main.indent++;
		newGame(1);
		Main.indent--;
		return true;
	}

	public void pauseGame() {
		Main.logln("TankDefence.pauseGame()");
		Main.indent++;
		// Only spawning stops here; enemies and missiles stay frozen only if the caller stops
		// calling update.
		es.stopSpawn();
		gameGui.showPauseVersion();
		nodeGrid.setVisible(false);
		Main.indent--;
	}

	public void resumeGame() {
		Main.logln("TankDefence.resumeGame()");
		Main.indent++;
    	es.startSpawn();
		gameGui.showGameVersion();
		nodeGrid.setVisible(false);
		Main.indent--;
	}

	public void exitGame() {
		Main.logln("TankDefence.exitGame()");
		Main.indent++;
		
		gameJustLost = false;
		gameJustWon = false;
		nodeGrid.setVisible(false);
		es.wipeSpawn();
		
		// Clearing through the owning classes empties the same vectors aliased by enemies,
		// missiles and towers.
		Tank.tanks.removeAllElements();
		Enemy.enemies.removeAllElements();
		Missile.missiles.removeAllElements();
		
		base = null;
		
		Main.logln("Deleting "+groundLayerManager.getSize()+" layers from floorLayerManager");
		// Removing index 0 until the size is zero empties the manager whatever order the layers
		// are in.
		while (groundLayerManager.getSize() > 0){
			groundLayerManager.remove(groundLayerManager.getLayerAt(0));
		}

		// Re-adding the background leaves the ground manager ready for the next newGame, which
		// never appends it again.
		groundLayerManager.append(background);
		
		Main.logln("Deleting "+gameLayerManager.getSize()+" layers from gameLayerManager");
		while (gameLayerManager.getSize() > 0){
			gameLayerManager.remove(gameLayerManager.getLayerAt(0));
		}
		
		Main.logln("Deleting "+airLayerManager.getSize()+" layers from airLayerManager");
		while (airLayerManager.getSize() > 0){
			airLayerManager.remove(airLayerManager.getLayerAt(0));
		}
		Main.indent--;
	}

	public void paint(Graphics g, int x, int y) {
		groundLayerManager.paint(g,x,y);
		gameLayerManager.paint(g,x,y);
		airLayerManager.paint(g,x,y);
		// The GUI is painted at 0,0, so it ignores the x,y view offset applied to the game layers.
		gameGui.paint(g,0,0);
	}

	public boolean pointerDragged(int x, int y) {
		return false;
	}

	public boolean pointerPressed(int x, int y) {
		 return gameGui.pointerPressed(x, y);
	}

	public boolean pointerReleased(int x, int y) {
		boolean released = gameGui.pointerReleased(x, y);
		// The GUI gets the first chance at a release; the grid sees it only if the GUI did not
		// consume it and the grid is visible.
		if ( !released && nodeGrid.isVisible() ){
			released = nodeGrid.pointerReleased(x, y);
		}
		return released;
	}

	public void update() {
		int i;
	
		// A dead enemy is removed from both the layer manager and the list, so it is counted in
		// enemiesDead exactly once.
		for (i=0; i < enemies.size(); i++) {
			thisenemy = (Enemy)enemies.elementAt(i);
			if ( !thisenemy.isDead() ) {
				thisenemy.go();
			} else {
				enemiesDead++;
				Main.logln("enemiesDead++");
				gameLayerManager.remove(thisenemy);
				enemies.removeElement(thisenemy);
				i--; // the next enemy has moved into this index
				
			}
		}
		
		// The check runs after the enemy pass, so an enemy that died this tick can trigger victory
		// in the same update.
		if ( (enemiesDead >= enemiesTotal) && !gameJustLost && !gameJustWon )
		{
			Main.logln("enemiesDead "+enemiesDead);
			Main.logln("enemiesTotal "+enemiesTotal);
			doVictorySequence();
		}

		for (i=0; i < missiles.size(); i++) {
			newmissile = (Missile)missiles.elementAt(i);
			// Used missiles are removed from the list and from the air layer; the others advance
			// one step.
			if ( !newmissile.isUsed() ) {
				newmissile.go();
			} else {
				missiles.removeElement(newmissile);
				airLayerManager.remove(newmissile);
				i--; // the next missile has moved into this index
			}
		}
		
		for (i=0; i < towers.size(); i++) {
			thistower = (Tank)towers.elementAt(i);
			// go returns a newly fired missile or null. A new missile goes on top of the air layer
			// and advances twice in the tick it is fired, while the missile loop has already run
			// for this tick.
			newmissile = thistower.go();
			if (newmissile != null) {
				airLayerManager.insert(newmissile, 0);
				newmissile.go();
				newmissile.go();
			}
		}
		
		// The base updates last, after all enemies and missiles have moved this tick.
		base.go();
	}
	
	public void refreshResources(){
	
	}
}
