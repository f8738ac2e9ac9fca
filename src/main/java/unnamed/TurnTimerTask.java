package unnamed;

import java.util.TimerTask;

final class TurnTimerTask extends TimerTask {
  private boolean warnPending = true;
  private final ClientSession session;

  TurnTimerTask(ClientSession session) {
    this.session = session;
  }

  @Override
  public final void run() {
    session.timeLeft--;
    // Vibrate once when a third of the time limit is left on the local player's turn
    if (session.timeLeft < session.timeLimit / 3 && warnPending && Game.humanSeat.myTurn) {
      // Cleared here so the warning vibrates at most once for the life of this task.
      warnPending = false;
      Game.musicPlayer.vibrate(200);
    }
    if (session.timeLeft <= 0) {
      session.timedOut = true;
      // The timer is stopped before the timeout handler runs.
      session.stopTimer();
      session.onTimeout();
    }
  }
}
