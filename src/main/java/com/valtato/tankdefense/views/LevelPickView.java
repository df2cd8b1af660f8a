/*
 * Shows a 5 by 3 grid of level buttons, each with a Tristar of that level's saved score, plus a
 * back-to-menu button. A released level button sends its level number, 1 to 15, to the listener.
 * Back sends EVENT_BACK_TO_MENU, which is 0, so the two never clash. initResources builds
 * everything and must run before refreshResources, which re-reads saved scores to redraw stars and
 * unlock levels.
 */
package com.valtato.tankdefense.views;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.components.Tristar;
import com.valtato.tankdefense.connection.ViewInterface;
import com.valtato.tankdefense.connection.ViewListener;
import com.valtato.tankdefense.engine.GameSaver;
import com.valtato.tankdefense.engine.Resources;

import javax.microedition.lcdui.Graphics;

public class LevelPickView extends AdvancedLayerManager implements ViewInterface
{
	private ViewListener listener;
	private Resources res;
	private Button[][] levelPickButton;
	private int column;
	private int row;
	private Button backToMenu;
	public static final int EVENT_BACK_TO_MENU=0;
	private Tristar[] tristars;
	private int score;
	
	public LevelPickView(ViewListener listener) 
	{
		this.listener=listener;
	}
	
	public boolean pointerDragged(int x, int y) 
	{
		
		return false;
	}
	
	
	
	public void initResources(Resources res) 
	{
		this.res=res;
		append(res.splash);

		initGrid(5, 3);
		initGridIndents(0,50, res.actualSplashLeftIndent, res.actualSplashRightIndent);
		levelPickButton=new Button[3][5];
		tristars=new Tristar[15];
		// Buttons fill three quarters of the smaller cell side; a 48 by 60 cell gives 48*3/4 = 36.
		int size=Math.min(getGridCellHeight(),getGridCellWidth())*3/4;
		for (row=1;row<=3;++row)
		{
			for (column =1;column<=5;++column)
			{
				// Levels are numbered left to right, row by row: row 2, column 3 is 3 + 5*1 = 8.
				// The listener captures this final local rather than the shared row and column
				// fields, so each button keeps its own number.
				final int number=column+5*(row-1); 
				levelPickButton[row-1][column-1]= new Button(res.getLevelButtonImage(number,size),new Button.ButtonListener() 
				{			
					public void buttonReleased() 
					{
						Main.logln("LevelPickView.Button number "+number+" .buttonReleased()");
						++Main.indent;
						listener.handleEvent(number);
						--Main.indent;
					}
					
				
					
					public void buttonPressed() 
					{
						
						
					}
				});
			
				insertToGrid(levelPickButton[row-1][column-1], column-1, row-1,0);
				
		
				tristars[number-1]=new Tristar(levelPickButton[row-1][column-1], GameSaver.getInstance().getLevelScore(number));
				tristars[number-1].makeAppendedTo(this);
				
				
			}
			
		}
		backToMenu=new Button(res.menu,new Button.ButtonListener()
		{
			public void buttonReleased()
			{
				listener.handleEvent(EVENT_BACK_TO_MENU);
			}
			
			public void buttonPressed()
			{
						
			}
		});
		insert(backToMenu, 0, TOP_LEFT);
		
		
	}
	
	public boolean pointerPressed(int x, int y) 
	{
		Main.logln("LevelPickView.pointerPressed(x, y)");
		++Main.indent;
		// Every button sees the press, with no stop at a hit, and the method always returns false;
		// the row and column fields are reused as loop counters.
		for (column=1;column<=5;++column)
		{
			for (row=1;row<=3;++row)
			{
				levelPickButton[row-1][column-1].pointerPressed(x, y);
						
			}
		}
		
		backToMenu.pointerPressed(x, y);
		
		--Main.indent;
		return false;
	}
	
	
	
	public boolean pointerReleased(int x, int y) 
	{
		Main.logln("LevelPickView.pointerReleased(x, y)");
		++Main.indent;
		for (column=1;column<=5;++column)
		{
			for (row=1;row<=3;++row)
			{
				levelPickButton[row-1][column-1].pointerReleased(x, y);
						
			}
		}
		backToMenu.pointerReleased(x, y);
		
		--Main.indent;
		return false;
	}
	
	
	public void paint(Graphics g, int x, int y)
	{
		super.paint(g, 0,0);
	}
	
	
	
	public void refreshResources()
	{
		for (int i=0;i<15;++i)
		{
			score=GameSaver.getInstance().getLevelScore(i+1);
			tristars[i].redrawStars(score);
			//the next level button is available only once this level has a score
			if (score>0 && i<14) 
			{
				// Unlocks the next level: index i+1 maps to row (i+1)/5, column (i+1)%5, so level
				// 5 (i = 4) unlocks row 1, column 0, which is level 6. The i < 14 check keeps
				// index 15 out of the 3-row array. Level 1's button is never enabled or disabled
				// here.
				levelPickButton[(i+1)/5][(i+1)%5].enable();
			}
			else
			{
				if (i<14) 
				{
					levelPickButton[(i+1)/5][(i+1)%5].disable();
				}
				
			}
		}
		
	}
	
	
	
	
}
