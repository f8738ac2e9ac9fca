package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Popup {

  private String text;
  protected long delayMillis = 1000L;
  protected boolean visible;
  private int screenWidth;
  private int screenHeight;
  private Font font = null;
  private Thread countdown;

  public final boolean isVisible() {
    return visible;
  }

  public final void setVisible(boolean visible2) {
    visible = visible2;
  }

  public final void setText(String text2) {
    text = text2;
  }

  /**
   * Starts a CountdownTask thread for this popup. A call while one still counts only resets its
   * delay, so a single thread counts it down.
   */
  public final void setDelay(long delayMillis2) {
    delayMillis = delayMillis2;
    if (countdown == null || !countdown.isAlive()) {
      countdown = new Thread(new CountdownTask(this));
      countdown.start();
    }
  }

  public final void paint(Graphics graphics) {
    if (!visible) {
      return;
    }
    // Both image and text are centred on the screen. The text sits 10 px above its centre.
    graphics.drawImage(Game.backImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
    graphics.setColor(0xb45e9a);
    graphics.setFont(font);
    graphics.drawString(text, screenWidth / 2, screenHeight / 2 - 10, Graphics.TOP | Graphics.HCENTER);
  }

  public Popup(int screenWidth, int screenHeight, Font font) {
    this.font = font;
    visible = false;
    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;
  }
}
