package com.valtato.tankdefense.engine;

import com.valtato.tankdefense.Main;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Resources class incorporates the images, paths and waypoints needed by the game views. <br>
 * Singleton; images are loaded by loadResources() and can be freed by freeResources().
 */
public class Resources {

	/**
	 * Static and shared by every Resources object, while the images are fields of whichever
	 * instance ran loadResources.
	 */
	private static boolean initialized = false;

	private static int[][] waypoints;

	/**
	 * Unscaled path points. On load only x is scaled and y is copied unchanged.
	 */
	private static int[][] wayp = new int[][] { { 44, 1 }, { 56, 21 },
			{ 63, 41 }, { 71, 62 }, { 79, 82 }, { 83, 99 }, { 92, 121 },
			{ 103, 136 }, { 116, 153 }, { 152, 145 }, { 165, 128 },
			{ 175, 112 }, { 185, 103 }, { 199, 90 }, { 218, 82 },
			{ 239, 75 }, { 260, 80 }, { 279, 88 }, { 294, 101 },
			{ 305, 111 }, { 316, 124 }, { 326, 133 }, { 334, 142 },
			{ 349, 171 } };

	public final static String SAMPLE_MUSIC = "/sound/music.mp3";
	public final static String SAMPLE_SHOT = "/sound/shot.mp3";
	public final static String SAMPLE_EXPLOSION = "/sound/rocket.mp3";
	public final static String SAMPLE_ENEMY_DEATH = "/sound/enemy_death.mp3";


	/**
	 * Actual scaling value, set in {@link #loadResources(float, int, int)}.
	 */
	public float scaling = 1;

	/** size of buttons, actual - scaled = 40x40 px, and so on. */
	public final static int MINI_BUTTON = 40, MEDIUM_BUTTON = 46,
			LARGE_BUTTON = 69;

	private final static int CELL_SIZE = 30;

	private final static int SPLASH_LEFT_INDENT = 80,
			SPLASH_RIGHT_INDENT = 67;

	public int actualSplashLeftIndent, actualSplashRightIndent;

	/** Display widht, received in loadResources */
	private int displayWidth;

	/** Display height, received in loadResources */
	private int displayHeight;

	private int actual_cell_width;

	private int actual_cell_height;

	/**
	 * Global instance of scaled photo of our sandbox
	 */
	public Image reach;
	private static final String backPath = "/game/back.png";

	/**
	 * Global instance of scaled photo of reach that we can proclaim as ours
	 * 
	 */
	private static final String reachPath = "/game/reach200.png";

	/**
	 * Global instance - 1x16 sequence of our support unit
	 */
	public Image tankBasement;
	private static final String tankSequencePath = "/game/tank_sequence.png";

	/**
	 * Global instance - 1x16 sequence of our main (destroyer) unit
	 */
	public Image tower;
	private static final String towerSequencePath = "/game/tower_sequence.png";

	/**
	 * Global instance of our missile that is teared between towers. <br>
	 * Only one static instance for optimization
	 */
	public Image missile;
	private static final String missileSequencePath = "/game/missile_sequence.png";

	/**
	 * Global instance 2x30 frames sequence<br>
	 * Two sequences - first is reachable, second is not reachable (1-st is green, 2-nd is yellow)
	 */
	public Image cells;
	private static final String cellsPath = "/game/cells.png";

	/**
	 * Global instance of splash logo, scaled to the display size in loadResources
	 */
	public Sprite splash;
	private static final String splashPath = "/splash240.png";

	private static final String newTankPath = "/game/new_tank.png";

	private Image newTank;
	/**
	 * Sprite sequence of explosion sprites
	 */
	public Image explosion;
	private static final String explosionPath = "/game/ex_ss.png";

	public Image pause;
	private static final String pausePath = "/components/pause_46.png";

	public Image play;
	private static final String playPath = "/components/big_play_en_69.png";
	
	public Image label;
	private static final String labelPath = "/components/gamename_en.png";
	
