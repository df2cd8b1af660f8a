package com.valtato.tankdefense.views;

import com.valtato.tankdefense.Main;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

/**
 * Layer manager that places layers either stacked in display corners or in a uniform grid.
 * Positions are computed once, when a layer is added, from the display size at that moment.
 */
public class ALM extends LayerManager {

    /**
     * Anchors are bit flags so that a corner can be OR-ed with ORIENTATION_VERTICAL, e.g.
     * ORIENTATION_VERTICAL | ANCHOR_TOP_LEFT.
     */
    public static final int ANCHOR_TOP_LEFT = 1 << 0;
    public static final int ANCHOR_TOP_RIGHT = 1 << 1;
    public static final int ANCHOR_BOTTOM_RIGHT = 1 << 2;
    public static final int ANCHOR_BOTTOM_LEFT = 1 << 3;
    public static final int ANCHOR_CENTER_OF_AREA = 1 << 4;
    public static final int ORIENTATION_HORIZONTAL = 0;
    public static final int ORIENTATION_VERTICAL = 1 << 10;
    
    /**
     * Static, so one display size is shared by every ALM. Set it before building layouts, because
     * existing positions and grid cell sizes are not recomputed.
     */
    private static int displayHeight = 240;
    private static int displayWidth = 400;

    /**
     * Running per-corner offsets, one for vertical stacking and one for horizontal stacking. They
     * only ever grow, so each added layer lands after the previous ones in that corner.
     */
    private int bottomleft_indent_v = 0;
    private int bottomright_indent_v = 0;
    private int topleft_indent_v = 0;
    private int topright_indent_v = 0;
    private int bottomleft_indent_h = 0;
    private int bottomright_indent_h = 0;
    private int topleft_indent_h = 0;
    private int topright_indent_h = 0;
    private int spacingBetweenButtons = 2;

    /** grid array, it holds the grid layout of UI components intended for grid-positioning purposes */
    private Layer[][] grid;
    private int gridRows;
    private int gridColumns;
    private int gridCellWidth;
    private int gridCellHeight;

    /*
     * solid grid indent (in pixels) fields to specify and draw grid along (if requires) the following grid indents are easiest way to represent the grid boundaries (as one can define how much space from
     * each border should be empty or filled with some common background)
     */
    private int topGridIndent;
    private int bottomGridIndent;
    private int leftGridIndent = 0;
    private int rightGridIndent = 0;

    /**
     * method that set the logical size of the game display
     * @param width in pixels
     * @param height in pixels
     */
    public static final void setDisplaySize(int width, int height) {
        Main.logln("GuiLayerManager.setGameSize( " + width + " " + height + " )");
        setDisplayWidth(width);
        setDisplayHeight(height);
    }

    private static void setDisplayHeight(int height) {
        displayHeight = height;
    }

    private static void setDisplayWidth(int width) {
        ALM.displayWidth = width;
    }

    protected static int getDisplayHeight() {
        return displayHeight;
    }

    protected static int getDisplayWidth() {
        return displayWidth;
    }

    /**
     * Adds a new layer into the first empty grid cell, scanning each row from left to right and then rows from top to bottom. Does nothing if the grid is full.
     * @param layer the layer to be added
     * @param index the index at which the layer is inserted into this layer manager
     * @param anchor the anchor of the layer within its cell
     */
    public void addToGrid(Layer layer, int index, int anchor) {
        // Row-major scan for the first free cell. When every cell is taken, or before initGrid has
        // set gridRows, the layer is not added to the manager at all.
        for (int row = 0; row < gridRows; row++) {
            for (int column = 0; column < gridColumns; column++) {
                if (grid[row][column] == null) {
                    grid[row][column] = layer;
                    super.insert(layer, index);
                    positionLayer(layer, anchor, leftGridIndent + column * getGridCellWidth(), topGridIndent + row * getGridCellHeight(), getGridCellWidth(), getGridCellHeight());
                    return;
                }
            }
        }
    }

    public void addToGrid(Layer layer, int index) {
        for (int row = 0; row < gridRows; row++) {
            for (int column = 0; column < gridColumns; column++) {
                if (grid[row][column] == null) {
                    grid[row][column] = layer;
                    super.insert(layer, index);
                    positionLayer(layer, ALM.ANCHOR_CENTER_OF_AREA, leftGridIndent + column * getGridCellWidth(), topGridIndent + row * getGridCellHeight(), getGridCellWidth(), getGridCellHeight());
                    return;
                }
            }
        }
    }

    /**
     * Positions the layer at the given corner of the display, next to layers already placed there, and appends it to this layer manager.
     * @param layer the layer to be appended
     * @param anchor one of the corner anchors, optionally combined with {@link ALM#ORIENTATION_VERTICAL} to stack layers vertically
     * @see LayerManager#append(Layer)
     */
    public final void append(Layer layer, int anchor) {
        positionLayerInThisAlm(layer, anchor);
        super.append(layer);
    }

