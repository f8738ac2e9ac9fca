package gameUI;

/**
 * Opening strips of the main menu: they shrink from frameHeight to nothing, then the menu takes
 * keys.
 */
final class OpenTransition implements Runnable {
	private final MainMenuCanvas menu;

	OpenTransition(MainMenuCanvas menu) {
		this.menu = menu;
	}

	public final void run() {
		while (this.menu.fillHeight > 0) {
			this.menu.repaint();
			try {
				Thread.sleep(40L);
			} catch (InterruptedException e) {
			}
			this.menu.fillHeight--;
		}
		this.menu.transitioning = false;
		this.menu.repaint();
	}
}
