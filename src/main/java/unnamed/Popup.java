package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class Popup {

  private String text;
  protected long delayMillis = 1000L;
  protected boolean visible;
  private int posX;
  private int posY;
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
    // Both image and text are centred on half the given position. For example, posX 240 puts them
    // at x 120. The text sits 10 px above that point.
    graphics.drawImage(Game.backImage, posX / 2, posY / 2, Graphics.HCENTER | Graphics.VCENTER);
    graphics.setColor(0xb45e9a);
    graphics.setFont(font);
    graphics.drawString(text, posX / 2, posY / 2 - 10, Graphics.TOP | Graphics.HCENTER);
  }

  public Popup(int i, int j, Font font1) {
    font = font1;
    visible = false;
    posX = i;
    posY = j;
  }
}
