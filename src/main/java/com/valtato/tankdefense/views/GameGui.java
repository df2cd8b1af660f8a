/*
 * Draws the in-game overlay and turns pointer input into numbered events for a ViewListener.
 * initResources must run first: it builds each button and sprite, fills the seven-slot buttons
 * array and places items on a 3 by 3 grid or at screen corners. The show methods switch between
 * play, pause, victory and defeat layouts only by toggling visibility. pointerPressed and
 * pointerReleased offer each event to the buttons in slot order.
 */
package com.valtato.tankdefense.views;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.components.SoundButton;
import com.valtato.tankdefense.components.Tristar;
import com.valtato.tankdefense.connection.ViewInterface;
import com.valtato.tankdefense.connection.ViewListener;
import com.valtato.tankdefense.engine.Resources;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

public class GameGui extends AdvancedLayerManager implements ViewInterface{

	/**
	 * Codes sent to listener.handleEvent; each button built in this class sends its code from
	 * buttonReleased, so events fire when the pointer lifts rather than when it touches.
	 */
	public static final int EVENT_BACK_TO_MENU_PRESSED=0;
	public static final int EVENT_PAUSE_PRESSED=1;
	public static final int EVENT_SOUND_PRESSED=3;
	public static final int EVENT_LEVEL_PICK_PRESSED=4;
	public static final int EVENT_REPLAY_PRESSED=5;
	public static final int EVENT_CONTINUE_PRESSED=6;
	public static final int EVENT_NEW_TANK_PRESSED=101;
	
	/*
	 * all buttons, used to dispatch pointer events
	 */
	private Button[] buttons=new Button[7];
	
	private Resources res;
	
	/*
	 * event listener
	 */
	private ViewListener listener;
	
	// next level aka try another tank
	private Button continueButton;
	// replay the level
	private Button replayButton;
	// back to level menu
	private Button toLevelPickButton;
	
	private Button soundButton;
	
	private Button pauseButton;
	private Button newTankButton;
	
	private Tristar tristar;
	/**
	 * Star side length: the three stars span 3*46 = 138 pixels and sit 46/4 = 11 pixels from the
	 * top.
	 */
	private int starSize=46;
	
	// back to main menu
	private Button backToMenu;
	
	/*
	 * results of the last pointer pass over the buttons
	 */
	private boolean pressed;
	private boolean released;
	
	private Sprite label;
	
	private Sprite victory;
	private Sprite defeat;
	
	public GameGui( ViewListener listener )
	{
		Main.logln("GameGui.GameGui(listener)");
		this.listener = listener;
	}
	
	
	
	/**
	 * Stops at the first button whose pointerPressed returns true, so an earlier slot wins where
	 * buttons overlap; the result says whether any button accepted the press.
	 */
	public boolean pointerPressed( int x, int y )
	{
		pressed=false;
		for (int i=0; !pressed && i<7; ++i)
		{		
			pressed |= buttons[i].pointerPressed(x,y);
		}
		return pressed;
	}
	
	
	
	/**
	 * Same first-match walk as pointerPressed, applied to the release.
	 */
	public boolean pointerReleased( int x, int y )
	{
		released=false;
		for (int i=0; !released && i<7; ++i)
		{		
			released |= buttons[i].pointerReleased(x,y);
		}
		return released;
	}
	
	
	
	public boolean pointerDragged( int x, int y)
	{
		return false;
	}
	
	
	
	public void refreshResources()
	{
	}
	
	
	
