package com.am.resad;

import javax.microedition.midlet.MIDlet;

/**
 * Stand-in for the ad banner SDK. It serves no ads: its banner is a blank strip.
 */
public class Ad {

	private final int width;
	private final int height;

	private Ad(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static Ad createInstance(MIDlet midlet, int width, int height, boolean show) {
		return new Ad(width, height);
	}

	public BannerSprite createBannerSprite() {
		return new BannerSprite(width, height);
	}
}
