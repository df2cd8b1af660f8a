package com.valtato.tankdefense.engine;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Spark image. <br>
 * Consists of animation and timer.
 * 
 */
public class Spark extends Sprite {

	public static final int COLS = 20;
	public static final int WIDTH = 16;
	public static final int HEIGHT = 16;

	private Timer timer;

	int dirX = 0, dirY = 0;

	public Spark(Image img) {
		// Frames sit side by side, each one twentieth of the image width and the full image
		// height.
		super(img, img.getWidth() / COLS, img.getHeight());
		int height = img.getHeight() / 2;
		// Half the image height on both axes, which is the centre of a square frame.
		defineReferencePixel(height, height);
		timer = new Timer();
		TimerTask fade = new TimerTask() {
			public void run() {
				if (getFrame() < getRawFrameCount() - 1) {
					// fly in the set direction with the next frame
					move(dirX, dirY);
					nextFrame();
				} else {
					setVisible(false);
				}
			}
		};
		// Runs on the timer thread every 50 ms from construction and is never cancelled. A
		// 20-frame strip moves 19 steps, about a second, then hides.
		timer.schedule(fade, 0, 50);
	}

	/**
	 * can set a direction and make the spark fly over it, then set visible false automatically
	 * 
	 * @param dirX
	 * @param dirY
	 */
	public void shoot(int x, int y, int dirX, int dirY) {
		setPosition(x,y);
		this.dirX = dirX;
		this.dirY = dirY;
		// Resetting to frame 0 is what lets the running task animate the spark again.
		setFrame(0);
		setVisible(true);
	}

}
