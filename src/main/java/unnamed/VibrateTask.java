/*
 * Vibrates the device in repeated pulses, each followed by a sleep one and a half times the pulse
 * length, so 200 ms pulses leave 300 ms gaps.
 */
package unnamed;

import javax.microedition.lcdui.Display;

final class VibrateTask implements Runnable {

  private int remaining;
  private final int millis;

  VibrateTask(int milliseconds) {
    millis = milliseconds;
    remaining = 3;
  }

  @Override
  public final void run() {
    do {
      Display.getDisplay(Game.midlet).vibrate(millis);
      try {
        Thread.sleep(millis + millis / 2);
      } catch (InterruptedException interruptedexception) {
        interruptedexception.printStackTrace();
      }
      // Counting down from 3 to -1 in a do-while gives four pulses.
      remaining--;
    } while (remaining >= 0);
  }
}
