package com.valtato.tankdefense.engine;

import static org.junit.Assert.assertTrue;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.audio.AudioManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.Sprite;

import org.microemu.app.Headless;

/**
 * Starts the real MIDlet in MicroEmulator's Headless mode, as the host starts it, and drives its
 * canvas the way the host does.
 */
public class Emulator {

	/** Starts the MIDlet with the given record store kind ("memory" or "file"). */
	public static Engine start(String rms) {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--rms", rms, "--resizableDevice", "400", "240",
				"--propertiesjad", "TankDefense.jad", "--appclassloader", "system",
				"com.valtato.tankdefense.Main" });
		waitFor(10000, () -> Main.getInstance() != null
				&& Display.getDisplay(Main.getInstance()).getCurrent() instanceof Engine);
		Engine engine = (Engine) Display.getDisplay(Main.getInstance()).getCurrent();
		waitFor(10000, () -> get(engine, "currentView") != null);
		return engine;
	}

	public static Engine start() {
		return start("memory");
	}

	public static void waitFor(long millis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			assertTrue("condition not met within " + millis + " ms", System.currentTimeMillis() < end);
			sleep(20);
		}
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public static void tap(Engine engine, int x, int y) {
		engine.pointerPressed(x, y);
		engine.pointerReleased(x, y);
	}

	/** Taps the middle of a layer, such as a button. */
	public static void tap(Engine engine, Object layer) {
		Layer l = (Layer) layer;
		tap(engine, l.getX() + l.getWidth() / 2, l.getY() + l.getHeight() / 2);
	}

	/** Taps a named button of a view. */
	public static void tap(Engine engine, Object view, String button) {
		tap(engine, get(view, button));
	}

	public static void back(Engine engine) {
		engine.commandAction((javax.microedition.lcdui.Command) get(engine, "backCommand"), engine);
	}

	public static Object view(Engine engine) {
		return get(engine, "currentView");
	}

	/** The host's players of the sample in the AudioManager's slots. */
	public static List<Object> players(String file) {
		List<Object> found = new ArrayList<Object>();
		Object[] slots = (Object[]) get(AudioManager.getInstance(), "players");
		for (int i = 0; i < slots.length; i++) {
			if (slots[i] != null && file.equals(get(slots[i], "filename")) && get(slots[i], "player") != null) {
				found.add(get(slots[i], "player"));
			}
		}
		return found;
	}

	/** Reads a field, also a private or inherited one; a Class target reads a static field. */
	public static Object get(Object target, String name) {
		Class type = target instanceof Class ? (Class) target : target.getClass();
		for (; type != null; type = type.getSuperclass()) {
			try {
				Field field = type.getDeclaredField(name);
				field.setAccessible(true);
				return field.get(target instanceof Class ? null : target);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new IllegalArgumentException("no field " + name);
	}

	public static boolean visible(Object layer) {
		return ((Layer) layer).isVisible();
	}

	/** What a layer shows, as its pixels. */
	public static int[] pixels(Layer layer) {
		int w = layer.getWidth();
		int h = layer.getHeight();
		Image image = Image.createImage(w, h);
		Graphics g = image.getGraphics();
		g.translate(-layer.getX(), -layer.getY());
		layer.paint(g);
		int[] rgb = new int[w * h];
		image.getRGB(rgb, 0, w, 0, 0, w, h);
		return rgb;
	}

	/** What an image shows at the given size, as its pixels. */
	public static int[] pixels(String path, int width, int height) {
		return pixels(new Sprite(ImageHelper.getInstance().loadImage(path, width, height)));
	}
}
