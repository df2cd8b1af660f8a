/*
 * Maps a 2-D vector to one of 16 direction sprite numbers, counted clockwise from up. It finds the
 * number by comparing the vector's slope with a table of sector-border tangents scaled by 1024.
 * The other two methods only print to standard output: one prints the border tangents and the
 * other prints a Java array literal of animation sequences.
 */
package com.valtato.tankdefense.engine;

public abstract class Calc {
  /** sprites should be assigned to turn numbers in 0-15 range
   * turn times must be 22,5 gradusov */
  public static int UP = 0;
  public static int UP_UP_RIGHT = 1;
  public static int UP_RIGHT = 2;
  public static int UP_RIGHT_RIGHT = 3;
  public static int RIGHT = 4;
  public static int DOWN_RIGHT_RIGHT = 5;
  public static int DOWN_RIGHT = 6;
  public static int DOWN_DOWN_RIGHT = 7;
  public static int DOWN = 8;
  public static int DOWN_DOWN_LEFT = 9;
  public static int DOWN_LEFT = 10;
  public static int DOWN_LEFT_LEFT = 11;
  public static int LEFT = 12;
  public static int UP_LEFT_LEFT = 13;
  public static int UP_LEFT = 14;
  public static int UP_UP_LEFT = 15;

  /**
   * Each row holds a sector border as tangent times 1024, and the sprite number for a slope just
   * below that border. The rows must stay in ascending order, because the lookup takes the first
   * border above the slope.
   */
  private static int[][] tangentX1024ToSpriteNumber = new int[][] {
 { -5147, UP }, 
 { -1532, UP_UP_RIGHT }, 
 { -684, UP_RIGHT },
      {-203, UP_RIGHT_RIGHT}, 
      {203, RIGHT}, 
      {684, DOWN_RIGHT_RIGHT},
      {1532, DOWN_RIGHT},
      {5147, DOWN_DOWN_RIGHT} };


  /** tg values for sector's borders:
   tg 22.5g =  0.4142135623730950488
   tg 67.5g = 2.4142135623730950488
   tg 112.5g = -2.4142135623730950488
   tg 157.5g = -0.4142135623730950488
   tg 202.5g = 0.4142135623730950488
   tg 247.5g = 2.4142135623730950488
   tg 292.5g = -2.4142135623730950488
   */
  public static void calculateTangentsForSectors() {
    // Prints the tangents of π/16, 3π/16 and so on up to 15π/16, times 1024 and truncated toward
    // zero; for example, tan(π/16)·1024 ≈ 203.7 prints as 203.
    double angle = Math.PI/16;
    double increment = Math.PI/8;
    for (int i = 1; i <= 8; i++) {
      int tg = (int)(Math.tan(angle)*1024);
      System.out.print("{ "+tg+", "+(i-1)+" } , ");
      System.out.println();
      angle += increment;
    }
  }


  public static int vectorToSpriteNumber(int x, int y) {
    // When x is 0 the slope is an infinity whose sign follows y, while 0/0 gives NaN, which passes
    // no row and so yields DOWN.
    double tg = y / (double)x * 1024.0;
    if (tg == Double.NEGATIVE_INFINITY) {
      return UP;
    }
    if (tg == Double.POSITIVE_INFINITY) {
      return DOWN;
    }

    // tangents above the last border belong to the nearly vertical downward sector
    int spriteNum = DOWN;
    for (int i = 0; i < 8; i++) {
      // For x=10, y=5 the slope is 512; the first border above it is 684, so the result is
      // DOWN_RIGHT_RIGHT (5).
      if (tg < tangentX1024ToSpriteNumber[i][0]) {
        spriteNum = tangentX1024ToSpriteNumber[i][1];
        break;
      }
    }

    // The slope alone cannot tell opposite directions apart, so negative x turns the result half a
    // circle: x=-10, y=0 gives RIGHT (4), then (4+8)%16 = 12, LEFT.
    if (x < 0) {
      spriteNum = (spriteNum + 8) % 16;
    }
    return spriteNum;
  }


  /**
   * Prints one row per direction: turnsInOneState copies of i, then as many of i+16. For example,
   * 2 gives {3, 3, 19, 19 } when i is 3, and 0 gives a row holding only i+16.
   */
  public static void generateAnimationSequences(int turnsInOneState) {
    final String sequenceOpener = "{";
    final String comma = ", ";
    final String sequenceCloser = " }";
    final String arrayNameOpener = "public static int[][] sequences = {\n";
    final String totalCloser = "};";

    System.out.println(arrayNameOpener);
    for (int i = 0; i < 16; i++) {
      System.out.print("	" + sequenceOpener);
      for (int d = 0; d < turnsInOneState; d++) {
        System.out.print("" + i + comma);
      }
      for (int d = 0; d < turnsInOneState-1; d++) {
        System.out.print("" + (i + 16) + comma);
      }
      System.out.print("" + (i + 16) + sequenceCloser);
      System.out.println( (i == 15 ? "" : comma) );
    }
    System.out.println(totalCloser);
  }

}
