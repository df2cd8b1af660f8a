/*
 * The contract for a screen: it takes resources, paints at an x and y offset, receives pointer
 * press, release and drag, and can refresh its resources.
 */
package com.valtato.tankdefense.connection;

import com.valtato.tankdefense.engine.Resources;

import javax.microedition.lcdui.Graphics;

public interface ViewInterface {
  public void initResources(Resources res);

  public void paint(Graphics g, int magnitudeX, int magnitudeY);

  public boolean pointerPressed(int x, int y);

  public boolean pointerReleased(int x, int y);

  public boolean pointerDragged(int x, int y);

  public void refreshResources();
}
