package com.valtato.tankdefense.components;

import com.valtato.tankdefense.Main;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

//-----------------------------------------------------------------------------
public class Label {

    /** Different bitmasks used to calculate the alpha- and color-value of an image's pixel **/
    private final static int maskForAlpha = 0xFF000000,
    maskForRed = 0xFF0000, maskForGreen = 0x00FF00, maskForBlue = 0x0000FF,
    maskForColor = 0x00FFFFFF;
    /** Temporary data containers **/
    final static int alphatest = 0xBC000001;
    private static int blueComponent, greenComponent, redComponent;

    /**
     * Creates a new label with the given attributes.
     * 
     * @param text
     *            The text of the label
     * @param font
     *            The font of the label
     * @param color
     *            The font color of the label as an integer
     * @return The created label as a Sprite image
     */
    public static Sprite createLabel(final String text, final Font font,
            final int color) {
        // Calculate the width and height of the label from the font
        final int width = font.stringWidth(text);
        final int height = font.getHeight();

        // Create a blank (white) image and draw the text on it
        final Image pattern = Image.createImage(width, height);
        // A mutable image starts opaque white, so any white pixel left after drawing is
        // background.
        final Graphics pattern_graphics = pattern.getGraphics();
        pattern_graphics.setFont(font);
        pattern_graphics.setColor(color);
        pattern_graphics.drawString(text, 0, 0, Graphics.TOP | Graphics.LEFT);

        // Loop through the pixels of the image: white pixels become
        // transparent, all others get the font color
        final int[] data = new int[width * height];
        // getRGB returns ARGB values, so opaque white reads as 0xFFFFFFFF.
        pattern.getRGB(data, 0, width, 0, 0, width, height);
        int test = 0;
        for (int i = 0; i < data.length; i++) {
            // Check if the pixel is opaque white
            if (data[i] == 0xFFFFFFFF) {
                // Opaque white becomes fully transparent (alpha 0).
                data[i] = 0x00000000;
            } else {
                // Calculates the transparency by getting the transparency of
                // each area and the summing it together
                blueComponent = data[i] & maskForBlue;
                greenComponent = (data[i] & maskForGreen) >> 8;
                redComponent = (data[i] & maskForRed) >> 16;
                // The darker the pixel, the more opaque: 255 less the mean of the channels, in the
                // top byte. & binds before |, so the pixel becomes that top byte plus the low 24
                // bits of color.
                final int alpha = (255 - (blueComponent + greenComponent + redComponent) / 3) << 24;
                // Only the first 20 non-white pixels are printed; test counts them.
                if (test < 20) {
                    System.out.println("alpha: " + alpha);
                    System.out.println("maskForBlue " + blueComponent);
                    System.out.println("maskForGreen " + greenComponent);
                    System.out.println("maskForRed " + redComponent);
                    System.out.println("initial data: " + data[i]);
                }
                // Change color of this pixel (keep the computed alpha and add
                // given font color)
                data[i] = alpha & maskForAlpha | color & maskForColor;
                if (test < 20) {
                    test++;
                    System.out.println("final data: " + data[i] + "\n");
                }
            }
        }

        // Create the label image
        final Image labelImage = Image.createRGBImage(data, width, height, true);
        Main.log("New label created with text " + "\"" + text + "\"" + ", width"
                + width + ", height " + height);

        // create a new sprite object from the label image
        return new Sprite(labelImage);
    }

    /**
     * create a rectangle of given color, width, and height
     * 
     * @param width
     *            width in pixels
     * @param height
     *            height in pixels
     * @param argb
     *            color as integer
     * @return an Image object of the rectangle
     */
    public Image getRectangle(final int width, final int height, final int argb) {
        // Every pixel gets the same ARGB value, and its alpha byte is kept because processAlpha is
        // true.
        final int[] data = new int[width * height];
        for (int i = 0; i < data.length; i++)
            data[i] = argb;

        return Image.createRGBImage(data, width,
                height, true);
    }

}
