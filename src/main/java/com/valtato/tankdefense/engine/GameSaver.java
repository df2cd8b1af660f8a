/*
 * Stores per-level progress in the MIDP record store "Achievements", where record ID n holds level
 * n as two bytes: a passed flag and a star score. Every method opens the store, reads or writes a
 * single record, and closes it again, so no store handle is kept between calls. Levels can only be
 * appended in order: level n is added only when exactly n-1 records exist.
 */
package com.valtato.tankdefense.engine;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.connection.GameSaverInterface;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * record store game saver
 */
public class GameSaver implements GameSaverInterface {
	private static GameSaver instance;
	RecordStore recordStore;
	String name = "Achievements";

	/**
	 * Level 0 has no record and always counts as passed, so the first level is always open.
	 */
	public boolean getLevelPassed(int levelNumber) {
		if (levelNumber == 0) {
			return true;
		}
		try {
			RecordStore recordStore = RecordStore
					.openRecordStore(name, true);
			// Record IDs start at 1, so a level number above the record count means the level was
			// never saved.
			if (recordStore.getNumRecords() < levelNumber) {
				recordStore.closeRecordStore();
				return false;
			} else {
				byte[] data = recordStore.getRecord(levelNumber);
				recordStore.closeRecordStore();
				return data[0] != 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public void setLevelPassed(int levelNumber, boolean levelPassed) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(name, true);
			// An existing record is rewritten in place; both bytes are always written back.
			if (recordStore.getNumRecords() >= levelNumber) {
				Main.logln("recordStore.getNumRecords() >= levelNumber");
				Main.logln("exactly " + levelNumber);
				byte[] oldData = recordStore.getRecord(levelNumber);
				if (levelPassed) {
					oldData[0] = 1;
				} else {
					// Clearing the passed flag also resets the score to 0, while marking a level
					// passed keeps its stored score.
					oldData[0] = 0;
					oldData[1] = 0;
				}
				recordStore.setRecord(levelNumber, oldData, 0, 2);
			} else if (recordStore.getNumRecords() == levelNumber - 1) {
				Main.logln("recordStore.getNumRecords() == levelNumber - 1");
				Main.logln("exactly " + levelNumber);
				// handle adding level
				byte[] newData = { (byte) (levelPassed ? 1 : 0), 0 };
				recordStore.addRecord(newData, 0, 2);
			} else {
				recordStore.closeRecordStore();
				// The catch below also takes this exception, so the caller only sees a log entry.
				throw new IllegalArgumentException(
						"RSGS.setLevelScore trying to add a level when previous was not passed");
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			Main.logln("RSGS.setLevelScore error: ");
			e.printStackTrace();
		}
	}

	public int getLevelScore(int levelNumber) {
		try {
			RecordStore recordStore = RecordStore.openRecordStore(name, true);
			if (recordStore.getNumRecords() < levelNumber) {
				recordStore.closeRecordStore();
				return 0;
			} else {
				byte[] data = recordStore.getRecord(levelNumber);
				recordStore.closeRecordStore();
				// Bytes outside 0..3 read as 3; for example a stored -1 returns 3. For level 0,
				// getRecord(0) throws and the catch returns 0.
				if (0 <= data[1]
						&& data[1] <= 3) {
					return data[1];
				}
				return 3;
			}
		} catch (Exception e) {
			Main.logln("RSGS.getLevelPassed error: " + "levelNumber = "
					+ levelNumber);
			e.printStackTrace();
		}
		return 0;
	}

	public void setLevelScore(int levelNumber, int levelScore) {
		Main.logln("RSGS.setLevelScore ");
		try {
			RecordStore recordStore = RecordStore.openRecordStore(name, true);
			if (recordStore.getNumRecords() >= levelNumber) {
				Main.logln(recordStore.getNumRecords()
						+ "recordStore.getNumRecords() >= levelNumber = "
						+ levelNumber);
				byte[] oldData = recordStore.getRecord(levelNumber);
				oldData[0] = 1;// level is passed
				// Only the best score is kept: stored 2 and new 1 stay 2.
				oldData[1] = (byte) Math.max(oldData[1],
						levelScore);// getting max
				recordStore.setRecord(levelNumber, oldData, 0, 2);
			} else if (recordStore.getNumRecords() == levelNumber - 1) {
				// handle adding level
				System.out
						.println(recordStore.getNumRecords()
								+ " = recordStore.getNumRecords() == levelNumber - 1 = "
								+ levelNumber);
				byte[] newData = { 1, (byte) levelScore };
				recordStore.addRecord(newData, 0, 2);
			} else {
				recordStore.closeRecordStore();
				throw new IllegalArgumentException(
						"RSGS.setLevelScore trying to add a level when previous was not passed");
			}
			recordStore.closeRecordStore();
		} catch (Exception e) {
			Main.logln("RSGS.setLevelScore error: ");
			e.printStackTrace();
		}
	}

	public void showFullData() {
		Main.logln("GameSaver.showFullData()");
		Main.indent++;
		try {
			RecordStore recordStore = RecordStore.openRecordStore(name, true);
			// Bytes are printed without separators, so records {1,3} and {1,2} print as "1312".
			for (int i = 1; i <= recordStore.getNumRecords(); i++) {
				byte[] bt = recordStore.getRecord(i);
				for (int j = 0; j < bt.length; j++) {
					System.out.print(bt[j] + "");
				}
			}
			recordStore.closeRecordStore();
		} catch (RecordStoreFullException e) {
			e.printStackTrace();
		} catch (RecordStoreNotFoundException e) {
			e.printStackTrace();
		} catch (RecordStoreException e) {
			e.printStackTrace();
		} finally {
			Main.logln("try{} over");
		}
		Main.indent--;
	}

	/**
	 * Creates the shared saver lazily on the first call.
	 */
	public static GameSaver getInstance() {
		if (instance == null) {
			instance = new GameSaver();
		}
		return instance;
	}
}
