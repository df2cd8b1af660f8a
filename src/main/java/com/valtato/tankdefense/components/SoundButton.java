/*
 * A single shared button that turns game audio on and off. getInstance creates it on first use
 * with the sound-on image. A press followed by a release on it flips AudioManager's enabled state,
 * stops or restarts the music and swaps the button image to match. It overrides both pointer
 * methods without calling Button's versions, so the listener is never invoked.
 */
package com.valtato.tankdefense.components;

import com.valtato.tankdefense.audio.AudioManager;
import com.valtato.tankdefense.engine.Resources;

import javax.microedition.lcdui.Image;

//-----------------------------------------------------------------------------
public class SoundButton
    extends Button
{

//Fields
    static  int soundButtonSize = Resources.MEDIUM_BUTTON;
 
    /**
     * Button's constructor needs a listener; these callbacks do nothing because the overrides
     * below handle the toggle themselves.
     */
    static ButtonListener listener = new ButtonListener() {
        public void buttonReleased() {
        }

        public void buttonPressed() {
        }
    };

//-----------------------------------------------------------------------------
// Singleton pattern
    private static SoundButton instance;

    public static SoundButton getInstance()
    {

        if (instance == null)
        {
            // Sprite rejects a null image, so Resources must have loaded soundOn before the first
            // call.
            instance = new SoundButton(Resources.getInstance().soundOn);
        }
        return instance;
    }

//-----------------------------------------------------------------------------
// Constructor

    private SoundButton(Image image) {
        super(image, listener);
    }


//-----------------------------------------------------------------------------
// Button handling methods

    public boolean pointerPressed(int x, int y) {
        if (this.isVisible() && super.enabled && contains(x, y)) {
            super.pressed = true;
            return true;
        }

        // Not visible, disabled, or it was an invalid touch
        return false;
    }

    public boolean pointerReleased(int x, int y) {
        if (super.pressed && this.isVisible() && super.enabled && contains(x, y)) {
            super.pressed = false;
            if (AudioManager.isAudioEnabled()) {
                // setAudioEnabled(false) empties the play queue and stops the audio thread from
                // starting new players before stopAll closes the ones already running.
                AudioManager.setAudioEnabled(false);
                AudioManager.getInstance().stopAll();
                AudioManager.getInstance().stopMusic();                
                // The image must be a whole multiple of soundButtonSize in width and height, or
                // setImage throws IllegalArgumentException.
                this.setImage(Resources.getInstance().soundOff, soundButtonSize, soundButtonSize);
            } else {
                AudioManager.setAudioEnabled(true);
                // playMusic reads the track stored by setMusic, so that must have run before sound
                // is switched back on.
                AudioManager.getInstance().playMusic();
                this.setImage(Resources.getInstance().soundOn, soundButtonSize, soundButtonSize);
            }
            return true;
        }

        // Not visible, disabled, or it was an invalid touch
        return false;
    }

}
