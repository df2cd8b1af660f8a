package com.valtato.tankdefense.engine;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * Loads image resources, resampled to the size the caller needs. Singleton.
 */
public class ImageHelper {

	private static ImageHelper instance;

	public static ImageHelper getInstance() {
		if (instance == null) {
			instance = new ImageHelper();
		}
		return instance;
	}

	/**
	 * A missing or broken resource throws, so a caller such as Resources.loadResources stops.
	 */
	public Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (IOException e) {
			throw new RuntimeException("cannot load " + path + ": " + e.getMessage());
		}
	}

	/** Loads the image and resamples it to exactly width x height. */
	public Image loadImage(String path, int width, int height) {
		return resize(loadImage(path), width, height);
	}

	/** Loads the image and scales both sides by factor. */
	public Image loadImage(String path, float factor) {
		Image image = loadImage(path);
		return resize(image, (int) (image.getWidth() * factor + 0.5f),
				(int) (image.getHeight() * factor + 0.5f));
	}

	/**
	 * Nearest-neighbour resampling that keeps the alpha channel.
	 */
	private Image resize(Image source, int width, int height) {
		int sourceWidth = source.getWidth();
		int sourceHeight = source.getHeight();
		if (sourceWidth == width && sourceHeight == height) {
			return source;
		}
		int[] from = new int[sourceWidth * sourceHeight];
		source.getRGB(from, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);
		int[] to = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * sourceHeight / height) * sourceWidth;
			for (int x = 0; x < width; x++) {
				to[y * width + x] = from[row + x * sourceWidth / width];
			}
		}
		return Image.createRGBImage(to, width, height, true);
	}
}
