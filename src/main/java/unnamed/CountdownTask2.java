package unnamed;

import java.util.TimerTask;

final class CountdownTask2 extends TimerTask {
  private boolean warnPending = true;
  private final ClientSession s;

  CountdownTask2(ClientSession s1) {
    s = s1;
  }

  @Override
  public final void run() {
    s.timeLeft--;
    // Vibrate once when a third of the time limit is left on the local player's turn
    if (s.timeLeft < s.timeLimit / 3 && warnPending && Game.humanSeat.myTurn) {
      // Cleared here so the warning vibrates at most once for the life of this task.
      warnPending = false;
      Game.musicPlayer.vibrate(200);
    }
    if (s.timeLeft <= 0) {
      s.timedOut = true;
      // The timer is stopped before the timeout handler runs.
      s.stopTimer();
      s.onTimeout();
    }
  }
}
