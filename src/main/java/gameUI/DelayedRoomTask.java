/*
 * Waits half a second, then makes Game.humanSeat leave its room, even if the sleep is interrupted.
 */
package gameUI;

import unnamed.Game;

final class DelayedRoomTask implements Runnable {
	@Override
	public final void run() {
		try {
			Thread.sleep(500L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		Game.humanSeat.leaveRoom();
	}
}
