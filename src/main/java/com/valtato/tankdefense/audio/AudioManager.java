package com.valtato.tankdefense.audio;

import com.valtato.tankdefense.Main;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * This class is a singleton. Stores the sounds to be played and plays them on
 * its own thread while running. It keeps a fixed number of players and
 * replaces the oldest one when a new sound is played.
 * 
 */
public class AudioManager extends Thread implements PlayerListener {

	/** Whether audio is currently enabled */
	private static boolean audioEnabled = true;

	/** Number of max players */
	private final static int MAX_PLAYERS = 2;
	private static AudioManager instance;
	/**
	 * The list of items to be played. List is full if #players = #soundqueue
	 */
	private final static Vector playBuffer = new Vector();
	/**
	 * Set by stopPlayer and cleared by loopSample. The playback thread reads it after starting a
	 * looped item.
	 */
	private boolean stopLooping = false;

	/**
	 * Ring of MAX_PLAYERS slots. index is the next slot to overwrite, which is the oldest one.
	 */
	private PlayItem[] players;
	private int index;
	private PlayItem music;

	static {
		// The manager is created and its thread started when the class loads, so getInstance
		// normally returns this started instance.
		instance = new AudioManager();
		instance.start();
	}

	/**
	 * Gets the AudioManager instance
	 * 
	 * @return An instance of the AudioManager
	 */
	public static AudioManager getInstance() {
		if (instance == null)
			instance = new AudioManager();
		return instance;
	}

	public AudioManager() {
		players = new PlayItem[MAX_PLAYERS];
		index = 0;
	}

