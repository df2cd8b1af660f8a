/*
 * A touch-driven sprite button: pointerPressed marks it pressed and calls the listener's
 * buttonPressed when the point lands on a visible, enabled button, and pointerReleased calls
 * buttonReleased only after such a press. Both methods return true when they handled the touch and
 * false otherwise.
 */
package com.valtato.tankdefense.components;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//-----------------------------------------------------------------------------
public class Button
    extends Sprite
{
//Fields
    protected ButtonListener listener;

    boolean enabled = true;
    boolean pressed = false;


//-----------------------------------------------------------------------------
// Interfaces

    public interface ButtonListener
    {
        public void buttonPressed();
        public void buttonReleased();
    }


//-----------------------------------------------------------------------------
// Constructor

    public Button(Image image, ButtonListener listener) {
        super(image);

        this.listener = listener;
    }


//-----------------------------------------------------------------------------
// Button handling methods

    public boolean pointerPressed(int x, int y) {
        // The pressed flag set here is what pointerReleased checks, so a release only fires after
        // a press that began on this button.
        if (this.isVisible() && enabled && contains(x, y)) {
            pressed = true;
            listener.buttonPressed();
            return true;
        }

        // Not visible, disabled, or it was an invalid touch
        return false;
    }

    public boolean pointerReleased(int x, int y) {
        // A release without an earlier press returns false, and a release outside the bounds
        // returns false while leaving pressed set.
        if (pressed && this.isVisible() && enabled && contains(x, y)) {
            pressed = false;
            listener.buttonReleased();
            return true;
        }

        // Not visible, disabled, or it was an invalid touch
        return false;
    }

    public void enable() {
        enabled = true;
    }

    public void disable() {
        enabled = false;
    }

    /**
     * Flips enabled and returns the new state, so true means the button now accepts touches.
     */
    public boolean toggle() {
        enabled = !enabled;
        return enabled;
    }

    /**
     * Both edges count as inside: with getX() 10 and width 20, x from 10 to 30 passes and 31
     * fails; y works the same way.
     */
    protected boolean contains(int x, int y) {
        if (x < this.getX() || x > this.getX() + this.getWidth()) {
            return false;
        }
        if (y < this.getY() || y > this.getY() + this.getHeight()) {
            return false;
        }
        return true;
    }
}
