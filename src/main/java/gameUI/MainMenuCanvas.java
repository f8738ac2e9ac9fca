/*
 * Shows a full-screen menu of six entries, drawn into an off-screen image with an arrow beside the
 * 1-based selectedIndex and a ConfirmDialog drawn on top. The constructor starts an OpenTransition
 * thread; startTransition sets up closing bars and starts a CloseTransition thread toward the
 * target screen. While transitioning is true, paint covers the screen with grey bars and
 * keyPressed ignores every key. Up and down move the selection with wrap-around, and FIRE opens
 * the chosen screen. "Create role" and "exit" first show the dialog, where choice 1 proceeds and
 * choice 2 hides it.
 */
package gameUI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ConfirmDialog;
import unnamed.Game;

public final class MainMenuCanvas extends Canvas {
	/**
	 * Runs from 1 to menuCount, not from 0, so the arrow row is selectedIndex - 1.
	 */
	private int selectedIndex,/* 当前选中菜单项的索引,用于记录当前选中的菜单项 */
	menuCount;
	/* 菜单项的数量 */

	private ConfirmDialog menuPanel;/* 一个确认对话框,用于显示确认或取消的选项 */
	private String[] menuItems;/* 一个字符串数组,用于存储菜单项的文本内容，如“开始游戏”、“游戏帮助”、“退出游戏”等 */
	private Image backBuffer;/* 用于双缓冲的图像对象，双缓冲技术可以避免在绘图过程中出现闪烁，提高游戏的流畅性 */

	private Graphics backGraphics;/* 与 backBuffer 关联的图形上下文，用于在 backBuffer 上绘图 */
	/**
	 * Set true in the constructor and in startTransition; nothing in this class sets it back to
	 * false.
	 */
	boolean transitioning;/* 是否正在播放切换动画 */
	            private int frameCount;
	        int frameHeight;
	        /**
	         * Height of each grey bar; equal to frameHeight, the bars touch and cover the screen,
	         * and at 1 they are thin lines.
	         */
	        int fillHeight;
	private int menuTop;/* 第一个菜单项的顶部位置 */

	// 在构造方法中初始化菜单面板(menuPanel)和菜单项顶部位置(menuTop)，并创建一个新的线程来执行动画，模拟菜单的过渡效果
	public MainMenuCanvas() {
		this.selectedIndex = 1;
		this.menuCount = 6;
		this.menuItems = new String[] { "开始游戏", "游戏设置", "角色信息", "创建角色", "游戏帮助", "退出游戏" };

		this.setFullScreenMode(true);

		this.backBuffer = Image.createImage(Game.screenWidth, Game.screenHeight);
		this.backGraphics = this.backBuffer.getGraphics();

		this.menuPanel = new ConfirmDialog(Game.screenWidth, Game.screenHeight, Game.font);
		// Centres six rows of height fontHeight + 5 by starting three rows above mid-height, e.g.
		// a 320-pixel canvas with fontHeight 16 gives 160 - 63 = 97.
		this.menuTop = this.getHeight()/*canvas添加的*/ / 2 - 3 * (Game.fontHeight + 5);

		this.transitioning = true;
		this.frameCount = 30;
		                // Integer spacing between bars, e.g. 320 / 30 = 10, so bars start at y =
		                // 0, 10, ..., 300.
		                this.frameHeight = Game.screenHeight / frameCount;
		                // Opening starts with full-height bars, so the screen begins fully
		                // covered.
		                fillHeight = frameHeight;

		new Thread(new OpenTransition(this)).start();
	}
	/**
	 * 启动菜单的过渡效果动画
	 * 过渡效果指的是菜单在切换到其他界面时的动画效果。
	 * 通过不断绘制填充矩形来模拟这个过渡效果（比如逐渐填充屏幕，实现从一个菜单到另一个界面的平滑过渡）
	 */
	private void startTransition(final Displayable displayable) {
		this.transitioning = true;
		this.frameCount = 30;
		this.frameHeight = Game.screenHeight / frameCount;
		// Closing starts from 1-pixel bars, so the menu stays almost fully visible at first.
		this.fillHeight = 1;
		new Thread(new CloseTransition(this, displayable)).start();
	}

