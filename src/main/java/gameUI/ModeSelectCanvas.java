/*
 * Shows a full-screen menu that first lists three play modes and, for the two- and three-player
 * modes, a second list to join or create a room. Each paint draws the background, a rotated arrow
 * in the lower-left corner of the layout area, a pointer beside the selected row and the current
 * list into an off-screen image, then copies that image to the screen. Key presses move the
 * selection with wrap-around, switch between the mode list and a room list, or set Game.mode and
 * replace the current display with another canvas. Building the canvas clears the shared bid,
 * dealer and ready counters and resets each seat that already exists.
 */
package gameUI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Game;

public final class ModeSelectCanvas extends Canvas{
	
	
	/**
	 * Index of the highlighted row in whichever list is showing; keyPressed brings it back into
	 * that list's range after every key.
	 */
	private int selected = 0;
	private String[] modeNames = {"单人模式","双人模式","三人模式"};
	private String[] roomNames = {"加入房间","创建房间"};
	/** 1,双人房间菜单， 2,三人房间菜单,3,模式选择页面 */
	private int screen = 3;
	/**
	 * Each row is fontHeight+5 tall, and mode rows start two row heights above mid-height.
	 * Example: screenHeight 320 and fontHeight 16 give rows at 118, 139 and 160.
	 */
	private int modeRowY = Game.screenHeight/2 - ((Game.fontHeight+5)<<1);
	/**
	 * Room rows start one row height above mid-height. With screenHeight 320 and fontHeight 16
	 * that gives 139 and 160, the same heights as the second and third mode rows.
	 */
	private int roomRowY = Game.screenHeight/2 - ((Game.fontHeight+5));
	
	/**
	 * Everything is drawn here first and then reaches the screen in a single drawImage call.
	 */
	private Image buffer;
	private Graphics bufferGraphics;
	
	public ModeSelectCanvas() {
	
		this.setFullScreenMode(true);
		// Game.screenWidth and Game.screenHeight serve as buffer width and height throughout paint.
		this.buffer = Image.createImage(Game.screenWidth,Game.screenHeight);
		this.bufferGraphics = buffer.getGraphics();
		
		//重置标记
		Game.bidLevel = 0;
		Game.dealerIndex = 0;
		Game.readySeats = 0;
		// Seats that have not been created yet are skipped, and existing ones are reset in place.
		if(Game.humanSeat != null){
			Game.humanSeat.reset();
		}
		if(Game.leftSeat != null){
			Game.leftSeat.reset();
		}
		if(Game.rightSeat != null){
			Game.rightSeat.reset();
		}
	}
	protected final void paint(Graphics g) {
		Graphics gg = this.bufferGraphics;
		gg.setColor(0xa7a7a7);
		gg.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		
		gg.drawImage(Game.backgroundImage, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		// 绘制旋转180度的箭头
		gg.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT180, 
					  ((Game.screenWidth - Game.layoutWidth)/2) + 2,
					  ((Game.screenHeight + Game.layoutHeight)/2) - 2,
					  Graphics.BOTTOM | Graphics.LEFT);
		
		// The pointer sits four CJK character widths left of centre and 8 pixels below the top of
		// its row. Example: the second mode row at 139 puts the pointer centre at y 147.
		if (screen == 3) {
			gg.drawImage(Game.arrowImage, Game.screenWidth/2-(Game.cjkCharWidth<<2), (modeRowY+(Game.fontHeight+5)*selected)+8, Graphics.HCENTER | Graphics.VCENTER);
		} else {
			gg.drawImage(Game.arrowImage, Game.screenWidth/2-(Game.cjkCharWidth<<2), (roomRowY+(Game.fontHeight+5)*selected)+8, Graphics.HCENTER | Graphics.VCENTER);
		}
		
		gg.setColor(0xffcbb99d);//菜单文字颜色
		gg.setFont(Game.font);
		// Screens 1 and 2 draw the same room list; they differ only in the Game.mode value that
		// FIRE sets.
		switch (screen) {
			case 1:
				for (int i = 0; i < roomNames.length; i++) {
					gg.drawString(roomNames[i], Game.screenWidth / 2, roomRowY+(Game.fontHeight+5)*i, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 2:
				for (int i = 0; i < roomNames.length; i++) {
					gg.drawString(roomNames[i], Game.screenWidth / 2, roomRowY+(Game.fontHeight+5)*i, Graphics.TOP | Graphics.HCENTER);
				}
				break;
			case 3:
				for (int i = 0; i < modeNames.length; i++) {
					gg.drawString(modeNames[i], Game.screenWidth / 2, modeRowY+(Game.fontHeight+5)*i, Graphics.TOP | Graphics.HCENTER);
				}
				break;
		}
		// The buffer is screen-sized and centred, so it covers the canvas exactly.
		g.drawImage(this.buffer, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
	}
	protected final void keyPressed(int keyCode) {
		// The left soft key is checked before the action switch. On a room list it returns to the
		// mode list with the first row selected, and on the mode list it opens the main menu.
		if(Game.isLeftSoftKey(keyCode)){
			if(this.screen == 3){
				Game.midlet.setCurrent(new MainMenuCanvas());
			}else{
				this.screen = 3;
				this.selected = 0;
			}
		}
		// UP and DOWN can push selected out of range, and the wrap block below corrects it.
		// Example: UP on row 0 of the mode list gives -1, which becomes 2.
		switch (this.getGameAction(keyCode)) {
			case Canvas.UP:
				selected--;
				break;
			case Canvas.DOWN:
				selected++;
				break;

			case Canvas.FIRE:
				switch (screen) {
					case 1:
						// Game.mode is set to 1, 2 or 3, in line with the single, two and
						// three-player entries.
						Game.mode = 2;
						if (selected == 0) {
							Game.midlet.setCurrent(new RoomListCanvas());
						} else if (selected == 1) {
							Game.midlet.setCurrent(new GameScreen(true));
						}
						break;
					case 2:
						Game.mode = 3;
						if (selected == 0) {
							Game.midlet.setCurrent(new RoomListCanvas());
						} else if (selected == 1) {
							Game.midlet.setCurrent(new GameScreen(true));
						}
						break;
					case 3:
						// Row 0 starts a single-player game at once. Rows 1 and 2 only open a room
						// list, and Game.mode is set when a room entry is confirmed there.
						if (selected == 0) {
							Game.mode = 1;
							Game.midlet.setCurrent(new GameScreen(true));
						} else if (selected == 1) {
							screen = 1;
						} else if (selected == 2) {
							screen = 2;
						}
					// Runs for every outcome on the mode list, so a room list opens on its first
					// entry.
					selected = 0;
						break;
				}
		
				break;
				}
		
		// The wrap uses the screen value after FIRE, so a move from the mode list to a room list
		// is checked against roomNames.
		if (screen == 3) {
			if (selected < 0) {
				selected = modeNames.length - 1;
			} else if (selected >= modeNames.length) {
				selected = 0;
			}
		} else {
			if (selected < 0) {
				selected = roomNames.length - 1;
			} else if (selected >= roomNames.length) {
				selected = 0;
			}
		}
		repaint();
	}
}
