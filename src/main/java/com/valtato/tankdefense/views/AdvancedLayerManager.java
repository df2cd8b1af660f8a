package com.valtato.tankdefense.views;

import com.valtato.tankdefense.Main;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;

/**
 * Layer manager that stacks layers along the edges of a game area or places them in a grid. Unlike
 * ALM, anchors here are plain indices 0 to 4, not bit flags.
 */
public class AdvancedLayerManager extends LayerManager {

	public static final int TOP_LEFT = 0;
	public static final int TOP_RIGHT = 1; 
	public static final int BOTTOM_RIGHT = 2; 
	public static final int BOTTOM_LEFT = 3; 
	public static final int CENTER_OF_AREA = 4;		
	
	private static final int default_anchor = CENTER_OF_AREA; 
	
	/**
	 * Both are 0 until setGameSize is called. Right and bottom anchors used before then yield
	 * negative coordinates.
	 */
	protected static int gameWidth;
	protected static int gameHeight;
	
	/**
	 * One horizontal running offset per corner; there is no vertical stacking mode here.
	 */
	private int topleft_indent = 0;
	private int topright_indent = 0;
	private int bottomright_indent = 0;
	private int bottomleft_indent = 0;
	private final int BUTTONS_SPACING = 2;
	
	/** grid array, it holds the grid layout of UI components intended for grid-positioning purposes */
	private Layer[][] grid;
	private int gridRows; 
	private int gridColumns;
	private int gridCellWidth;
	private int gridCellHeight;

	/* solid grid indent (in pixels) fields
	 * to specify and draw grid along (if requires) the following grid indents
	 * are easiest way to represent the grid boundaries (as one can define how much space from each border should be empty or filled with some common background)
	 */
	private int topGridIndent;
	private int bottomGridIndent;
	private int leftGridIndent;
	private int rightGridIndent;
	private boolean indentsInitialized;
	private boolean gridInitialized;
	
	/**
	 * method that set the logical size of the game display
	 * @param width in pixels
	 * @param height in pixels
	 */
	public static final void setGameSize(int width, int height) {
		Main.logln("GuiLayerManager.setGameSize( " + width + " " + height + " )");
		gameWidth = width;
		gameHeight = height;
	}
	
	/**
	 * Positions the layer at the given corner of the game area, next to layers already placed there, and appends it to this layer manager.
	 * @param layer the layer to be appended
	 * @param anchor one of {@link #TOP_LEFT}, {@link #TOP_RIGHT}, {@link #BOTTOM_RIGHT}, {@link #BOTTOM_LEFT}, {@link #CENTER_OF_AREA}
	 * @throws IllegalArgumentException if the anchor is out of range
	 */
	public final void append(Layer layer, int anchor) {
		Main.logln("AdvancedLayerManager.append(layer, anchor)");
		// Main.indent nests the log output of positionLayer under this call.
		Main.indent++;
		positionLayer(layer, anchor);

		super.append(layer);
		Main.indent--;
	}
	
	/** 
	 * called by initGrid and initGridIndents
	 * once both the grid size and the grid indents have been initialized
	 */
	private final void calculateGridParameters() {
		Main.logln("AdvancedLayerManager.calculateGridParameters()");
		Main.indent++;
		// Integer division, so remainder pixels are left unused. Zero columns or rows throw
		// ArithmeticException. gameWidth and gameHeight are read only here, so later size changes
		// do not resize cells.
		gridCellWidth = (gameWidth - leftGridIndent - rightGridIndent) / gridColumns;
		gridCellHeight = (gameHeight - topGridIndent - bottomGridIndent) / gridRows;
		Main.indent--;
	}
	
	public final void initGrid(int gridCellsPerWidth, int gridCellsPerHeight) {
		Main.logln("AdvancedLayerManager.initGrid(" + gridCellsPerWidth + ", " + gridCellsPerHeight +")");
		Main.indent++;
		grid = new Layer[gridCellsPerHeight][gridCellsPerWidth]; // ATTENTION: we describe first literal coordinate as rows/weight of table (y) and then columns/height (x).
		gridColumns = gridCellsPerWidth;
		gridRows = gridCellsPerHeight;
		// Cell sizes are computed only after both initGrid and initGridIndents have run, in either
		// order. Until then they stay 0 and every grid layer is centred on the top-left indent
		// corner.
		gridInitialized = true;
		if (indentsInitialized) {
			calculateGridParameters();
		}
		Main.indent--;
	}
	
