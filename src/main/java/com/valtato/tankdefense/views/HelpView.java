/*
 * Shows help text drawn over a splash image, with a single button that sends
 * EVENT_BACK_TO_MENU_PRESSED to the listener on release. The text is read and wrapped into rows
 * once, when the class is loaded. paint draws those rows after the layers so they appear on top.
 */
package com.valtato.tankdefense.views;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.connection.ViewInterface;
import com.valtato.tankdefense.connection.ViewListener;
import com.valtato.tankdefense.engine.Resources;
import com.valtato.tools.ReadFile;
import com.valtato.tools.TextHelper;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class HelpView extends ALM implements ViewInterface
{
	public static final int EVENT_BACK_TO_MENU_PRESSED=0;
	public static final Font DEFAULT_FONT=
		Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private static final int fontHeight=DEFAULT_FONT.getHeight();
	private static final int textAnchorX=15;
	private static final int textAnchorY1=5;
	private static final int ANCHOR=Graphics.TOP|Graphics.LEFT;

	/**
	 * Rows are wrapped to the display width minus 20; since text starts at x = 15, that leaves 5
	 * pixels free on the right.
	 */
	private static String[] helpText=TextHelper.getTextRows(
			ReadFile.getInstance().readFileAlt("/text/help.txt"),
			DEFAULT_FONT,
			ALM.getDisplayWidth()-20);
	
	
	
	private Button backToMenu;
	private ViewListener listener;
	
	public HelpView(ViewListener listener)
	{
		Main.logln("GameGui.GameGui(listener)");
		this.listener = listener;
	}
	
	public void refreshResources()
	{
	}
	public void initResources(Resources res)
	{
		append( res.splash );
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
		insert(backToMenu, 0, ANCHOR_BOTTOM_RIGHT);
		
	}
	
	public void paint(Graphics g, int x, int y)
	{
		//just our grid
		super.paint(g, 0, 0);
		// text
		g.setColor(0xffffff);
		g.setFont(DEFAULT_FONT);
		for (int i=0;i<helpText.length;++i)
		{	
			// Each row sits one font height below the previous one: with a 12-pixel font, row 3
			// has its top at 5 + 12*3 = 41.
			g.drawString(
					helpText[i],
					textAnchorX,
					textAnchorY1+fontHeight*i,
					ANCHOR
			);
		}
	}

	/**
	 * Only the back button takes pointer input.
	 */
	public boolean pointerPressed(int x, int y)
	{
		return backToMenu.pointerPressed(x, y);
	}
	public boolean pointerReleased(int x, int y)
	{
		return backToMenu.pointerReleased(x,y);
	}
	
	
	public boolean pointerDragged(int x, int y)
	{
		return false;
	}
	

	
}
