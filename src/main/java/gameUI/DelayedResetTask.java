/*
 * Waits half a second, then disconnects Game.humanSeat, even if the sleep is interrupted.
 */
package gameUI;

import unnamed.Game;

final class DelayedResetTask implements Runnable {
	@Override
	public final void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		Game.humanSeat.disconnect();
	}
}