    public final void initGrid(int columns, int rows) {
        // Indexed as grid[row][column]. Calling this again replaces the occupancy record, but
        // layers already inserted stay in the manager.
        grid = new Layer[rows][columns]; // ATTENTION: we describe
                                         // first literal coordinate as rows/weight of table (y) and
                                         // then columns/height (x).
        gridColumns = columns;
        gridRows = rows;
        // This overload always clears the grid indents, so cells span the whole display.
        topGridIndent = bottomGridIndent = leftGridIndent = rightGridIndent = 0;
        calculateGridParameters();
    }

    public final void initGrid(int columns, int rows, int topInd, int bottomInd, int leftInd, int rightInd) {
        Main.logln("ALM.initGrid( " + columns + ", " + rows + ", " + topInd + ", " + bottomInd + ", " + leftInd + ", " + rightInd + ")");
		grid = new Layer[rows][columns]; // ATTENTION: we describe
			// first literal coordinate as rows/weight of table (y) and
			// then columns/height (x).
		gridColumns = columns;
		gridRows = rows;
		topGridIndent = topInd;
		bottomGridIndent = bottomInd;
		leftGridIndent = leftInd;
		rightGridIndent = rightInd;
        calculateGridParameters();
    }

    /**
     * Positions the layer at the given corner of the display, next to layers already placed there, and inserts it at the specified index in this layer manager.
     * @param layer the layer to be inserted
     * @param index the index at which the layer is to be inserted
     * @param anchor one of the corner anchors, optionally combined with {@link ALM#ORIENTATION_VERTICAL} to stack layers vertically
     * @see LayerManager#insert(Layer, int)
     */
    public final void insert(Layer layer, int index, int anchor) {
        positionLayerInThisAlm(layer, anchor);
        super.insert(layer, index);
    }

    public final void insertToGrid(Layer layer, int x, int y, int index, int anchor) {
        // x is the column and y the row. An out-of-range cell throws before the layer is inserted.
        // An occupied cell is overwritten in the grid, but its previous layer stays in the
        // manager.
        grid[y][x] = layer;
        super.insert(layer, index);
        positionLayer(layer, anchor, leftGridIndent + x * getGridCellWidth(), topGridIndent + y * getGridCellHeight(), getGridCellWidth(), getGridCellHeight());
    }

    public final void insertToGrid(Layer layer, int x, int y, int index) {
        grid[y][x] = layer;
        super.insert(layer, index);
        positionLayer(layer, ALM.ANCHOR_CENTER_OF_AREA, leftGridIndent + x * getGridCellWidth(), topGridIndent + y * getGridCellHeight(), getGridCellWidth(), getGridCellHeight());
    }

    private final void calculateGridParameters() {
        // Integer division, so leftover pixels stay unused at the right and bottom, e.g. 400 px
        // over 3 columns gives 133 px cells and 1 spare pixel. Zero columns or rows throw
        // ArithmeticException.
        gridCellWidth = (getDisplayWidth() - leftGridIndent - rightGridIndent) / gridColumns;
        gridCellHeight = (getDisplayHeight() - topGridIndent - bottomGridIndent) / gridRows;
    }

