/*
 * Plays level 1 through taps and reads the game's private state by reflection. The tests cover
 * enemies on the road and tanks on the 30 px grid, the pause overlay and each way out of it,
 * sample players and the sound button, and pausing when the canvas is hidden. All tests share one
 * MIDlet through FromTheMenu, so each one starts at the menu.
 */
package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.pixels;
import static com.valtato.tankdefense.engine.Emulator.players;
import static com.valtato.tankdefense.engine.Emulator.sleep;
import static com.valtato.tankdefense.engine.Emulator.tap;
import static com.valtato.tankdefense.engine.Emulator.view;
import static com.valtato.tankdefense.engine.Emulator.visible;
import static com.valtato.tankdefense.engine.Emulator.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtato.tankdefense.audio.AudioManager;
import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.game.units.Enemy;
import com.valtato.tankdefense.game.units.Tank;

import java.lang.management.ManagementFactory;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.microedition.lcdui.game.Layer;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** Playing a level, pausing it, its sound, and the background. */
public class GameTest extends FromTheMenu {

	private Object game;
	private Object gui;

	/** From the menu, as a player: play, then the level's button. */
	static Object startLevel(Engine engine, int level) {
		tap(engine, get(engine, "menuView"), "play");
		Button[][] buttons = (Button[][]) get(view(engine), "levelPickButton");
		// The buttons sit in rows of five: level 7 gives [6 / 5][6 % 5] = [1][1].
		tap(engine, buttons[(level - 1) / 5][(level - 1) % 5]);
		assertSame(get(engine, "game"), view(engine));
		assertEquals(level, get(engine, "currentLevelPlayed"));
		return view(engine);
	}

	private void startLevel1() {
		game = startLevel(engine, 1);
		gui = get(game, "gameGui");
	}

	/** Shows the grid with the new-tank button and taps the cell. */
	static void placeTank(Engine engine, int row, int column) {
		tap(engine, get(get(view(engine), "gameGui"), "newTankButton"));
		// Cells are 30 px, so row 3, column 4 is tapped at its centre (135, 105).
		tap(engine, column * 30 + 15, row * 30 + 15);
	}

	private int spawned() {
		return (Integer) get(get(game, "es"), "spawnedCount");
	}

	private static boolean playerFor(String file) {
		return !players(file).isEmpty();
	}

	private static List openPlayers() {
		// These are the players the emulator's bridge lists as open; the sound tests expect this
		// list to be empty once sound stops.
		return (List) get(MIDletBridge.class, "players");
	}

	private static double distance(Enemy enemy, int[] point) {
		int dx = enemy.getRefPixelX() - point[0];
		int dy = enemy.getRefPixelY() - point[1];
		return Math.sqrt(dx * dx + dy * dy);
	}

