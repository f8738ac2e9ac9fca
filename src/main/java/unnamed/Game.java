/*
 * Holds global game state as static fields: the midlet and canvas, screen sizes, seat references,
 * round counters, and shared images, font, music player and timer. The static initializer loads
 * three images from resources and measures the small monospace font by the width of one CJK
 * character. It also starts a GcTask on the shared timer every ten seconds. Two helpers map raw
 * key codes to the soft keys.
 */
package unnamed;

import gameUI.GameScreen;
import gameUI.LandlordMidlet;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

// Game constants, shared assets, and the local seat cache.
public final class Game {

  public static LandlordMidlet midlet;
  public static GameScreen gameCanvas = null;
  public static int screenWidth;
  public static int screenHeight;
  public static int layoutWidth;
  public static int layoutHeight;
  public static Image backgroundImage, arrowImage, backImage;
  public static GameData gameData = new GameData();
  public static final Font font;
  public static final int cjkCharWidth;
  public static final int fontHeight;
  public static Menu menu = null;
  public static int mode;
  public static ClientSession humanSeat = null;
  public static ClientSession leftSeat = null;
  public static ClientSession rightSeat = null;
  public static byte pendingBytes[];
  public static int dealerIndex = 0;
  public static int readySeats = 0;
  public static int bidLevel = 0;
  public static boolean soundEnabled = false;
  public static MusicPlayer musicPlayer = new MusicPlayer();
  public static int selectedIndex = 0;
  public static Timer gameTimer = new Timer();

  static {
    try {
      backgroundImage = Image.createImage("/background.png");
      arrowImage = Image.createImage("/arrow.png");
      backImage = Image.createImage("/back.png");
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
    }
    font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    cjkCharWidth = font.stringWidth("底");
    fontHeight = font.getHeight();
    gameTimer.schedule(new GcTask(), 0L, 10000L);
  }

  public static boolean isLeftSoftKey(int key) {
    // Either code counts as the left soft key, and isRightSoftKey accepts -7 or -22 the same way.
    return key == -6 || key == -21;
  }

  public static boolean isRightSoftKey(int key) {
    return key == -7 || key == -22;
  }
}
