package com.am.resad;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Stand-in for the ad SDK's banner: a blank banner in the 40 px strip at the bottom of the
 * display, leaving room for a 46 px button and its spacing in each bottom corner. It takes the
 * touches inside itself and does nothing with them.
 */
public class BannerSprite extends Sprite {

	private static final int HEIGHT = 40;
	private static final int CORNER = 50;

	BannerSprite(int displayWidth, int displayHeight) {
		super(Image.createImage(displayWidth - 2 * CORNER, HEIGHT));
		setPosition(CORNER, displayHeight - HEIGHT);
	}

	public boolean touchDown(int x, int y) {
		return contains(x, y);
	}

	public boolean touchUp(int x, int y) {
		return contains(x, y);
	}

	private boolean contains(int x, int y) {
		return x >= getX() && x < getX() + getWidth() && y >= getY() && y < getY() + getHeight();
	}
}
