/*
 * Plays MIDI resources from /audio/ with two players: one for a looping background track and one
 * for short effects. playLoop only prepares the loop player, and play then realizes, prefetches
 * and starts it, while stop pauses it. Effects and vibration do nothing unless Game.soundEnabled
 * is set.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class MusicPlayer {

  private InputStream is1;
  private Player p1;
  private InputStream is2;
  private Player p2;

  public MusicPlayer() {
  }

  public final void vibrate(int milliseconds) {
    if (!Game.soundEnabled) {
      return;
    }
    new Thread(new VibrateTask(milliseconds)).start();
  }

  public final void playEffect(String s1) {
    if (!Game.soundEnabled) {
      return;
    }
    // Locked so overlapping effect calls each close the previous stream and player before
    // replacing them.
    synchronized (this) {
      if (is2 != null) {
        try {
          is2.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      is2 = getClass().getResourceAsStream("/audio/" + s1);
      try {
        if (p2 != null) {
          p2.close();
        }
        p2 = Manager.createPlayer(is2, "audio/midi");
        p2.start();
      } catch (IOException ioexception) {
        ioexception.printStackTrace();
      } catch (MediaException mediaexception) {
        mediaexception.printStackTrace();
      }
    }
  }

  public final void playLoop(String s1) {
    if (is1 != null) {
      try {
        is1.close();
      } catch (IOException ioexception) {
        ioexception.printStackTrace();
      }
    }
    is1 = getClass().getResourceAsStream("/audio/" + s1);
    try {
      if (p1 != null) {
        p1.close();
      }
      p1 = Manager.createPlayer(is1, "audio/midi");
      // A loop count of -1 repeats the track until it is stopped.
      p1.setLoopCount(-1);
    } catch (IOException ioexception) {
      ioexception.printStackTrace();
      p1 = null;
    } catch (MediaException mediaexception) {
      mediaexception.printStackTrace();
      // On a media error the player is cleared, so play does nothing until another playLoop
      // succeeds.
      if (p1 != null) {
        p1.close();
      }
      p1 = null;
    }
  }

  public final void play() {
    if (p1 != null) {
      try {
        p1.realize();
        p1.prefetch();
        p1.start();
      } catch (MediaException mediaexception) {
        mediaexception.printStackTrace();
        p1.close();
        p1 = null;
      }
    }
  }

  public final void stop() {
    if (p1 != null) {
      try {
        p1.stop();
      } catch (MediaException ignore) {
      }
    }
  }
}