	public final void initGridIndents (int topIndent, int bottomIndent, int leftIndent, int rightIndent) {
		Main.logln("AdvancedLayerManager.initGridIndents(" + topIndent + ", " + bottomIndent + ", " + leftIndent + ", " + rightIndent +")");
		Main.indent++;
		topGridIndent = topIndent;
		bottomGridIndent = bottomIndent;
		leftGridIndent = leftIndent;
		rightGridIndent = rightIndent;
		
		indentsInitialized = true; 
		if ( gridInitialized ) {
			calculateGridParameters();
		}
		Main.indent--;
	}
	
	public final void insert(Layer layer, int zlevel, int anchor) {
		positionLayer(layer, anchor);
		super.insert(layer, zlevel);
	}
	
	/**
	 * inserts a layer into the given grid cell and centers it within that cell
	 * @param layer the layer to be inserted
	 * @param xPosition the grid column of the layer
	 * @param yPosition the grid row of the layer
	 * @param zlevel the index at which the layer is inserted into this layer manager
	 * @throws ArrayIndexOutOfBoundsException Thrown if the grid position is outside the grid
	 */
	public final void insertToGrid(Layer layer, int xPosition, int yPosition, int zlevel) {
		// Row index first; out-of-range positions throw before the layer is inserted.
		grid[yPosition][xPosition] = layer;
		super.insert(layer, zlevel);
		positionLayer(layer, CENTER_OF_AREA,
				leftGridIndent + xPosition * getGridCellWidth(),
				topGridIndent + yPosition * getGridCellHeight(),
				getGridCellWidth(),
				getGridCellHeight());
	}

	/**
	 * places the layer at the given corner of the game area, next to layers already placed there;
	 * {@link #CENTER_OF_AREA} leaves the layer where it is
	 * @param layer
	 * @throws IllegalArgumentException if the anchor is out of range
	 */
	private final void positionLayer(Layer layer, int anchor) {
		// The range check makes the default branches unreachable.
		if(anchor < 0 || anchor > CENTER_OF_AREA)
			throw new IllegalArgumentException("wrong anchor: must be between 0 and 4");
		switch (anchor) {
			case TOP_LEFT:
				layer.setPosition(topleft_indent + BUTTONS_SPACING, BUTTONS_SPACING);
				topleft_indent += layer.getWidth() + BUTTONS_SPACING;
				break;
			case TOP_RIGHT:
				layer.setPosition(gameWidth - layer.getWidth() - topright_indent - BUTTONS_SPACING, BUTTONS_SPACING);
				topright_indent += layer.getWidth() + BUTTONS_SPACING;
				break;
			case BOTTOM_RIGHT:
				// Example: a 400x240 game area and a 30x20 layer give x=368, y=218, and the offset
				// grows to 32.
				layer.setPosition(gameWidth - layer.getWidth() - bottomright_indent - BUTTONS_SPACING, gameHeight - layer.getHeight() - BUTTONS_SPACING);
				bottomright_indent += layer.getWidth() + BUTTONS_SPACING;
				break;
			case BOTTOM_LEFT:
				layer.setPosition(bottomleft_indent + BUTTONS_SPACING, gameHeight - layer.getHeight() - BUTTONS_SPACING);
				bottomleft_indent += layer.getWidth() + BUTTONS_SPACING;
				break;
			default:
				break;
		}
	}
	
	/**
	 * places the layer within the given area according to the anchor
	 * @param layer
	 * @throws IllegalArgumentException if the anchor is out of range
	 */
	private final void positionLayer(Layer layer, int anchor, int x, int y, int width, int height) {
		if(anchor < 0 || anchor > CENTER_OF_AREA)
			throw new IllegalArgumentException("wrong anchor: must be between 0 and 4");
		switch (anchor) {
			case TOP_LEFT:
				layer.setPosition(x, y);
				break;
			case TOP_RIGHT:
				layer.setPosition((x + (width - layer.getWidth())), y);
				break;
			case BOTTOM_RIGHT:
				layer.setPosition(x + (width - layer.getWidth()), y + (height - layer.getHeight()));
				break;
			case BOTTOM_LEFT:
				layer.setPosition(x, y + (height - layer.getHeight()));
				break;
			case CENTER_OF_AREA:
				layer.setPosition(x + (width - layer.getWidth()) / 2, y + (height - layer.getHeight()) / 2);
				break;
			default:
				break;
		}
	}
	
	protected int getGridCellHeight() {
		return gridCellHeight;
	}

	protected int getGridCellWidth() {
		return gridCellWidth;
	}
}
