/*
 * Runs the game on a full-screen canvas that owns the menu, about, help, level-pick and game views
 * and shows one of them at a time. A background thread calls update and then render about every 50
 * ms. The views are built in showNotify after resources load. Each view gets a listener whose
 * events call changeView or startNewGame, so moving between screens goes through this class. The
 * gamePaused flag is set by the back command, by the game listener and by pauseApp, and it decides
 * whether update advances the game. Touches go to the ad banner first.
 */
package com.valtato.tankdefense.engine;

import com.am.resad.Ad;
import com.am.resad.BannerSprite;
import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.audio.AudioManager;
import com.valtato.tankdefense.connection.ViewInterface;
import com.valtato.tankdefense.connection.ViewListener;
import com.valtato.tankdefense.game.TankDefence;
import com.valtato.tankdefense.views.ALM;
import com.valtato.tankdefense.views.AboutView;
import com.valtato.tankdefense.views.AdvancedLayerManager;
import com.valtato.tankdefense.views.HelpView;
import com.valtato.tankdefense.views.LevelPickView;
import com.valtato.tankdefense.views.MenuView;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class Engine extends GameCanvas implements CommandListener {
 
  private GameThread gameThread;

  private Resources res;
  private AudioManager audioManager;

  private TankDefence game;
  private ViewInterface currentView;
  private ViewInterface menuView;
  private ViewInterface aboutView;
  private ViewInterface levelPickView;
  private ViewInterface helpView;

  /**
   * This field is static and shared by every view. It is created in showNotify and drawn before
   * the current view on each frame.
   */
  private static LayerManager bannerView;

  
  /** what was the current level played for the moment. */
  private int currentLevelPlayed = 1;

  private Command backCommand;

  /**
   * This is true when the resource /ads/paid.marker cannot be found. In that case a 40-pixel strip
   * is kept for the banner; otherwise no strip is kept.
   */
  private static final boolean SHOW_BANNER = Engine.class.getResourceAsStream("/ads/paid.marker")==null;
  private static final int PLACE_FOR_BANNER = SHOW_BANNER ? 40 : 0;
  private int gameState;
  private float scaling;
  private static int displayWidth;
  private static int displayHeight;
  private float DEFAULT_WIDTH = 400f;
  private float DEFAULT_HEIGHT = 240f;
  private int gameWidth;
  private int gameHeight;
  private int cornerX;
  private int cornerY;
  private int x;
  private int y;
  private boolean pressed;

  private boolean gamePaused = true; // starts as paused

  public static Ad ad;
  public static BannerSprite bannerSprite;

  public Engine() {
    super(true);

    Main.logln("Engine.Engine()");
    Main.indent++;

    // hide the status bar
    setFullScreenMode(true);

    res = new Resources();
    calculateDisplayVariables();

    // The static display sizes are filled in just above; these two calls and the banner's position
    // depend on them.
    AdvancedLayerManager.setGameSize(displayWidth, displayHeight);
    ALM.setDisplaySize(displayWidth, displayHeight);

    audioManager = AudioManager.getInstance();
    backCommand = new Command("BACK", Command.BACK, 1);
    addCommand(backCommand);
    setCommandListener(this);

    Main.logln("***");

    Main.logln("AppID: " + Main.getInstance().getAppProperty("AppID"));

    Main.logln("***");

    // The ad instance has to exist before showNotify builds the banner view, which asks it for the
    // banner sprite.
    Engine.ad = Ad.createInstance(

           Main.getInstance(), // MIDlet
           displayWidth, // width: whole display
           displayHeight, // height: whole display
           Engine.SHOW_BANNER
    );


    testingArea();


    Main.indent--;
  }

  /**calculates all display-related variables:
   scaling, display sizes, game sizes, etc.*/
  private void calculateDisplayVariables() {
    Main.logln("Engine.calculateDisplayVariables() ");
    Main.indent++;

    Graphics g = getGraphics();
    displayWidth = g.getClipWidth();
    displayHeight = g.getClipHeight();

    scaling = 1f;
    // Scaling maps the 400-pixel design width to the display. A 360-wide display gives 0.9, so
    // gameWidth = (int)(0.9*400+0.5) = 360, which matches the display width up to rounding.
    if (displayWidth != DEFAULT_WIDTH) {
      scaling = displayWidth / DEFAULT_WIDTH;
    }

    gameWidth = (int)(scaling * DEFAULT_WIDTH + 0.5);
    // The game height is the display height minus the banner strip, for example 640 - 40 = 600.
    gameHeight = g.getClipHeight() - PLACE_FOR_BANNER;


    Main.logln("scaling = " + scaling);
    Main.logln("displayWidth = " + displayWidth);
    Main.logln("displayHeight = " + displayHeight);
    Main.logln("gameWidth = " + gameWidth);
    Main.logln("gameHeight = " + gameHeight);

    // cornerX centres the game area horizontally and is 0 when the game area fills the width;
    // cornerY equals the height of the banner strip.
    cornerX = (int)(displayWidth / 2 - gameWidth / 2 + 0.5);
    cornerY = displayHeight - gameHeight;

    Main.indent--;
  }

  public void changeView(ViewInterface targetView) {
    Main.logln("Engine.changeView(" + targetView.toString() + ")");

    // Leaving the game pauses it, exits it and marks it paused, so update stops advancing it.
    // Switching from the game to the game skips this step.
    if (currentView == game && targetView != game) {
      // changed from gameView to another

      game.pauseGame();

      game.exitGame();
      gamePaused = true;
    }


    currentView = targetView;
    // Every switch, including a switch to the view already shown, makes the target view refresh
    // its resources.
    targetView.refreshResources();
  }

  public void commandAction(Command c, Displayable d) {
    Main.logln("Engine.commandAction: Command " + c.getCommandType()
              + ", Displayable " + d);
    Main.indent++;

    // Back moves up one level per press. A running game pauses; a paused game goes to the menu,
    // and changeView then exits the game. Any other view goes to the menu, and the menu quits the
    // app.
    if (c == backCommand) {
      Main.logln("gameState == " + gameState);

      if (currentView == game && gamePaused == false) {
        //pause game
        gamePaused = true;
        game.pauseGame();
      } else if (currentView == game && gamePaused==true) {
        showMenu();

      } else if (currentView != menuView) {
        // if not in main menu - go to main menu
        showMenu();

      } else {
        // in main menu and pressed back - exit game
        Main.getInstance().exit();
      }
    }

    Main.indent--;
  }

  private static void createBannerView() {
    Main.logln("Engine.createBannerView()");
    Main.indent++;

    // create banner layer with pad,
    // shared for all views
    bannerView = new LayerManager();

    if (!SHOW_BANNER) {
      return;
    }

    Sprite pad = new Sprite(Resources.getInstance().getPadImage());
    // The pad fills the bottom strip of PLACE_FOR_BANNER pixels.
    pad.setPosition(0, displayHeight - PLACE_FOR_BANNER);
    bannerView.append(pad);

    bannerSprite = ad.createBannerSprite();
    bannerView.insert(bannerSprite, 0); // above pad

    Main.indent--;
  }

  private void createAboutView() {
    Main.logln("Engine.createAboutView()");
    Main.indent++;

    // Only the back event is handled, and it returns to the menu.
    aboutView = new AboutView(new ViewListener() {
      public void handleEvent(int eventCode) {

        switch (eventCode) {
          case AboutView.EVENT_BACK_TO_MENU_PRESSED:
            Engine.this.changeView(menuView);
            break;
        }
      }

      public void changeState(int newState) {}
    });
    aboutView.initResources(res);

    Main.indent--;
  }

  private void createHelpView() {
    Main.logln("Engine.createAboutView()");
    Main.indent++;

    // As in the about view, only the back event is handled.
    helpView = new HelpView(new ViewListener() {
      public void handleEvent(int eventCode) {

        switch (eventCode) {
          case HelpView.EVENT_BACK_TO_MENU_PRESSED:
            Engine.this.changeView(menuView);
            break;
        }
      }

      public void changeState(int newState) {}
    });
    helpView.initResources(res);

    Main.indent--;
  }

  private void createMenuView() {
    Main.logln("Engine.createMenuView()");
    Main.indent++;

    this.menuView = new MenuView(new ViewListener() {
      public void changeState(int newState) {

      }
      public void handleEvent(int eventCode) {
        Main.logln("Engine.createMenuView().new ViewListener() {...}.handleEvent(event)");
        Main.indent++;

        // event codes sent by the menu view
        switch (eventCode) {
          // New game and pick level both open the level pick; unlisted codes do nothing.
          case MenuView.EVENT_NEWGAME:
            Engine.this.changeView(levelPickView);
            break;
          case MenuView.EVENT_PICK_LEVEL:
            Engine.this.changeView(levelPickView);
            break;
          case MenuView.EVENT_SHOWHELP:
            Engine.this.changeView(helpView);
            break;
          case MenuView.EVENT_EXIT:
            Main.getInstance().exit();
            break;
          case MenuView.EVENT_SHOWABOUT: {
            Engine.this.changeView(aboutView);
            break;
          }
        }
        Main.indent--;
      }
    });
    this.menuView.initResources(res);

    Main.indent--;
  }

  private void createLevelPickView() {
    Main.logln("Engine.createLevelPickView()");
    Main.indent++;

    levelPickView = new LevelPickView(new ViewListener() {
      public void handleEvent(int eventCode) {

        // 0 returns to the menu, other codes are level numbers
        if (eventCode == LevelPickView.EVENT_BACK_TO_MENU) {
          Engine.this.changeView(menuView);
        } else if (eventCode < 16) {
          Engine.this.startNewGame(eventCode);
        }
      }
      public void changeState(int newState) {}
    });
    levelPickView.initResources(res);

    Main.indent--;
  }

  /**
   * Returns the id of the first record the enumeration yields. On an empty store nextRecordId
   * throws InvalidRecordIDException, which is a RecordStoreException. The finally block frees the
   * enumeration in either case.
   */
  private int getRecordId(RecordStore recordStore)
      throws RecordStoreException {
    // Intended to be called only on a single-record record store
    RecordEnumeration re = recordStore.enumerateRecords(null, null, false);
    try {
      return re.nextRecordId();
    } finally {
      re.destroy();
    }
  }

  /**
   * Runs when the canvas leaves the screen. It pauses through pauseApp, then stops sound effects
   * and music.
   */
  protected void hideNotify() {
    Main.logln("\nEngine.hideNotify");
    Main.indent++;

    pauseApp();
    audioManager.stopAll();
    audioManager.stopMusic();

    Main.indent--;
  }

  private void createGameEnvironment() {
    Main.logln("Engine.createGameEnvironment()");
    Main.indent++;

    game = new TankDefence(new ViewListener() {
      public void handleEvent(int eventCode) {

        // event codes sent by the game view
        switch (eventCode) {
        case TankDefence.EVENT_BACK_TO_MENU:
          Engine.this.changeView(menuView);
          break;
        // Toggles pause; EVENT_PAUSE_OFF only resumes.
        case TankDefence.EVENT_PAUSE_TOGGLE:
        if (!Engine.this.gamePaused) {
          // pause
          Engine.this.game.pauseGame();
          Engine.this.gamePaused = true;
        } else {
          // resume
          Engine.this.game.resumeGame();
          Engine.this.gamePaused = false;
        }
          break;
        case TankDefence.EVENT_PAUSE_OFF:
          Engine.this.game.resumeGame();
          Engine.this.gamePaused = false;
          break;
        case TankDefence.EVENT_TO_LEVEL_PICK:
          Engine.this.changeView(levelPickView);
          break;
        case TankDefence.EVENT_GAME_REPLAY:
          // exitGame has to come first, because changeView inside startNewGame exits nothing when
          // the game is already the current view.
          Engine.this.game.exitGame();
          startNewGame(Engine.this.currentLevelPlayed);
          break;
        case TankDefence.EVENT_GAME_NEXT_LEVEL:
          Engine.this.game.exitGame();
          // Levels cycle from 1 to 15: 3 goes to 4, and 15 goes to 15%15+1 = 1.
          startNewGame(Engine.this.currentLevelPlayed%15+1);
          break;
        case TankDefence.EVENT_GAME_OVER:
          // Marking the game paused stops update from advancing it and sends the next back press
          // to the menu.
          gamePaused = true;
          break;
        case TankDefence.EVENT_GAME_WON:
          gamePaused = true;
          break;
        }
      }
      public void levelPassed(int levelNum,int scoresWonOnThisLevel){
        Main.logln("Level data recieved: level "+levelNum+", score"+scoresWonOnThisLevel);
      }
      public void changeState(int newState) {}
    });
    game.initResources(res);

    Main.indent--;
  }

  /**
   * Remembers the level for replay and next level, then loads it and shows the game view; nothing
   * is exited if the game was already shown. It then resumes the game and clears gamePaused, so
   * the next update advances it.
   */
  private void startNewGame(int levelNum) {
    Main.logln("Engine.startNewGame( " + levelNum + " )");
    Main.indent++;

    currentLevelPlayed = levelNum;

    game.newGame(levelNum);
    changeView(game);
    game.resumeGame();
    gamePaused = false;

    Main.indent--;
  }

  private void nextGameLevel() {
    Main.logln("Engine.continueGame()");
    Main.indent++;

    try {
      RecordStore.deleteRecordStore("GameSnapshot");
      RecordStore gameSnapshot =
                      RecordStore.openRecordStore("GameSnapshot", true);

      if (gameSnapshot.getNumRecords() != 0) {

        //here we parse and load previous state from the record
        if (game.loadGame(gameSnapshot.getRecord(getRecordId(
            gameSnapshot)))) {
          ((MenuView) menuView).showResume(); // prepare resume
        } else {
          game.newGame(1);
        }
      } else {
        // no saved record
        game.newGame(1);
      }
    } catch (RecordStoreException ex) {
      game.newGame(1);

    } catch (NumberFormatException xcpt) {
      xcpt.printStackTrace();
    }

    changeView(game);
    game.resumeGame();

    Main.indent--;
  }

  /**
   * Clears the screen to black, draws the banner layer, then draws the current view shifted by the
   * shaker's magnitudes. A NullPointerException from the view is printed rather than thrown, so it
   * does not reach the loop thread's run and end it.
   */
  public void paint(Graphics g) {
    g.setColor(0x000000);
    g.fillRect(0, 0, displayWidth, displayHeight);
    bannerView.paint(g, 0, 0);

    try {
      if (currentView != null) {
        currentView.paint(g, Shaker.getInstance().magnitudeX, Shaker.getInstance().magnitudeY);
      }
    } catch (NullPointerException npe) {
      npe.printStackTrace();
    }
  }

  /**
   * Pauses the game only when it is the current view, and always asks the loop to pause. The
   * thread stays alive and waits until requestStart.
   */
  public void pauseApp() {
    Main.logln("Engine.pauseApp()");
    Main.indent++;

    if (currentView == game) {
      game.pauseGame();
      gamePaused = true;
    }

    gameThread.requestPause();

    Main.indent--;
  }

  public void pointerDragged(int x, int y) {
    Main.logln("Engine.pointerDragged (width " + x + ", height " + y
              + ")");
    Main.indent++;

    this.x = x;
    this.y = y;
    // Drags skip the banner and go straight to the view; the next call logs the direction from the
    // canvas centre to the touched point.
    currentView.pointerDragged(x, y);
    testPositionToSpriteNumber(x, y);

    Main.indent--;
  }

  public void pointerPressed(int x, int y) {
    Main.indent++;

    this.x = x;
    this.y = y;
    pressed = true;

    // The banner gets the press first. The view receives it only when there is no banner sprite or
    // when touchDown returns false.
    if (bannerSprite == null || !bannerSprite.touchDown(x, y)) {
      currentView.pointerPressed(x, y);
    }

    Main.indent--;
  }

  public void pointerReleased(int x, int y) {
    Main.indent++;

    pressed = false;

    // A release follows the same rule through touchUp.
    if (bannerSprite == null || !bannerSprite.touchUp(x, y)) {
      currentView.pointerReleased(x, y);
    }

    Main.indent--;
  }

  /**
   * Draws into the GameCanvas off-screen buffer, and flushGraphics then copies that buffer to the
   * display; the loop thread calls this after each update.
   */
  public void render() {
    Graphics g = this.getGraphics();
    paint(g);

    this.flushGraphics();
  }

  /**
   * Shows the game and lets update advance it. Unlike startNewGame, it does not call
   * game.resumeGame.
   */
  public void resumeGame() {
    Main.logln("Engine.resumeGame()");
    Main.indent++;

    changeView(game);
    gamePaused = false;

    Main.indent--;
  }

  public void saveGame() {
    Main.logln("Engine.saveGame()");
    Main.indent++;

    if (game != null) {
      try {
        RecordStore gameSnapshot =
            RecordStore.openRecordStore("GameSnapshot", true);
        // The store is kept at a single record. The first save adds an empty record, and every
        // save then overwrites that record, which getRecordId finds. A store error is logged and
        // that save is dropped.
        if (gameSnapshot.getNumRecords() == 0) {
          gameSnapshot.addRecord(null, 0, 0);
        }

        byte[] data = game.saveGame();
        gameSnapshot.setRecord(getRecordId(gameSnapshot), data,
                               0, data.length);

        gameSnapshot.closeRecordStore();
        Main.logln("Engine.saveGame() saved successfully");
      } catch (RecordStoreException rse) {
        Main.logln("Engine.saveGame() error:");
        rse.printStackTrace();
      }

      Main.indent--;
    }
  }

  public void showAbout() {
    Main.logln("Engine.showAbout()");
    Main.indent++;

    changeView(aboutView);

    Main.indent--;
  }

  public void showLevelPick() {
    Main.logln("Engine.showLevelPick()");
    Main.indent++;

    Main.indent--;
  }

  private void showMenu() {
    Main.logln("Engine.showMenu()");
    Main.indent++;

    changeView(menuView);

    Main.indent--;
  }

  /**
   * Runs each time the canvas becomes visible. Resources load once and before any view is built,
   * so each initResources call receives loaded resources. Views are built only when they are
   * missing, so showing the canvas again keeps their state.
   */
  protected void showNotify() {
    Main.logln("\nEngine.showNotify()");
    Main.indent++;

    if (!Resources.isInitialized()) {
      res.loadResources(scaling, gameWidth,
                        gameHeight);
    }

    audioManager.setMusic(Resources.SAMPLE_MUSIC);
    audioManager.playMusic();

    // create whatever views do not exist yet
    if (bannerView == null) {
      createBannerView();
    }
    if (menuView == null) {
      createMenuView();
      ((MenuView)menuView).hideResume();
    }
    if (aboutView == null) {
      createAboutView();
    }
    if (helpView == null) {
      createHelpView();
    }


    if (levelPickView == null) {
      createLevelPickView();
    }

    if (game == null) {
      createGameEnvironment();
    }

    startApp();

    Main.indent--;
  }

  protected void sizeChangedMainApp(int w, int h) {
    Main.logln("Engine.sizeChanged(width " + w + ", height "
              + h + ")");
  }

  /**
   * Creates the loop thread once; later calls only wake it. The menu is shown only when no view
   * has been chosen yet, so returning to the app keeps the previous view.
   */
  public void startApp() {
    Main.logln("\n");
    Main.logln("Engine.startApp()");
    Main.indent++;

    if (gameThread == null) {
      Main.logln("Engine.GameThread() construction.");
      gameThread = new GameThread(this);
    }

    gameThread.requestStart();

    if (currentView == null) {
      changeView(menuView);
    }

    Main.indent--;
  }

  /**
   * Sets the stop flag and wakes the thread, so its loop ends after the current pass.
   */
  public void stopApp() {
    Main.logln("Engine.stopApp()");
    gameThread.requestStop();
  }

  private void testingArea() {
    Main.logln("Engine.testingArea()");
  }

  private void testPositionToSpriteNumber(int x, int y) {
    Main.logln("" + Calc.vectorToSpriteNumber(x - getWidth() / 2, y - getHeight() / 2));
  }

  /**
   * The loop thread calls this before each render. Only the game advances here, and only while it
   * is not paused.
   */
  public void update() {
    if (currentView == game && gamePaused == false) {
      game.update();
    }
  }

	/**
	 * Counts every size change since the class loaded. The first change and the third onward reach
	 * sizeChangedMainApp, which only logs them.
	 */
	static int vservDisplaybleSet = 0;
	protected void sizeChanged(int w,int h){
		vservDisplaybleSet++;
		// the second size change is not passed on
		if(vservDisplaybleSet==2){
			return;
		}
		sizeChangedMainApp(w,h);
	}
	
/**
 * The loop thread starts paused. Because a Thread can be started only once, the started flag makes
 * requestStart call start on the first request and notify after that, waking the thread from wait.
 */
static class GameThread extends Thread {
	private static final long THREAD_INTERVAL = 50; // ms (optimum FPS: 20)

	private boolean pause;
	private boolean stop;
	private boolean started;
	private final Engine engine;

	GameThread(Engine me) {
		this.engine = me;
		this.pause = true;
		this.stop = false;
		this.started = false;
	}

	public void requestPause() {
		Main.logln("Engine.GameThread.requestPause()");
		pause = true;
	}

	public void requestStart() {
		Main.logln("Engine.GameThread.requestStart()");
		pause = false;
		if (started == false) {
			start(); // run()
			started = true;

		} else {
			synchronized (this) {
				notify(); // notify run method
			}
		}
	}

	public void requestStop() {
		Main.logln("Engine.GameThread.requestStop()");
		stop = true;
		synchronized (this) {
			notify(); // wake a paused loop so it can end
		}
	}

	public void run() {
		Main.logln("*thread Engine.GameThread.run() started");
		long time = 0;

		while (!stop) {
			if (!pause) {
				time = System.currentTimeMillis();

				engine.update();
				engine.render();  //paint command here

				// determine maximum sleep time,
				// so that we don't just eat CPU power:

				time = THREAD_INTERVAL - (System.currentTimeMillis() - time);
				// A 30 ms pass sleeps for 20 ms. A pass longer than 50 ms leaves a negative value,
				// which is clamped to 0 so the next pass starts at once.
				if (time < 0) {
					time = 0;
				}

				try {
					Thread.sleep(time);
				} catch (InterruptedException xcpt) {
					xcpt.printStackTrace();
				}
			} else {
				// pause run, releasing CPU power
				synchronized (this) {
					Main.logln("*thread Engine.GameThread.run() paused");
					try {
						// wait releases the monitor, so requestStart can enter its synchronized
						// block and notify. The flags are read again under the monitor, so a
						// start or stop that came before it is not missed.
						if (pause && !stop) {
							wait();
						}
					} catch (InterruptedException xcpt) {
						xcpt.printStackTrace();
					}
				}
			}
		}

		Main.logln("*thread Engine.GameThread.run() stopped");
	}

}
}
