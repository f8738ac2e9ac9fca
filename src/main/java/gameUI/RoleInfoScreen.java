/*
 * Shows the local player's profile statistics from Game.menu over the background image, drawn in
 * an off-screen buffer and then copied to the screen; the left soft key returns to a new main
 * menu.
 */
package gameUI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Game;
import unnamed.Menu;

/*
 * 角色信息
 */
public final class RoleInfoScreen extends Canvas {
	private Image buffer;
	private Graphics bufferGraphics;

	public RoleInfoScreen() {
		this.setFullScreenMode(true);
		this.buffer = Image.createImage(Game.screenWidth, Game.screenHeight);
		this.bufferGraphics = this.buffer.getGraphics();
	}

	protected final void paint(Graphics screenGraphics) {
		final Graphics g = this.bufferGraphics;
		// The grey fill covers screen areas that the centred background image does not reach.
		g.setColor(0xa7a7a7);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		g.drawImage(Game.backgroundImage, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// The arrow, turned 180 degrees, sits in the bottom-left corner of the layout.
		g.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT180,
				(Game.screenWidth - Game.layoutWidth) / 2 + 2, (Game.screenHeight + Game.layoutHeight) / 2 - 2, Graphics.LEFT | Graphics.BOTTOM);
		g.setFont(Game.font);
		g.setColor(0xff148747);
		// Two pixels below the top of the centred layout area.
		final int top = (Game.screenHeight - Game.layoutHeight) / 2 + 2;
		g.drawString("角色信息", Game.screenWidth / 2, top, Graphics.TOP | Graphics.HCENTER);
		final Menu m = Game.menu;
		// Without a profile only the title is drawn.
		if (m != null) {
			final String[] lines = { "角色: " + m.name, "积分: " + m.score, "总局数: " + m.totalGames,
					"胜: " + m.wins + "  负: " + m.losses,
					"地主: " + m.landlordGames + "局 胜" + m.landlordWins,
					"农民: " + m.farmerGames + "局 胜" + m.farmerWins, "逃跑: " + m.escapes };
			g.setColor(0xffcbb99d);
			// Rows start 30 pixels below the title, one font height plus 5 apart.
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], (Game.screenWidth - Game.layoutWidth) / 2 + 20, top + 30 + i * (Game.fontHeight + 5),
						Graphics.TOP | Graphics.LEFT);
			}
		}
		// The buffer is screen-sized, so centring it puts it at the origin.
		screenGraphics.drawImage(this.buffer, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	public final void keyPressed(int keyCode) {
		// Only the left soft key acts; every other key is ignored.
		if (Game.isLeftSoftKey(keyCode)) {
			Game.midlet.setCurrent(new MainMenuCanvas());
		}
	}
}
