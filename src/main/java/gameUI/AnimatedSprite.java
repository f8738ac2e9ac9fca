package gameUI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Game;

/**
 * The settings control. The one setting is the music, Game.soundEnabled: frame 0 shows it off,
 * frame 1 on. LEFT, RIGHT and FIRE switch it while the control is active.
 */
final class AnimatedSprite {
	private final int width;
	private final int height;
	private int frame;
	private boolean active;

	AnimatedSprite(int width, int height) {
		this.width = width;
		this.height = height;
	}

	final void setFrame(int frame) {
		this.frame = frame;
	}

	/** Activating shows the current state of the setting. */
	final void setActive(boolean active) {
		this.active = active;
		if (active) {
			this.frame = Game.soundEnabled ? 1 : 0;
		}
	}

	final void handleKey(int gameAction) {
		if (!this.active || (gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT && gameAction != Canvas.FIRE)) {
			return;
		}
		switchMusic();
		this.frame = Game.soundEnabled ? 1 : 0;
	}

	/** Switches the music on or off; the background loop follows (also key 7 at the table). */
	static void switchMusic() {
		Game.soundEnabled = !Game.soundEnabled;
		if (Game.soundEnabled) {
			Game.musicPlayer.play();
		} else {
			Game.musicPlayer.stop();
		}
	}

	final void paint(Graphics g) {
		final int y = this.height / 2;
		g.setFont(Game.font);
		g.setColor(0xffcbb99d);
		g.drawString("音乐设置", this.width / 2, y - Game.fontHeight - 10, Graphics.TOP | Graphics.HCENTER);
		g.setColor(this.frame == 1 ? 0xff148747 : 0xffb45e9a);
		g.drawString(this.frame == 1 ? "开" : "关", this.width / 2, y, Graphics.TOP | Graphics.HCENTER);
		g.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT180, this.width / 2 - Game.cjkCharWidth * 2,
				y + Game.fontHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(Game.arrowImage, this.width / 2 + Game.cjkCharWidth * 2, y + Game.fontHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);
	}
}