	@Test
	public void enemiesWalkTheRoadAndTanksOnFreeCellsShootThem() {
		startLevel1();
		waitFor(5000, () -> !Enemy.enemies.isEmpty());
		Enemy first = (Enemy) Enemy.enemies.elementAt(0);
		// A new enemy appears within 6 px of the first waypoint.
		assertTrue(distance(first, Resources.getNewWaypoint(0)) <= 6);
		waitFor(3000, () -> distance(first, Resources.getNewWaypoint(0)) > 40);
		// Being closer to waypoint 3 than to waypoint 0 after moving more than 40 px shows it
		// follows the road away from its start.
		assertTrue("it walks towards the next waypoint",
				distance(first, Resources.getNewWaypoint(3)) < distance(first, Resources.getNewWaypoint(0)));

		Layer grid = (Layer) get(game, "nodeGrid");
		assertFalse(grid.isVisible());
		tap(engine, get(gui, "newTankButton"));
		assertTrue(grid.isVisible());
		tap(engine, 4 * 30 + 15, 3 * 30 + 15);
		assertEquals(1, Tank.tanks.size());
		Tank tank = (Tank) Tank.tanks.elementAt(0);
		// The tank's reference point is the centre of the cell: 4 * 30 + 15 = 135 and 3 * 30 + 15
		// = 105.
		assertEquals(135, tank.getRefPixelX());
		assertEquals(105, tank.getRefPixelY());
		// available is indexed [row][column], and the new tank has blocked its cell.
		assertFalse("the cell is blocked", ((boolean[][]) get(grid, "available"))[3][4]);
		assertFalse(grid.isVisible());
		placeTank(engine, 3, 4);
		assertEquals("a taken cell takes no tank", 1, Tank.tanks.size());
		// Row 0, column 1 holds 0 in LevelData.grid, a road cell; a refused tap leaves the grid
		// open.
		tap(engine, 1 * 30 + 15, 0 * 30 + 15);
		assertEquals("a road cell takes no tank", 1, Tank.tanks.size());
		assertTrue(grid.isVisible());
		tap(engine, get(gui, "newTankButton"));
		assertFalse(grid.isVisible());

		// Each enemy ever seen is kept, so one the tank killed still counts even if it has left
		// Enemy.enemies before the next poll.
		final Set<Enemy> seen = new HashSet<Enemy>();
		waitFor(20000, () -> {
			Object[] now = Enemy.enemies.toArray();
			for (int i = 0; i < now.length; i++) {
				seen.add((Enemy) now[i]);
			}
			for (Enemy enemy : seen) {
				if (enemy.isDead() && enemy.getHp() <= 0) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void pauseStopsTheWaveAndItsOverlayLeadsOn() {
		startLevel1();
		waitFor(5000, () -> spawned() >= 1);
		tap(engine, gui, "pauseButton");
		assertTrue((Boolean) get(engine, "gamePaused"));
		assertTrue(visible(get(gui, "continueButton")) && visible(get(gui, "replayButton"))
				&& visible(get(gui, "toLevelPickButton")) && visible(get(gui, "backToMenu")));
		sleep(100);
		int spawned = spawned();
		Enemy enemy = (Enemy) Enemy.enemies.elementAt(0);
		int x = enemy.getX();
		int y = enemy.getY();
		// 2.5 s is longer than level 1's largest spawn interval of 2000 ms, so a running wave
		// would send an enemy in that time.
		sleep(2500);
		assertEquals("no enemy spawns while paused", spawned, spawned());
		assertEquals("enemies stand while paused", x, enemy.getX());
		assertEquals(y, enemy.getY());

		tap(engine, gui, "continueButton");
		assertFalse((Boolean) get(engine, "gamePaused"));
		assertFalse(visible(get(gui, "continueButton")));
		waitFor(3000, () -> spawned() > spawned);
		// Exactly one more enemy comes: the wave goes on from its next spawn and makes up no time
		// lost while paused.
		assertEquals("spawning goes on from the next enemy", spawned + 1, spawned());

		tap(engine, gui, "pauseButton");
		tap(engine, gui, "replayButton");
		assertSame(game, view(engine));
		assertEquals(0, spawned());
		assertTrue(Enemy.enemies.isEmpty());
		assertFalse((Boolean) get(engine, "gamePaused"));

		tap(engine, gui, "pauseButton");
		tap(engine, gui, "toLevelPickButton");
		assertSame(get(engine, "levelPickView"), view(engine));

		tap(engine, view(engine), "backToMenu");
		startLevel1();
		tap(engine, gui, "pauseButton");
		tap(engine, gui, "backToMenu");
		assertSame(get(engine, "menuView"), view(engine));
	}

	@Test
	public void samplesGetPlayersAndTheSoundButtonTurnsAllSoundOffAndOn() {
		startLevel1();
		placeTank(engine, 3, 4);
		// A tank on cell (3, 4) shoots the passing enemies, so the shot and death samples get
		// players.
		waitFor(20000, () -> playerFor(Resources.SAMPLE_SHOT));
		waitFor(20000, () -> playerFor(Resources.SAMPLE_ENEMY_DEATH));
		assertTrue("the audio thread lives on", AudioManager.getInstance().isAlive());

		// The first back pauses the level and the second goes to the menu.
		Emulator.back(engine);
		Emulator.back(engine);
		sleep(300);
		Object menu = view(engine);
		Layer button = (Layer) get(menu, "soundButton");
		assertSame("menu and game share the button", button, get(gui, "soundButton"));
		tap(engine, button);
		assertFalse(AudioManager.isAudioEnabled());
		assertTrue(((List) get(AudioManager.class, "playBuffer")).isEmpty());
		assertTrue("every player is stopped", openPlayers().isEmpty());
		// The button's image changes to the mute picture, compared pixel by pixel at 46 x 46.
		assertArrayEquals(pixels("/components/mute_69.png", 46, 46),
				pixels(button));

		List buffer = (List) get(AudioManager.class, "playBuffer");
		synchronized (buffer) {
			// a shot queued after the music, before the audio thread takes them, keeps the music
			tap(engine, button);
			AudioManager.getInstance().playSample(Resources.SAMPLE_SHOT);
		}
		assertTrue(AudioManager.isAudioEnabled());
		// Afterwards every open player is one of the music's, so the shot queued behind it did not
		// take the music's place.
		waitFor(2000, () -> !openPlayers().isEmpty() && players(Resources.SAMPLE_MUSIC).containsAll(openPlayers()));
		assertArrayEquals(pixels("/components/unmute_69.png", 46, 46), pixels(button));
	}

	@Test
	public void goingToTheBackgroundPausesTheGameAndStopsTheSound() {
		startLevel1();
		Object thread = get(engine, "gameThread");
		waitFor(3000, () -> playerFor(Resources.SAMPLE_MUSIC));
		Object music = players(Resources.SAMPLE_MUSIC).get(0);
		// hideNotify is what the host calls when the canvas leaves the screen.
		engine.hideNotify();
		assertTrue((Boolean) get(engine, "gamePaused"));
		assertTrue(visible(get(gui, "continueButton")));
		assertTrue((Boolean) get(thread, "pause"));
		assertTrue("all sound stops", openPlayers().isEmpty());
		int spawned = spawned();
		sleep(2500);
		assertEquals(spawned, spawned());

		// On return the loop runs again, but the game stays on its pause overlay until the player
		// continues.
		engine.showNotify();
		assertFalse("the loop runs again", (Boolean) get(thread, "pause"));
		assertTrue("the game stays paused", (Boolean) get(engine, "gamePaused"));
		assertSame(game, view(engine));
		waitFor(2000, () -> !openPlayers().isEmpty());
		// The music plays through a new player, not the one that was open before the hide.
		assertFalse(openPlayers().contains(music));
		assertTrue("the music plays again", players(Resources.SAMPLE_MUSIC).containsAll(openPlayers()));

		// a return that comes as the loop has seen the pause but not yet waited still wakes it
		Thread loop = (Thread) thread;
		// While this thread holds the loop's monitor, the loop blocks as it tries to enter it. A
		// lock owner of this thread shows the loop has taken the pause and is about to wait, and
		// showNotify then lands before that wait starts.
		synchronized (loop) {
			engine.hideNotify();
			waitFor(2000, () -> ManagementFactory.getThreadMXBean().getThreadInfo(loop.getId())
					.getLockOwnerId() == Thread.currentThread().getId());
			engine.showNotify();
		}
		sleep(300);
		// The poll passes only once the loop has left WAITING, which shows the return still woke
		// it.
		waitFor(2000, () -> loop.getState() != Thread.State.WAITING);
	}
}
