/*
 * Checks the menu and the views it opens on a 400 x 240 display. The tests cover the corner
 * buttons and looping music, the level pick with its unlocking and stars, the about and help
 * views, and the banner, which keeps touches that start on it from reaching the view. Each test
 * starts at the menu through FromTheMenu.
 */
package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.pixels;
import static com.valtato.tankdefense.engine.Emulator.tap;
import static com.valtato.tankdefense.engine.Emulator.view;
import static com.valtato.tankdefense.engine.Emulator.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.valtato.tankdefense.audio.AudioManager;
import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.views.HelpView;
import com.valtato.tools.ReadFile;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

import org.junit.Test;

/** The menu and the views it opens. */
public class MenuTest extends FromTheMenu {

	private Object menu() {
		return get(engine, "menuView");
	}

	@Test
	public void startShowsTheMenuWithItsButtonsInTheCorners() {
		assertEquals(400, engine.getWidth());
		assertEquals(240, engine.getHeight());
		assertTrue(Resources.isInitialized());
		LayerManager menu = (LayerManager) menu();
		// LayerManager index 0 is the top layer, so the last index lies under every other layer.
		assertSame("the splash lies under the rest", Resources.getInstance().splash, menu.getLayerAt(menu.getSize() - 1));
		assertCorner("exitButton", 2, 2);
		// The 46 px sound button at x 352 leaves 2 px to the 400 px right edge, and y 192 + 46 =
		// 238 does the same at the bottom.
		assertCorner("soundButton", 352, 2);
		assertCorner("helpButton", 352, 192);
		assertCorner("aboutButton", 2, 192);
		// the music loops from the start
		waitFor(3000, () -> !Emulator.players(Resources.SAMPLE_MUSIC).isEmpty());
		assertTrue((Boolean) get(get(AudioManager.getInstance(), "music"), "looped"));
	}

	private void assertCorner(String button, int x, int y) {
		Layer layer = (Layer) get(menu(), button);
		assertEquals(button, x, layer.getX());
		assertEquals(button, y, layer.getY());
	}

	@Test
	public void playOpensTheLevelPick() {
		tap(engine, menu(), "play");
		assertSame(get(engine, "levelPickView"), view(engine));
	}

	@Test
	public void levelPickOpensTheNextLevelOnceALevelHasAScore() {
		tap(engine, menu(), "play");
		Object pick = view(engine);
		Button[][] buttons = (Button[][]) get(pick, "levelPickButton");
		// The pick holds 15 buttons, one for each level.
		assertEquals(15, buttons.length * buttons[0].length);
		assertTrue((Boolean) get(buttons[0][0], "enabled"));
		assertFalse((Boolean) get(buttons[0][1], "enabled"));
		tap(engine, buttons[0][1]);
		assertSame("a shut level does not start", pick, view(engine));

		// A score on level 1 opens level 2, and a score of 2 lights two of that level's three
		// stars.
		GameSaver.getInstance().setLevelScore(1, 2);
		tap(engine, pick, "backToMenu");
		assertSame(menu(), view(engine));
		tap(engine, menu(), "play");
		// This is the same buttons array read earlier, so opening the pick again updates its
		// buttons in place.
		assertTrue((Boolean) get(buttons[0][1], "enabled"));
		assertFalse((Boolean) get(buttons[0][2], "enabled"));
		Object[] stars = (Object[]) get(((Object[]) get(pick, "tristars"))[0], "stars");
		Layer star = (Layer) stars[0];
		// The star images are drawn at the star layer's size and compared pixel for pixel with
		// what each layer paints.
		int[] on = pixels(Resources.starOnPath, star.getWidth(), star.getHeight());
		int[] off = pixels(Resources.starOffPath, star.getWidth(), star.getHeight());
		assertArrayEquals(on, pixels((Layer) stars[0]));
		assertArrayEquals(on, pixels((Layer) stars[1]));
		assertArrayEquals(off, pixels((Layer) stars[2]));

		tap(engine, buttons[0][1]);
		assertSame(get(engine, "game"), view(engine));
		assertEquals(2, get(engine, "currentLevelPlayed"));
	}

	@Test
	public void aboutShowsNameVersionVendorAndEmail() {
		tap(engine, menu(), "aboutButton");
		Object about = view(engine);
		assertSame(get(engine, "aboutView"), about);
		assertEquals("TankDefense v 1.0.0", get(about, "aboutTitle"));
		assertEquals("Developer: Valtato", get(about, "developerInfo"));
		assertEquals("Feedback:", get(about, "feedbackLabel"));
		assertEquals("support@example.com", get(about, "supportEmail"));
		tap(engine, about, "backToMenu");
		assertSame(menu(), view(engine));
	}

	@Test
	public void helpShowsTheHelpTextWrappedToTheDisplay() {
		tap(engine, menu(), "helpButton");
		Object help = view(engine);
		assertSame(get(engine, "helpView"), help);
		String[] rows = (String[]) get(HelpView.class, "helpText");
		StringBuffer words = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			// Each row fits the 400 px width less 20 px.
			assertTrue(rows[i], HelpView.DEFAULT_FONT.stringWidth(rows[i]) <= 400 - 20);
			words.append(rows[i]).append(' ');
		}
		String text = ReadFile.getInstance().readFileAlt("/text/help.txt");
		assertTrue(rows.length > 4);
		// Joining the rows with spaces gives back the file's text with its line breaks turned into
		// spaces, so wrapping drops no word and adds none.
		assertEquals(text.trim().replace('\n', ' '), words.toString().trim());
		// With a 5 px top margin, all rows must fit within the 240 px height.
		assertTrue("rows fit the screen", 5 + rows.length * HelpView.DEFAULT_FONT.getHeight() <= 240);
		tap(engine, help, "backToMenu");
		assertSame(menu(), view(engine));
	}

	@Test
	public void bannerTakesOnlyTheTouchesOnIt() {
		Layer banner = Engine.bannerSprite;
		assertNotNull(banner);
		// The banner fills the bottom 40 px, from y 200 to 240, between the about and help
		// buttons.
		assertEquals(200, banner.getY());
		assertEquals(40, banner.getHeight());
		Layer about = (Layer) get(menu(), "aboutButton");
		Layer help = (Layer) get(menu(), "helpButton");
		assertTrue(banner.getX() > about.getX() + about.getWidth());
		assertTrue(banner.getX() + banner.getWidth() < help.getX());

		Object helpView = get(engine, "helpView");
		Object aboutView = get(engine, "aboutView");
		// a press on the banner and a release on the about button: the view sees only the release
		engine.pointerPressed(banner.getX() + 1, 220);
		engine.pointerReleased(about.getX() + 5, 220);
		// The menu still shows, so a release without its press does not fire the about button.
		assertSame(menu(), view(engine));
		// a whole touch beside the banner reaches the view
		tap(engine, about);
		assertSame(aboutView, view(engine));
		// Goes back to the menu so the help button can be tapped.
		tap(engine, get(aboutView, "backToMenu"));
		tap(engine, help);
		assertSame(helpView, view(engine));
	}
}