	/**
	 * 绘制菜单项
	 * 绘制菜单箭头
	 * 绘制确认对话框
	 */
	protected final void paint(Graphics graphics) {
		// draw background colour
		final Graphics g = this.backGraphics;

		g.setColor(0xa7a7a7);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		// draw background image
		this.backGraphics.drawImage(Game.backgroundImage, Game.screenWidth / 2, Game.screenHeight / 2,
				Graphics.HCENTER | Graphics.VCENTER);

		// draw menu item
		for (int iLoop = 0; iLoop < this.menuItems.length; iLoop++) {
			// MIDP setColor ignores the high byte, so this draws RGB cbb99d.
			this.backGraphics.setColor(0xffcbb99d);
			this.backGraphics.setFont(Game.font);
			this.backGraphics.drawString(this.menuItems[iLoop], Game.screenWidth / 2, this.menuTop + (Game.fontHeight + 5) * iLoop,
					Graphics.TOP | Graphics.HCENTER);
		}

		// draw menu arrow
		this.backGraphics.drawImage(Game.arrowImage, Game.screenWidth / 2 - Game.cjkCharWidth * 3,
				this.menuTop + (Game.fontHeight + 5) * (this.selectedIndex - 1) + 8, Graphics.VCENTER | Graphics.HCENTER);

		// draw menu info panel
		this.menuPanel.paint(this.backGraphics);


        // 正在切换时绘制遮盖条
        if (this.transitioning) {
            // 使用 for 循环绘制多个重复的矩形
            for (int i = 0; i <= frameCount; i++) {
                g.setColor(0xa7a7a7); // 设置颜色
                // The bars are drawn after the dialog, so during a transition they cover
                // everything, including the dialog.
                g.fillRect(0, i * frameHeight, Game.screenWidth, fillHeight); // 填充矩形
            }
        }

		// dump BackBuffer to screen
		graphics.drawImage(this.backBuffer, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
	// 屏幕上的所有绘制操作（如菜单箭头、菜单项的文本等）都是在 backBuffer 上进行的，然后一次性将其内容绘制到屏幕上
	// 在 paint 方法中，所有绘制操作完成后，最后调用 graphics.drawImage(backBuffer, ...)，将 backBuffer 中的图像数据绘制到屏幕上

	/**
	 * 根据按键返回不同菜单选项的内容
	 */
	public final void keyPressed(int keyCode) {
		//如果 transitioning 为 true，说明正在进行屏幕切换动画，此时不响应任何按键操作
		if (this.transitioning) {
			return;
		}

		// handle game key events...
		final int action = this.getGameAction(keyCode);

		// The dialog gets the key first, but the switch below still runs; the movement cases check
		// visibility so they do not also move the menu arrow.
		if(this.menuPanel.isVisible()){
			this.menuPanel.handleKey(action);
		}

		switch (action) {
		case Canvas.UP:
			//如果对话框不可见，选中的项应该减1
			if (!this.menuPanel.isVisible()) {
				this.selectedIndex--;
			}
			break;
		// LEFT jumps to the first entry and RIGHT to the last.
		case Canvas.LEFT://2
			if (!this.menuPanel.isVisible()) {
				this.selectedIndex = 1;
			}
			break;
		case Canvas.RIGHT://5
			if (!this.menuPanel.isVisible()) {
				this.selectedIndex = this.menuCount;
			}
			break;
		case Canvas.DOWN:
			if (!this.menuPanel.isVisible()) {
				this.selectedIndex++;
			}
			break;
		case Canvas.FIRE://8
			// While the dialog is shown, FIRE acts on its choice instead of opening a menu entry.
			if (this.menuPanel.isVisible()) {//对话框可见
				if (this.menuPanel.getChoice() == 1) {
					// The return skips the wrap check and repaint, since the close transition
					// takes over the drawing.
					if (this.selectedIndex == 4/*创建角色*/) {
						this.startTransition(new CreateRoleForm());
						return;
					} else if (this.selectedIndex == 6/*退出游戏*/) {
						// Exit switches straight to SplashCanvas without a transition, and the
						// dialog is not hidden first.
						Game.midlet.setCurrent(new SplashCanvas());
					}
				} else if (this.menuPanel.getChoice() == 2) {
					this.menuPanel.setVisible(false);//对话框不可见
				}
				break;
			}

			// normal menu item...
			switch (selectedIndex) {
			case 1://开始游戏
				this.startTransition(new ModeSelectCanvas());
				break;
			case 2://游戏设置
				this.startTransition(new IntroCanvas());
				break;
			case 3://角色信息
				this.startTransition(new RoleInfoScreen());
				break;
			case 4://创建角色
				this.menuPanel.setMessage("原角色信息将丢失,是否继续");
				// Choice 2 is preset, so pressing FIRE right away hides the dialog without acting.
				this.menuPanel.setChoice(2);
				this.menuPanel.setVisible(true);
				break;
			case 5://游戏帮助
				this.startTransition(new HelpCanvas());
				break;
			case 6://退出游戏
				this.menuPanel.setMessage("确定退出");
				this.menuPanel.setChoice(2);
				this.menuPanel.setVisible(true);
				break;
			}

			break;
		}

		// Wraps the selection: 0 becomes 6 and 7 becomes 1.
		if (this.selectedIndex < 1) {
			this.selectedIndex = this.menuCount;
		} else if (this.selectedIndex > this.menuCount) {
			this.selectedIndex = 1;
		}

		this.repaint();//调用 repaint() 方法，通知系统重绘当前屏幕，重新绘制界面，以反映用户的选择或操作
	}
}
