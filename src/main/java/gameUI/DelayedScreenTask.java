/*
 * Waits 1.5 seconds, then shows a new MainMenuCanvas, even if the sleep is interrupted.
 */
package gameUI;

import unnamed.Game;

final class DelayedScreenTask implements Runnable {
	@Override
	public final void run() {
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
		Game.midlet.setCurrent(new MainMenuCanvas());
	}
}