	public void initResources(Resources res){
		Main.logln("GameGui.initResources( "+ res +" )");
		Main.indent++;
		
		this.res = res;
		
		initGrid(3, 3);
		initGridIndents(40,
				40,
				res.actualSplashLeftIndent,
				res.actualSplashRightIndent);
		
		try{
			// Centres the stars: with a gameWidth of 240, x = (240-138)/2 = 51. On IOException the
			// trace is printed and tristar is left unset.
			tristar=new Tristar((gameWidth-3*starSize)/2,starSize/4,3,starSize);
			tristar.makeAppendedTo(this);
		}catch(IOException e){
			e.printStackTrace();
		}
		
		victory = new Sprite(res.victory);
		// Victory and defeat share one grid cell; the show methods keep at most one of them
		// visible.
		insertToGrid(victory, 1,0,0);
	
		defeat = new Sprite(res.defeat);
		insertToGrid(defeat , 1,0,0);
		
		backToMenu=new Button(res.menu,new Button.ButtonListener()
		{
			public void buttonReleased()
			{
				listener.handleEvent(EVENT_BACK_TO_MENU_PRESSED);
			}
			public void buttonPressed()
			{
			}
		});
		buttons[0]=backToMenu;
		insert(backToMenu, 0, TOP_LEFT);
		
		newTankButton=new Button(res.getNewTankImage(),new Button.ButtonListener()
		{
			public void buttonReleased()
			{
				listener.handleEvent(EVENT_NEW_TANK_PRESSED);
			}
			public void buttonPressed()
			{
			}
		});
		buttons[1]=newTankButton;
		insert(newTankButton, 0, BOTTOM_RIGHT);
		
		pauseButton=new Button(res.pause,new Button.ButtonListener()
		{
			
			public void buttonReleased()
			{
				listener.handleEvent(EVENT_PAUSE_PRESSED);
			}
			public void buttonPressed()
			{}
		});
		buttons[2]=pauseButton;
		append(pauseButton, BOTTOM_LEFT);
		
		
		// Taken from SoundButton.getInstance() rather than built here, so this class makes no
		// handleEvent call for it and never sends EVENT_SOUND_PRESSED.
		soundButton=SoundButton.getInstance();
		buttons[3]=soundButton;
		insert(soundButton, 0, TOP_RIGHT);
		

		toLevelPickButton=new Button(res.levelPick, new Button.ButtonListener() 
		{	
			public void buttonReleased() 
			{
				listener.handleEvent(EVENT_LEVEL_PICK_PRESSED);
			}
			
			public void buttonPressed() 
			{
				
				
			}
		});
		buttons[4]=toLevelPickButton;
		// The three result buttons take grid positions 0, 1 and 2 on grid row 1.
		insertToGrid(toLevelPickButton, 0,1,0);

		replayButton=new Button(res.replay, new Button.ButtonListener() 
		{	
			public void buttonReleased() 
			{
				listener.handleEvent(EVENT_REPLAY_PRESSED);
			}
			
			public void buttonPressed() 
			{
				
				
			}
		});
		buttons[5]=replayButton;
		insertToGrid(replayButton, 1, 1, 0);
		
		continueButton =new Button(res.playRound, new Button.ButtonListener() 
		{	
			public void buttonReleased() 
			{
				listener.handleEvent(EVENT_CONTINUE_PRESSED);
			}
			
			public void buttonPressed() {}
		});
		buttons[6]=continueButton;
		insertToGrid(continueButton, 2, 1, 0);
		
		Main.indent--;
	}
	
	public void paint(Graphics g){
		super.paint(g,0,0);

	}
	

	/**
	 * Pause layout: the result buttons and back-to-menu show, while the stars and both labels
	 * hide. No show method touches the pause, new-tank or sound buttons, so those stay as they
	 * were.
	 */
	public void showPauseVersion()
	{
		Main.logln("GameGui.showPauseVersion()");
		Main.indent++;
		victory.setVisible(false);
		defeat.setVisible(false);
		backToMenu.setVisible(true);
		toLevelPickButton.setVisible(true);
		tristar.setVisible(false);
		continueButton.setVisible(true);
		replayButton.setVisible(true);
		Main.indent--;
	}
	
	
	
	/**
	 * Play layout: hides all seven items that the show methods toggle.
	 */
	public void showGameVersion()
	{
		Main.logln("GameGui.showGameVersion()");
		Main.indent++;
		backToMenu.setVisible(false);
		victory.setVisible(false);
		defeat.setVisible(false);
		continueButton.setVisible(false);
		replayButton.setVisible(false);	
		toLevelPickButton.setVisible(false);
		tristar.setVisible(false);
		Main.indent--;
	}
	
	
	
	public void showVictoryVersion(int score)
	{
		Main.logln("GameGui.showVictoryVersion( "+score+" )");
		Main.indent++;
		// Stars are redrawn for the new score before they become visible.
		tristar.redrawStars(score);
		
		backToMenu.setVisible (true);
		tristar.setVisible(true);
		victory.setVisible(true);
		defeat.setVisible(false);
		toLevelPickButton.setVisible(true);
		continueButton.setVisible(true);
		replayButton.setVisible(true);
		Main.indent--;
	}
	
	public void showGameOverVersion()
	{
		backToMenu.setVisible (true);
		defeat.setVisible(true);
		victory.setVisible(false);
		toLevelPickButton.setVisible(true);
		tristar.setVisible(false);
		continueButton.setVisible(true);
		replayButton.setVisible(true);
	}

}