	private static final String levelButtonsPath = "/levelButtons/";

	public static final String starOnPath = "/components/starOn.png";

	public static final String starOffPath = "/components/starOff.png";

	private static final String menuPath = "/components/menu_69.png";

	public Image menu;

	private static final String levelPickPath = "/components/cup_69.png";

	public Image levelPick;

	private static final String replayPath = "/components/replay_69.png";

	public Image replay;

	private static final String playRoundPath = "/components/play_69.png";

	public Image playRound;

	private static final String soundOnPath = "/components/unmute_69.png";

	public Image soundOn;
	
	private static final String soundOffPath = "/components/mute_69.png";

	public Image soundOff;
	
	private static final String aboutPath = "/components/about_69.png";

	public Image about;
	
	private static final String helpPath = "/components/help_69.png";
	
	public Image help;

	private static final String exitPath = "/components/exit_46.png";

	public Image exit;

	private static final String enemyPath = "/game/enemy_small_ss.png";

	public Image enemy;

	public Image victory;

	private static final String victoryPath = "/components/victory.png";

	public Image defeat;

	private static final String defeatPath = "/components/defeat.png";

	private static final String padPath = "/pad.jpg";

	private static Resources instance;

	/**
	 * <code>public</code> constructor. Registers this object as the shared instance.
	 */
	public Resources() {
		// Every new Resources replaces the shared instance, so getInstance returns the one built
		// last.
		instance = this;
	}

	/**
	 * free images to make way
	 */
	public void freeResources() {
		Main.logln("Resources.freeResources()");
		// Clearing the flag makes the next loadResources reload every image, not just the ones
		// nulled here.
		initialized = false;
		reach = null;
		tankBasement = null;
		tower = null;
		missile = null;
		cells = null;
		pause = null;
	}

	/**
	 * The main method that loads resources.
	 * 
	 * @return void but sets initialized field to true if the loading is successfull
	 */
	public void loadResources(float scaling, int displayWidth,
			int displayHeight) {

		Main.logln("Resources.loadResources( " + scaling + ", " + displayWidth
				+ ", " + displayHeight + " )");
		Main.indent++;

		// Stored even when already loaded, so scale() follows the new factor while loaded images
		// keep their old size.
		this.scaling = scaling;
		if (!isInitialized()) {
			Main.logln("Resources.loadResources() initialized == false");
			int tower_size = 22;
			this.displayWidth = displayWidth;
			this.displayHeight = displayHeight;

			actual_cell_width = CELL_SIZE;
			actual_cell_height = CELL_SIZE;
			
			// With scaling 1.5, 80 becomes 120 and 67 becomes 101.
			actualSplashLeftIndent = scale(SPLASH_LEFT_INDENT);
			actualSplashRightIndent = scale(SPLASH_RIGHT_INDENT);
			
			waypoints = new int[wayp.length][wayp[0].length];
			for(int i=0;i<wayp.length;i++){
				waypoints[i][0] = scale(wayp[i][0]);
				waypoints[i][1] = wayp[i][1];
			}
			
			explosion = ImageHelper.getInstance().loadImage(Resources.explosionPath);
			enemy = ImageHelper.getInstance().loadImage(Resources.enemyPath);
			reach = ImageHelper.getInstance().loadImage(Resources.reachPath,
					150, 150);
			// 30 x 480 holds 16 frames of 30 px stacked vertically.
			tankBasement = ImageHelper.getInstance().loadImage(
					Resources.tankSequencePath, 30, 480);
			// 22 x 352 holds 16 frames of 22 px.
			tower = ImageHelper.getInstance().loadImage(Resources.towerSequencePath,
					tower_size, tower_size * 16);
			missile = ImageHelper.getInstance().loadImage(Resources.missileSequencePath,
					0.5f);
			// Two cell columns side by side, 60 x 30 at the 30 px cell size.
			cells = ImageHelper.getInstance().loadImage(Resources.cellsPath,
					actual_cell_width * 2, actual_cell_height);
			Main.logln("cells loaded with width " + cells.getWidth()
					+ ", height " + cells.getHeight());
			pause = ImageHelper.getInstance().loadImage(Resources.pausePath);
			play = ImageHelper.getInstance().loadImage(Resources.playPath);
			splash = new Sprite(ImageHelper.getInstance().loadImage(Resources.splashPath,
					this.displayWidth, this.displayHeight));
			label = ImageHelper.getInstance().loadImage(Resources.labelPath);
			victory = ImageHelper.getInstance().loadImage(Resources.victoryPath);
			defeat = ImageHelper.getInstance().loadImage(Resources.defeatPath);
			menu = ImageHelper.getInstance().loadImage(Resources.menuPath, MEDIUM_BUTTON, MEDIUM_BUTTON);
			levelPick = ImageHelper.getInstance().loadImage(Resources.levelPickPath);
			replay = ImageHelper.getInstance().loadImage(Resources.replayPath);
			playRound = ImageHelper.getInstance().loadImage(Resources.playRoundPath);
			soundOn = ImageHelper.getInstance().loadImage(Resources.soundOnPath, MEDIUM_BUTTON, MEDIUM_BUTTON);
			soundOff = ImageHelper.getInstance().loadImage(Resources.soundOffPath, MEDIUM_BUTTON, MEDIUM_BUTTON);
			about = ImageHelper.getInstance().loadImage(Resources.aboutPath, MEDIUM_BUTTON, MEDIUM_BUTTON);
			help = ImageHelper.getInstance().loadImage(Resources.helpPath, MEDIUM_BUTTON, MEDIUM_BUTTON);
			exit = ImageHelper.getInstance().loadImage(Resources.exitPath);
			// Set only after every image is assigned. An exception from any load leaves it false,
			// so the next call loads again from the start.
			initialized = true;
			Main.logln("Resources.loadResources() loading successful");
		}
		Main.indent--;
	}

