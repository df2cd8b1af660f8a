/*
 * Shows an about screen. The constructor builds title, developer, feedback and support-email
 * strings from localized text and application properties. initResources appends the splash layer,
 * sets four text rows one font height apart and adds a back button in the bottom-left corner.
 * paint draws the layers and then the strings in white. Pointer presses and releases go only to
 * the back button, whose release reports EVENT_BACK_TO_MENU_PRESSED to the listener, so
 * initResources must run before any pointer call.
 */
package com.valtato.tankdefense.views;

import com.am.activity.tools.L10n;
import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.components.Button;
import com.valtato.tankdefense.connection.ViewInterface;
import com.valtato.tankdefense.connection.ViewListener;
import com.valtato.tankdefense.engine.Resources;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class AboutView extends ALM implements ViewInterface {

    public static final int EVENT_BACK_TO_MENU_PRESSED = 0;

    private String aboutTitle;
    private String developerInfo;
    private String feedbackLabel;
    private String supportEmail;

    private int textAnchorX;
    private int textAnchorY1;
    private final int fontHeight;
	private int textAnchorY2;
	private int textAnchorY3;
	private int textAnchorY4;

	private Button backToMenu;

    private ViewListener listener;

    public AboutView(ViewListener listener) {
        Main.logln("GameGui.GameGui(listener)");
        this.listener = listener;
        try {
            L10n.initTextRes();
            aboutTitle = Main.getInstance().getAppProperty("MIDlet-Name") + " v " + Main.getInstance().getAppProperty("MIDlet-Version");
            developerInfo = L10n.get("developer") + ": " + Main.getInstance().getAppProperty("MIDlet-Vendor");
            feedbackLabel = L10n.get("feedback") + ":";
            supportEmail = L10n.get("support email");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Assigned after the try so the final field is set even when loading the localized text
        // throws.
        fontHeight = Font.getDefaultFont().getHeight();
    }

    @Override
    public void initResources(Resources res) {
        append(res.splash); // Splash
        textAnchorX = res.actualSplashLeftIndent + 5;
        textAnchorY1 = 30;
        // Each row starts one default-font height below the previous; with a 20-pixel font the
        // rows start at y 30, 50, 70 and 90.
        textAnchorY2 = textAnchorY1 + fontHeight;
        textAnchorY3 = textAnchorY2 + fontHeight;
        textAnchorY4 = textAnchorY3 + fontHeight;

        backToMenu = new Button(res.menu, new Button.ButtonListener() {
            @Override
            public void buttonReleased() {
                listener.handleEvent(EVENT_BACK_TO_MENU_PRESSED);
            }

            @Override
            public void buttonPressed() {
            }
        });
        // Index 0 puts the button nearest the viewer, in front of the splash appended earlier.
        insert(backToMenu, 0, ANCHOR_BOTTOM_LEFT);
    }

    @Override
    public void refreshResources() {
    }

    @Override
    public void paint(Graphics g, int x, int y) {
        // The layers are always drawn from the origin, ignoring x and y, and the text is then
        // drawn over them.
        super.paint(g, 0, 0);
        g.setColor(0xFFFFFF);
        g.drawString(aboutTitle, textAnchorX, textAnchorY1, Graphics.TOP | Graphics.LEFT);
        g.drawString(developerInfo, textAnchorX, textAnchorY2, Graphics.TOP | Graphics.LEFT);
        g.drawString(feedbackLabel, textAnchorX, textAnchorY3, Graphics.TOP | Graphics.LEFT);
        g.drawString(supportEmail, textAnchorX, textAnchorY4, Graphics.TOP | Graphics.LEFT);
    }

    @Override
    public boolean pointerPressed(int x, int y) {
        return backToMenu.pointerPressed(x, y);
    }

    @Override
    public boolean pointerReleased(int x, int y) {
        return backToMenu.pointerReleased(x, y);
    }

    @Override
    public boolean pointerDragged(int x, int y) {
        // Drags are never handled here.
        return false;
    }

}
