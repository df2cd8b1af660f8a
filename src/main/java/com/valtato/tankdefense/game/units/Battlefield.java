/*
 * Builds a tile map from a level grid in which value 1 marks a buildable cell, and turns screen
 * taps into tank placement. pointerReleased maps pixels to a row and column pair. placeTank checks
 * the available matrix, creates a Tank centred in that cell and hands it to the listener, then
 * marks the cell used and swaps its tile. grid keeps its own copy of the level so
 * generateGridString can print both matrices as Java source.
 */
package com.valtato.tankdefense.game.units;

import com.valtato.tankdefense.engine.Resources;

import javax.microedition.lcdui.game.TiledLayer;

public class Battlefield extends TiledLayer {
	private BattlefieldListener listener;
	private final int cellWidth;
	private final int cellHeight;
	private final int columns;
	private final int rows;

	public static void setRes(Resources res_) {
		res = res_;
	}

	/**
	 * The row count is _grid.length and the column count is _grid[0].length. The tile image holds
	 * two tiles side by side, hence width / 2. setRes must be called first.
	 */
	public Battlefield(int[][] _grid, BattlefieldListener listener) {
		super(_grid[0].length, _grid.length, res.cells, res.cells.getWidth() / 2, res.cells.getHeight());
		this.listener = listener;

		cellWidth = res.cells.getWidth() / 2;
		cellHeight = res.cells.getHeight();
		columns = _grid[0].length;
		rows = _grid.length;
		// This is a private copy, so toggleCell never writes into the caller's array.
		grid = new int[rows][columns];

		for (int i = 0; i < columns; ++i) {
			for (int j = 0; j < rows; ++j) {
				grid[j][i] = _grid[j][i];
			}
		}

		fillCells(_grid);
	}

	/**
	 * Tries every cell in turn; placeTank skips cells not marked available.
	 */
	public void testFillEveryCell() {
		int[] cords = new int[2];
		for (int i = 0; i < columns; ++i) {
			for (int j = 0; j < rows; ++j) {
				cords[0] = j;
				cords[1] = i;
				placeTank(cords);
			}
		}
	}

	private void fillCells(int[][] _grid) {
		// заполняем грид
		available = new boolean[rows][columns];
		for (int i = 0; i < columns; ++i) {
			for (int j = 0; j < rows; ++j) {
				// setCell takes column then row, while the arrays are indexed row first. Value 1
				// shows tile 1 and is buildable; any other value shows tile 2.
				setCell(i, j, _grid[j][i] == 1 ? 1 : 2);
				available[j][i] = _grid[j][i] == 1;
			}
		}
	}

	/**
	 * cords holds the row first and the column second, as coordsToCell returns them.
	 */
	private boolean placeTank(int[] cords) {
		// на входе пришёл индекс в массиве
		if (cords[0] > rows || cords[1] > columns) {
			return false;
		}
		// на позиции cords в массиве available возвращаем true или false в зависимости
		// от того, можно ли на эту клетку поместить танк или уже занято
		if (available[cords[0]][cords[1]]) {
			Tank tank = new Tank();
			// на экране ещё раз центрируем от левого угла до центра клетки
			tank.setRefPixelPosition(
					(int) ((cords[1] + 0.5f) * cellWidth),
					(int) ((cords[0] + 0.5f) * cellHeight));
			listener.insertTank(tank, 0);
			available[cords[0]][cords[1]] = false;
			toggleCell(cords);
			return true;
		} else {
			return false;
		}
	}

	public boolean pointerReleased(int x, int y) {
		if (isVisible()) {
			return placeTank(coordsToCell(x, y));
		}
		return false;
	}

	/**
	 * Clamps to the last row and column, so taps past the right or bottom edge land on the edge
	 * cell. With 32-pixel cells, x=100 and y=40 give row 1, column 3.
	 */
	public int[] coordsToCell(int x, int y) {
		int[] cords = {
				Math.min(y / cellHeight, rows - 1),
				Math.min(x / cellWidth, columns - 1)
				};
		return cords;
	}

	/**
	 * Grid value 0 becomes 1 and any other value becomes 2, and the tile follows. A buildable cell
	 * (value 1) therefore shows tile 2 once a tank stands on it.
	 */
	private void toggleCell(int[] cords) {
		int i = cords[0];
		int j = cords[1];
		if (grid[i][j] == 0) {
			grid[i][j] = 1;
			setCell(j, i, 1);
		} else {
			grid[i][j] = 2;
			setCell(j, i, 2);
		}
	}

	public void generateGridString() {
		System.out.println("public final int[][] grid = {");
		for (int i = 0; i < rows; ++i) {
			System.out.print("{ ");
			for (int j = 0; j < columns; ++j) {
				System.out.print(grid[i][j] + ", ");
			}
			System.out.println(" },");
		}
		System.out.println("};\n");
		System.out.println("public final boolean[][] available = {");
		for (int i = 0; i < rows; ++i) {
			System.out.print("{ ");
			for (int j = 0; j < columns; ++j) {
				System.out.print(available[i][j] + ", ");
			}
			System.out.println(" },");
		}
		System.out.println("};");
	}

	public interface BattlefieldListener {
		public void insertTank(Tank tower, int index);
	}

	private static Resources res;
	private int[][] grid;
	private boolean[][] available;
}
