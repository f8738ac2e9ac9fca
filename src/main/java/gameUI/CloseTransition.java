package gameUI;

import javax.microedition.lcdui.Displayable;

import unnamed.Game;

/**
 * Closing strips of the main menu: they grow from 1 pixel to frameHeight, covering the screen,
 * then the next displayable is shown.
 */
final class CloseTransition implements Runnable {
	private final MainMenuCanvas menu;
	private final Displayable next;

	CloseTransition(MainMenuCanvas menu, Displayable next) {
		this.menu = menu;
		this.next = next;
	}

	public final void run() {
		while (this.menu.fillHeight < this.menu.frameHeight) {
			this.menu.repaint();
			try {
				Thread.sleep(40L);
			} catch (InterruptedException e) {
			}
			this.menu.fillHeight++;
		}
		this.menu.repaint();
		Game.midlet.setCurrent(this.next);
	}
}
