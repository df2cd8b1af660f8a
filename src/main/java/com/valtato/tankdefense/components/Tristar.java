/*
 * Shows three star sprites in a row, with the first litStars lit and the rest unlit. The
 * constructors choose the star size and the row's top-left point, and generateStars builds and
 * places the sprites. redrawStars swaps the images for a new count, and the visibility methods act
 * on all three stars at once. makeAppendedTo puts the stars into a LayerManager.
 */
package com.valtato.tankdefense.components;

import com.valtato.tankdefense.Main;
import com.valtato.tankdefense.engine.ImageHelper;
import com.valtato.tankdefense.engine.Resources;

import java.io.IOException;

import javax.microedition.lcdui.game.Layer;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public class Tristar {

    private Sprite[] stars;
    private int myStarHeight;
    private int starSize;

    //-----------------------------------------------------------------------------
// Constructor

    public Tristar(Layer layer, int litStars){
        this.stars = new Sprite[3];
        // Each star is a third of the layer's width, and the row starts at the layer's left edge
        // just below it: a 90-pixel-wide layer at (0,40) with height 20 gives 30-pixel stars at y
        // 60 and x 0, 30 and 60.
        this.starSize = layer.getWidth() / 3;
        generateStars(layer.getX(), layer.getY() + layer.getHeight(), litStars);
    }

    public Tristar(int x, int y, int litStars, int size) throws IOException {
        this.stars = new Sprite[3];
        this.starSize = size;
        generateStars(x, y, litStars);
    }

    private void generateStars(final int x, final int y, final int litStars) {
        for (int i = 0; i < stars.length; i++) {
            // Lights the first litStars stars: 2 lights stars 0 and 1, 3 or more lights all, and
            // 0 or less lights none.
            if ((litStars-1) >= i) {
                stars[i] = new Sprite(ImageHelper.getInstance().loadImage(Resources.starOnPath, starSize, starSize));
            } else {
                stars[i] = new Sprite(ImageHelper.getInstance().loadImage(Resources.starOffPath, starSize, starSize));
            }

            // The stars sit edge to edge with no gap, so the row is three star sizes wide.
            stars[i].setPosition(x + i * starSize, y);

        }
    }

//-----------------------------------------------------------------------------
// Star handling methods


    public boolean isVisible() {
        // Returns true if any one star is visible; setVisible keeps all three in step.
        return this.stars[0].isVisible() || this.stars[1].isVisible() || this.stars[2].isVisible();
    }

    public void makeAppendedTo(LayerManager layerManager) {
        // Index 0 is the front of the LayerManager, so each insert goes in front of everything,
        // and star 2 ends up frontmost.
        layerManager.insert(stars[0], 0);
        layerManager.insert(stars[1], 0);
        layerManager.insert(stars[2], 0);
    }
    
    public void redrawStars(int numberOfBrightStars) {
        Main.logln("Tristar.redrawStars(numberOfBrightStars)");
        for (int i = 0; i < stars.length; i++) {
            // The test numberOfBrightStars > i is the same as generateStars' litStars-1 >= i, so
            // both methods light the same stars for the same count.
            if (numberOfBrightStars>i) {
                stars[i].setImage(ImageHelper.getInstance().
                        loadImage(Resources.starOnPath, starSize, starSize), starSize, starSize);
            } else {
                stars[i].setImage(ImageHelper.getInstance().
                        loadImage(Resources.starOffPath, starSize, starSize), starSize, starSize);
            }

        }

    }

    public void setVisible(final boolean b) {
        Main.logln("Tristar.setVisible( " + b + " )");
        this.stars[0].setVisible(b);
        this.stars[1].setVisible(b);
        this.stars[2].setVisible(b);
    }
}