	public synchronized void stopAll() {
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null) {
				stop(players[i].getPlayer());
			}
		}
	}

	public synchronized void stopPlayer(final String filename) {
		stopLooping = true;
		for (int i = 0; i < players.length; i++) {
			if (players[i] != null && players[i].getFilename().equals(filename)) {
				stop(players[i].getPlayer());
			}
		}
	}

	/**
	 * stop() is only tried in the STARTED state. close() runs in every case and releases the
	 * player. A slot whose player could not be created holds null, which is skipped.
	 */
	public void stop(Player player) {
		if (player == null) {
			return;
		}
		// If player is playing, stop it
		if (player.getState() == Player.STARTED) {
			try {
				player.stop();
			} catch (Exception ex) {
			}
		}
		player.close();
	}

	public void playerUpdate(final Player player, final String event,
			final Object eventData) {
		// Only looped items register this listener, so restarting at media time 0 on END_OF_MEDIA
		// is what makes them repeat.
		if (event.equals(END_OF_MEDIA)) {
			try {
				player.setMediaTime(0);
				player.start();
			} catch (MediaException me) {
				me.printStackTrace();
			}
		}
	}

	/**
	 * This is the "thread" of the AudioManager. This thread is always running
	 * and listening for sounds to be added to the playBuffer-vector. Then, if
	 * found, plays it.
	 */
	public void run() {
		while (true) {
			// If sound activated ... audioEnabled == true
			if (audioEnabled) {
				Enumeration iterator = null;
				PlayItem[] items = null;
				// Copy the items in the sync block and clear the array
				// immediately
				synchronized (playBuffer) {
					// Copy the vector into an array
					items = new PlayItem[playBuffer.size()];
					// The buffer is copied and emptied under the lock. Players are then created
					// outside it, so callers of playSample and loopSample never wait on media
					// setup.
					iterator = playBuffer.elements();
					for (int i = 0; i < playBuffer.size(); i++) {
						items[i] = (PlayItem) iterator.nextElement();
					}
					// Clear the vector
					playBuffer.removeAllElements();
				}
				// Loop the array of items to be played and create a player for
				// each
				for (int i = 0; i < items.length; i++) {
					PlayItem item = items[i];

					// The slot is replaced and its player created under the lock that stopAll and
					// stopPlayer take, so they never see a slot whose player is not there yet.
					synchronized (this) {
						// Replace player
						if (players[index] != null) {
							// The slot's previous player is stopped and closed before reuse. With 2
							// slots, a third sound cuts off the first.
							stop(players[index].getPlayer());
						}
						players[index] = item;

						// Select next index
						index++;
						if (index >= players.length) {
							index = 0;
						}
						try {
							InputStream src = AudioManager.class.getResourceAsStream(
									item.getFilename());
							item.setPlayer(Manager.createPlayer(src, "audio/mpeg"));
							item.getPlayer().start();
							if (item.looped) {
								item.getPlayer().addPlayerListener(this);
								// If stopPlayer ran after this loop was queued, the new loop is
								// stopped right after starting and the flag is reset.
								if (stopLooping) {
									item.getPlayer().stop();
									stopLooping = false;
								}
							}

						} catch (IOException ioe) {
							ioe.printStackTrace();
						} catch (MediaException me) {
							me.printStackTrace();
						} catch (RuntimeException re) {
							re.printStackTrace();
						}
					}
				}
			}
			// Sleep a few millisecs before continuing..
			try {

				// Queued sounds wait up to 100 ms before playing. While audio is disabled the
				// thread keeps polling but plays nothing.
				Thread.sleep(100);
			} catch (InterruptedException ie) {
				ie.printStackTrace();
			}

		}

	}

	public boolean loopSample(final String filename) {

		// Create a new PlayItem and add it to the playBuffer
		this.stopLooping = false;
		final PlayItem pi = new PlayItem(filename, true);

		synchronized (playBuffer) {
			// A loop is dropped silently when the buffer already holds players.length items, yet
			// the method still returns true.
			if (playBuffer.size() < players.length) {
				playBuffer.addElement(pi);
			}
		}

		return true;
	}

	public void playSample(final String filename) {
		final PlayItem pi = new PlayItem(filename, false);
		synchronized (playBuffer) {
			playBuffer.addElement(pi);
			// Keeps the buffer below players.length. With 2 slots, adding a second item removes
			// the oldest one-shot, so a pending loop is kept and at most one sound waits.
			while (playBuffer.size() >= players.length) {
				playBuffer.removeElementAt(((PlayItem) playBuffer.firstElement()).looped ? 1 : 0);
			}
		}
	}

	/**
	 * Turns audio on or off
	 */
	public static void setAudioEnabled(final boolean enabled) {
		// Clear the playBuffer first
		synchronized (playBuffer) {
			// Pending sounds are discarded so nothing queued before the switch plays after it.
			playBuffer.removeAllElements();
		}
		// Set the audio state
		audioEnabled = enabled;

	}

	public void openBlock() {
		// Raises Main.indent so log lines up to closeBlock are tabbed one level deeper. Calls must
		// be paired.
		Main.indent++;
		Main.logln("{");
	}

	public void closeBlock() {
		Main.logln("}");
		Main.indent--;
	}

	private class PlayItem {
		public String filename;
		public boolean looped;

		public Player player;

		public PlayItem(final String filename, boolean looping) {
			this.filename = filename;
			this.looped = looping;
		}

		public String getFilename() {
			return filename;
		}

		public Player getPlayer() {
			return player;
		}

		public void setPlayer(final Player player) {
			this.player = player;
		}
	}

	/**
	 * Returns the value of the audioEnabled state.
	 * 
	 * @return Returns if the audio is enabled or not.
	 */
	public static boolean isAudioEnabled() {
		return audioEnabled;
	}

	public void setMusic(String filename) {
		Main.logln("AudioManager.setMusic(filename)");
		openBlock();
		music = new PlayItem(filename, true);
		closeBlock();
	}

	public void playMusic() {
		Main.logln("AudioManager.playMusic()");
		openBlock();
		loopSample(music.getFilename());
		closeBlock();
	}

	public void stopMusic() {
		Main.logln("AudioManager.stopMusic()");
		openBlock();
		stopPlayer(music.getFilename());
		closeBlock();
	}

}
