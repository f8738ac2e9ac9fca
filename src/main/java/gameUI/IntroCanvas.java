package gameUI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Game;

public final class IntroCanvas extends Canvas {

	private Image backBuffer;
	private Graphics backGraphics;
	private AnimatedSprite sprite;

	/**
	 * 初始化游戏界面,创建示例并设置关键参数...
	 */
	public IntroCanvas() {
		// 设置全屏模式,初始化 backBuffer、backGraphics 和 sprite 变量,设置 sprite 初始状态...
		this.setFullScreenMode(true);

		// Off-screen buffer of Game.screenWidth by Game.screenHeight pixels; each paint composes
		// here, then copies it to the screen in one draw.
		this.backBuffer = Image.createImage(Game.screenWidth, Game.screenHeight);
		this.backGraphics = this.backBuffer.getGraphics();

		this.sprite = new AnimatedSprite(
				Game.screenWidth, Game.screenHeight);
		this.sprite.setFrame(0);
		this.sprite.setActive(true);
	}

	protected final void paint(Graphics graphics) {
		// 绘制游戏背景、示例动画、箭头图标...
		final Graphics g = this.backGraphics;

		// draw background colour
		g.setColor(0xa7a7a7);
		// The buffer is reused between paints, so it is filled first to erase the previous frame.
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		// draw background image
		backGraphics.drawImage(Game.backgroundImage, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

		// draw sprite animation
		this.sprite.paint(this.backGraphics);

		// draw arrow
		backGraphics.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT180, (Game.screenWidth - Game.layoutWidth) / 2 + 2, (Game.screenHeight + Game.layoutHeight) / 2 - 2, Graphics.BOTTOM | Graphics.LEFT);

		// dump BackBuffer to screen
		graphics.drawImage(this.backBuffer, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
	}

	/**
	 * Switching to the main menu does not return; the key still reaches the sprite and this canvas
	 * repaints.
	 */
	public final void keyPressed(int keyCode) {
		// 处理按键事件,检查是否按下了左软键,如果是则切换到主菜单...
		if (Game.isLeftSoftKey(keyCode)) {
			// use left key to back to main menu
			Game.midlet.setCurrent(new MainMenuCanvas());
		}

		this.sprite.handleKey(this.getGameAction(keyCode));

		this.repaint();
	}

}
