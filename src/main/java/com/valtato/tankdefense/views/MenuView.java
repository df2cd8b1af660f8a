/*
 * Builds the main menu over a splash image: a title sprite and a play button on a one-column,
 * two-row grid, plus sound, about, help and exit buttons at the corners. Released buttons send
 * their EVENT_ code to the listener, except the sound button, which comes from
 * SoundButton.getInstance() and sends nothing through this class. Pointer events walk a five-slot
 * buttons array in fill order and stop at the first button that accepts them, so initResources
 * must run before any pointer input.
 */
package com.valtato.tankdefense.views;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.components.SoundButton;
import com.valtato.tankdefense.connection.ViewInterface;
import com.valtato.tankdefense.connection.ViewListener;
import com.valtato.tankdefense.engine.Resources;

import javax.microedition.lcdui.game.Sprite;

public class MenuView   extends AdvancedLayerManager implements ViewInterface {

	private Resources res;
	private ViewListener listener;
	
	public static final int EVENT_EXIT=0;
	public static final int EVENT_NEWGAME=1;
	public static final int EVENT_TOGGLESOUND=3;
	public static final int EVENT_PICK_LEVEL=4;
	public static final int EVENT_SHOWABOUT=5;
	public static final int EVENT_SHOWHELP=6;
	
	
	/*
	 * all buttons, used to dispatch pointer events
	 */
	private Button[] buttons=new Button[5];
	
	
	
	private Button play;
	
	private SoundButton soundButton;
	private Button aboutButton;
	private Button helpButton;
	private Button exitButton;
	
	private boolean pressed;
	private boolean released;
	
	
	public MenuView( ViewListener listener ){
		this.listener = listener;

	}
	
	
	
	/**
	 * Only logs; Main.indent is raised and lowered in pairs, so its value is unchanged on return.
	 */
	public void showResume(){
		Main.logln("MenuView.showResume()");
		++Main.indent;
		
		--Main.indent;
	}
	
	public void hideResume(){
		Main.logln("MenuView.hideResume()");
		++Main.indent;
		--Main.indent;
	
	}


	public void initResources(Resources res) {
		this.res = res;
		
		append( res.splash );

		
		
		// One column and two rows: the label takes cell 0,0 and play takes cell 0,1.
		initGrid(1, 2);
		initGridIndents(50, 50, 50, 50);
  
		Sprite label = new Sprite(res.label);
		insertToGrid(label,0,0,0);
		
		play = new Button( res.play, new Button.ButtonListener()
		{
			public void buttonReleased() 
			{
				Main.logln("play.buttonReleased()");
				listener.handleEvent( EVENT_NEWGAME );
			}
			
			public void buttonPressed() 
			{
				Main.logln("play.buttonPressed()");
			}
			
		}  );
		
		insertToGrid(play, 0, 1,0);
		// Array slots set the dispatch order: play, sound, about, help, exit.
		buttons[0]=play;
		
		soundButton=SoundButton.getInstance();
		insert(soundButton, 0, TOP_RIGHT);
		buttons[1]=soundButton;
		
		aboutButton=new Button(res.about, new Button.ButtonListener() {		
					public void buttonReleased() {
						listener.handleEvent(EVENT_SHOWABOUT);
					}
					
					public void buttonPressed() {
						
					}
				});
		insert(aboutButton, 0, BOTTOM_LEFT);
		buttons[2]=aboutButton;
		
		helpButton = new Button(res.help, new Button.ButtonListener() {	
			public void buttonReleased() {
				listener.handleEvent(EVENT_SHOWHELP);
			}
			
			public void buttonPressed() {
				
			}
		});
		insert(helpButton, 0, BOTTOM_RIGHT);
		buttons[3]=helpButton;
		
		
		
		exitButton=new Button(res.exit,new Button.ButtonListener() {
			
			public void buttonReleased() {
				listener.handleEvent(EVENT_EXIT);
			}
			
			public void buttonPressed() {
				
				
			}
		});
		insert(exitButton, 0, TOP_LEFT);
		buttons[4]=exitButton;
		
	}
	
	
	public boolean pointerPressed( int x, int y ){
		Main.logln("MenuView.pointerPressed(x, y)");
		++Main.indent;
		
		pressed=false;
		// pressed starts false, so |= acts as plain assignment, and the !pressed test ends the
		// loop at the first button that returns true.
		for (int i=0; !pressed && i<5; ++i)
		{		
			pressed |= buttons[i].pointerPressed(x,y);
		}
		
		
		--Main.indent;
		return pressed;
	}



	public boolean pointerReleased( int x, int y ){
		Main.logln("MenuView.pointerReleased(x, y)");
		++Main.indent;
		
		// Same first-match walk for releases; a release taken by an earlier slot is never offered
		// to later buttons.
		released=false;
		for (int i=0; !released && i<5; ++i)
		{		
			released |= buttons[i].pointerReleased(x,y);
		}
		
		--Main.indent;
		return released;
	}



	public boolean pointerDragged( int x, int y ){
		
		return false;
	}



	public void refreshResources() 
	{
	}

}
