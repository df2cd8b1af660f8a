/*
 * Starts the game twice, each time in a child JVM, with both runs sharing a temporary home
 * directory where the file record store is kept. The first run stores a score of 2 for level 1.
 * Each run prints a probe line with level 1's score and whether level 2's button is enabled, and
 * the parent reads that line.
 */
package com.valtato.tankdefense.engine;

import static com.valtato.tankdefense.engine.Emulator.get;
import static com.valtato.tankdefense.engine.Emulator.tap;
import static com.valtato.tankdefense.engine.Emulator.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.valtato.tankdefense.components.Button;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Scores stay in the file record store across a restart. Each start is a JVM of its own,
 * as a player's is.
 */
public class ProgressPersistsTest {

	/** One start of the game: stores a score if asked, reads the level pick, exits by the menu. */
	public static void main(String[] args) {
		Engine engine = Emulator.start("file");
		if (args.length > 0) {
			// The score is stored before the level pick opens, so the pick already shows it in
			// this run.
			GameSaver.getInstance().setLevelScore(1, Integer.parseInt(args[0]));
		}
		tap(engine, get(engine, "menuView"), "play");
		Button[][] buttons = (Button[][]) get(view(engine), "levelPickButton");
		System.out.println("probe: " + GameSaver.getInstance().getLevelScore(1) + " " + get(buttons[0][1], "enabled"));
		tap(engine, view(engine), "backToMenu");
		tap(engine, get(engine, "menuView"), "exitButton");
		// Exits with 0, which the parent checks, once the menu's exit has run.
		System.exit(0);
	}

	private static String start(File home, String... args) throws Exception {
		String[] command = new String[5 + args.length];
		command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		// user.home points the emulator's file store into the temporary directory, which holds
		// .microemulator afterwards.
		command[1] = "-Duser.home=" + home;
		command[2] = "-cp";
		command[3] = System.getProperty("java.class.path");
		command[4] = ProgressPersistsTest.class.getName();
		System.arraycopy(args, 0, command, 5, args.length);
		Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String result = null;
		// All output is read to its end before waitFor, so the child cannot block on a full pipe.
		for (String line = out.readLine(); line != null; line = out.readLine()) {
			if (line.startsWith("probe: ")) {
				result = line.substring(7);
			}
		}
		assertEquals(0, process.waitFor());
		return result;
	}

	@Test
	public void scoresSurviveARestart() throws Exception {
		File home = Files.createTempDirectory("home").toFile();
		assertEquals("2 true", start(home, "2"));
		assertEquals("2 true", start(home));
		assertTrue(new File(home, ".microemulator").isDirectory());
	}
}