	/** scales a value and rounds it half away from zero */
	public int scale(double original) {
		// Rounds half away from zero. With scaling 1.5, 67 gives 100.5, which becomes 101, and -67
		// gives -101.
		double result = scaling * original;
		return result < 0.0 ? (int) (result - 0.5) : (int) (result + 0.5);
	}

	/**
	 * Returns null past the last point, which marks the end of the path. waypoints stays null
	 * until loadResources has run.
	 */
	public static int[] getNewWaypoint(int index) {
		return index < waypoints.length ? waypoints[index] : null;
	}

	public static int[] getLastWaypoint() {
		// Needs loadResources to have run first.
		return waypoints[waypoints.length - 1];
	}

	/**
	 * Loads and scales a new image on every call, unlike getNewTankImage, which keeps its first
	 * result.
	 */
	public Image getBackground() {
		return ImageHelper.getInstance().loadImage(backPath, displayWidth, displayHeight);
	}

	public Image getNewTankImage(){
		if (newTank ==  null) {
			newTank = ImageHelper.getInstance().loadImage(newTankPath, MEDIUM_BUTTON, MEDIUM_BUTTON);
		}
		return newTank;
	}
	
	public Image getLevelButtonImage(int logicalLevel, int size) {
		// Level 3 with size 46 loads "/levelButtons/3.PNG" at 46x46. Resource names are
		// case-sensitive, so the upper-case extension must match the files.
		String path = levelButtonsPath + logicalLevel + ".PNG";
		return ImageHelper.getInstance().loadImage(path, size, size);
	}
	
	public static Resources getInstance() {
		if (instance == null){
			instance = new Resources();
		}
		return instance;
	}
	
	public static boolean isInitialized(){
		return initialized;
	}

	public Image getPadImage() {
		// Stretched to the full display width at a fixed 40 px height.
		return  ImageHelper.getInstance().loadImage(Resources.padPath, displayWidth, 40);
	}

}
