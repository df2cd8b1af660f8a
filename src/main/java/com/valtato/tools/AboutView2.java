/*
 * Builds an about screen showing the app title with version, a developer line and a support email
 * over a splash image, with a back button. The constructor loads localized text and reads MIDlet
 * properties into three strings. initResources then adds the splash, places three text rows and
 * inserts the button. It must run before paint or pointer events, since it sets backToMenu and the
 * text positions. paint draws the inherited content and then the text in white. Presses and
 * releases go only to the button, and drags are ignored.
 */
package com.valtato.tools;

import com.am.activity.tools.L10n;
import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.connection.ViewInterface;
import com.valtato.tankdefense.connection.ViewListener;
import com.valtato.tankdefense.engine.Resources;
import com.valtato.tankdefense.views.ALM;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public abstract class AboutView2 extends ALM
    implements ViewInterface
{

    /**
     * Name, version and vendor come from the MIDlet's application properties; a property that is
     * not defined is concatenated as the text "null".
     */
    public AboutView2(ViewListener listener)
    {
        Main.logln("GameGui.GameGui(listener)");
        try
        {
            // Text resources must be initialized before the L10n.get calls below; if loading
            // throws, the trace is printed and the remaining assignments in the try are skipped.
            L10n.initTextRes();
            appTitle = Main.getInstance().getAppProperty("MIDlet-Name") + " v " + Main.getInstance().getAppProperty("MIDlet-Version");
            developerLine = L10n.get("developer") + ": " + Main.getInstance().getAppProperty("MIDlet-Vendor");
            supportEmail = L10n.get("support email");
            this.listener = listener;
        }
        catch(UnsupportedEncodingException unsupportedEx)
        {
            unsupportedEx.printStackTrace();
        }
        catch(IOException ioEx)
        {
            ioEx.printStackTrace();
        }
        // Assigned outside the try so the final field is definitely set even when loading fails.
        fontHeight = Font.getDefaultFont().getHeight();
    }

    public abstract void refreshResources();

    public void initResources(Resources res)
    {
        append(res.splash);
        // Text starts 5 pixels right of the splash indent; with a font height of 16 the rows sit
        // at y = 30, 46 and 62.
        textAnchorX = res.actualSplashLeftIndent + 5;
        textAnchorY1 = 30;
        textAnchorY2 = textAnchorY1 + fontHeight;
        textAnchorY3 = textAnchorY2 + fontHeight;
        // The back button sends event 0 to the listener on release.
        backToMenu = new Button(res.menu, new Button.ButtonListener()
        {
            public void buttonReleased()
            {
                listener.handleEvent(0);
            }

            public void buttonPressed()
            {
            }
        });
        insert(backToMenu, 0, ANCHOR_TOP_LEFT);
    }

    public void paint(Graphics g, int x, int y)
    {
        // The x and y arguments are ignored so that content and text both use the coordinates
        // computed in initResources.
        super.paint(g, 0, 0);
        g.setColor(0xffffff);
        // Each y is the top edge of its line.
        g.drawString(appTitle, textAnchorX, textAnchorY1, Graphics.TOP | Graphics.LEFT);
        g.drawString(developerLine, textAnchorX, textAnchorY2, Graphics.TOP | Graphics.LEFT);
        g.drawString(supportEmail, textAnchorX, textAnchorY3, Graphics.TOP | Graphics.LEFT);
    }

    public boolean pointerPressed(int x, int y)
    {
        // Returns the button's own result, which tells the caller whether it took the press.
        return backToMenu.pointerPressed(x, y);
    }

    public boolean pointerDragged(int x, int y)
    {
        return false;
    }

    public boolean pointerReleased(int x, int y)
    {
        // A release on the back button reaches its buttonReleased, which sends event 0.
        return backToMenu.pointerReleased(x, y);
    }

    /**
     * Left empty because this view shows only fixed text.
     */
    public void refreshData(int data[])
    {
    }

    private String appTitle;
    private String developerLine;
    private String supportEmail;
    private Button backToMenu;
    private ViewListener listener;
    private int textAnchorX;
    private int textAnchorY1;
    private int textAnchorY2;
    private int textAnchorY3;
    private final int fontHeight;
}
