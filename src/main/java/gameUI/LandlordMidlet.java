package gameUI;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Game;
import unnamed.UserInfoStore;

/**
 * The MIDlet: sets the screen metrics as SplashCanvas does, loads the profile and opens the first
 * screen, CreateRoleForm while there is no profile, else the main menu.
 */
public final class LandlordMidlet extends MIDlet {
	private Display display;

	protected final void startApp() {
		if (this.display != null) {
			return;
		}
		this.display = Display.getDisplay(this);
		Game.midlet = this;
		final Canvas probe = new Canvas() {
			protected void paint(Graphics g) {
			}
		};
		probe.setFullScreenMode(true);
		Game.screenWidth = probe.getWidth();
		Game.screenHeight = probe.getHeight();
		Game.layoutWidth = Math.min(Game.screenWidth, 240);
		Game.layoutHeight = Math.min(Game.screenHeight, 320);
		Game.musicPlayer.playLoop("bg.mid");
		Game.menu = UserInfoStore.loadUserInfo();
		this.setCurrent(Game.menu == null ? (Displayable) new CreateRoleForm() : new MainMenuCanvas());
	}

	protected final void pauseApp() {
	}

	protected final void destroyApp(boolean unconditional) {
		Game.musicPlayer.stop();
	}

	public final void setCurrent(Displayable displayable) {
		this.display.setCurrent(displayable);
	}

	/**
	 * Shows the next screen first and the alert over it: MicroEmulator drops most keys of a canvas
	 * shown with setCurrent(alert, canvas) straight after a TextBox.
	 */
	public final void setCurrent(final Alert alert, final Displayable next) {
		this.display.setCurrent(next);
		this.display.callSerially(new Runnable() {
			public void run() {
				LandlordMidlet.this.display.setCurrent(alert, next);
			}
		});
	}

	public final void exit() {
		this.destroyApp(true);
		this.notifyDestroyed();
	}
}