    /**
     * Positions layer in a corner of this ALM area, after the layers already placed in that corner
     * @param layer reference to layer to position
     * @param anchor one of the corner anchors; combined with {@link ALM#ORIENTATION_VERTICAL} the layers in that corner are stacked vertically, otherwise horizontally
     * @throws IllegalArgumentException if the anchor is not supported
     */
    private final void positionLayerInThisAlm(Layer layer, int anchor) {
        if (anchor < 0)
            throw new IllegalArgumentException("wrong anchor: must be between 0 and 4");
        // ANCHOR_CENTER_OF_AREA and any other unlisted combination reach the default branch and
        // throw.
        switch (anchor) {
        case ANCHOR_TOP_LEFT:
            // Example with spacing 2 and 30 px wide layers: the first goes to x=2 and the offset
            // becomes 32, the second goes to x=34 and the offset becomes 64.
            layer.setPosition(topleft_indent_h + spacingBetweenButtons, spacingBetweenButtons);
            topleft_indent_h += layer.getWidth() + spacingBetweenButtons;
            break;
        case ANCHOR_TOP_RIGHT:
            // Right-hand corners count back from the display width. With width 400 and 30 px
            // layers, the first goes to x=368 and the second to 400-30-32-2 = 336.
            layer.setPosition(getDisplayWidth() - layer.getWidth() - topright_indent_h - spacingBetweenButtons, spacingBetweenButtons);
            topright_indent_h += layer.getWidth() + spacingBetweenButtons;
            break;
        case ANCHOR_BOTTOM_RIGHT:
            layer.setPosition(getDisplayWidth() - layer.getWidth() - bottomright_indent_h - spacingBetweenButtons, getDisplayHeight() - layer.getHeight() - spacingBetweenButtons);
            bottomright_indent_h += layer.getWidth() + spacingBetweenButtons;
            break;
        case ANCHOR_BOTTOM_LEFT:
            layer.setPosition(bottomleft_indent_h + spacingBetweenButtons, getDisplayHeight() - layer.getHeight() - spacingBetweenButtons);
            bottomleft_indent_h += layer.getWidth() + spacingBetweenButtons;
            break;
        // Vertical stacks keep their own offsets, separate from the horizontal ones in the same
        // corner.
        case ORIENTATION_VERTICAL | ANCHOR_TOP_LEFT:
            layer.setPosition(spacingBetweenButtons, topleft_indent_v + spacingBetweenButtons);
            topleft_indent_v += layer.getHeight() + spacingBetweenButtons;
            break;
        case ORIENTATION_VERTICAL | ANCHOR_TOP_RIGHT:
            layer.setPosition(getDisplayWidth() - layer.getWidth() - spacingBetweenButtons, spacingBetweenButtons + topright_indent_v);
            topright_indent_v += layer.getHeight() + spacingBetweenButtons;
            break;
        case ORIENTATION_VERTICAL | ANCHOR_BOTTOM_RIGHT:
            layer.setPosition(getDisplayWidth() - layer.getWidth() - spacingBetweenButtons, getDisplayHeight() - layer.getHeight() - spacingBetweenButtons - bottomright_indent_v);
            bottomright_indent_v += layer.getHeight() + spacingBetweenButtons;
            break;
        case ORIENTATION_VERTICAL | ANCHOR_BOTTOM_LEFT:
            layer.setPosition(spacingBetweenButtons, getDisplayHeight() - layer.getHeight() - spacingBetweenButtons - bottomleft_indent_v);
            bottomleft_indent_v += layer.getHeight() + spacingBetweenButtons;
            break;
        default:
            throw new IllegalArgumentException("wrong anchor: " + anchor);
        }
    }

    /**
     * Positions layer in some corner area with given anchor
     * @param layer reference to layer to position
     * @param anchor one of {@link ALM#ANCHOR_TOP_LEFT}, {@link ALM#ANCHOR_TOP_RIGHT}, {@link ALM#ANCHOR_BOTTOM_RIGHT}, {@link ALM#ANCHOR_BOTTOM_LEFT}, {@link ALM#ANCHOR_CENTER_OF_AREA}
     * @param x the x coordinate of area Layer should be set in anchor corner of
     * @param y the y coordinate of area Layer should be set in anchor corner of
     * @param width the width of area Layer should be set in anchor corner of
     * @param height the height of area Layer should be set in anchor corner of
     * @throws IllegalArgumentException if the anchor is not one of the listed values
     */
    public static final void positionLayer(Layer layer, int anchor, int x, int y, int width, int height) {
        switch (anchor) {
        case ANCHOR_TOP_LEFT:
            layer.setPosition(x, y);
            break;
        case ANCHOR_TOP_RIGHT:
            layer.setPosition((x + (width - layer.getWidth())), y);
            break;
        case ANCHOR_BOTTOM_RIGHT:
            layer.setPosition(x + (width - layer.getWidth()), y + (height - layer.getHeight()));
            break;
        case ANCHOR_BOTTOM_LEFT:
            layer.setPosition(x, y + (height - layer.getHeight()));
            break;
        case ANCHOR_CENTER_OF_AREA:
            // Integer halving rounds toward zero. A layer larger than the area gets a negative
            // offset and overhangs on both sides.
            layer.setPosition(x + (width - layer.getWidth()) / 2, y + (height - layer.getHeight()) / 2);
            break;
        default:
            throw new IllegalArgumentException("wrong anchor: " + anchor);
        }
    }

    /**
     * Positions layer within the whole display area with given anchor
     * @param layer reference to layer to position
     * @param anchor one of {@link ALM#ANCHOR_TOP_LEFT}, {@link ALM#ANCHOR_TOP_RIGHT}, {@link ALM#ANCHOR_BOTTOM_RIGHT}, {@link ALM#ANCHOR_BOTTOM_LEFT}, {@link ALM#ANCHOR_CENTER_OF_AREA}
     */
    public static final void positionLayer(Layer layer, int anchor) {
        // Uses the whole display as the area, with no corner stacking.
        positionLayer(layer, anchor, 0, 0, getDisplayWidth(), getDisplayHeight());
    }

    protected final int getGridCellHeight() {
        return gridCellHeight;
    }

    protected final int getGridCellWidth() {
        return gridCellWidth;
    }
}
