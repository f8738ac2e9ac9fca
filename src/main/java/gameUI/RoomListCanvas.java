/*
 * Searches for rooms through the shared Game.humanSeat session and lets the player pick one and
 * join it. The constructor prepares and connects the session, then starts a thread. run() polls
 * every 500 ms: it repaints, handles a room-full answer with a dialog and a reset, and switches to
 * GameScreen once the game is ready. keyPressed moves the selection, sends join or search requests
 * with the right soft key, and answers the exit and room-full dialogs. Both threads share running,
 * which ends the poll loop when the player leaves or the game starts.
 */
package gameUI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.ClientSession;
import unnamed.ConfirmDialog;
import unnamed.Game;
import unnamed.Popup;

/*
 * 房间列表
 */
public final class RoomListCanvas extends Canvas implements Runnable{
	/**
	 * The dialog, status bar and buffer all use the full screen size, as set in SplashCanvas.
	 */
	private ConfirmDialog menu = new ConfirmDialog(Game.screenWidth, Game.screenHeight, Game.font);
	/**
	 * Shows the search progress, the join progress or the name of the selected room.
	 */
	private Popup statusBar = new Popup(Game.screenWidth, Game.screenHeight, Game.font);
	private Image buffer;
	private Graphics bufferGraphics;	
	/**
	 * The poll loop in run() continues while this is true. keyPressed clears it when leaving to
	 * the main menu, and run() clears it when the game starts.
	 */
	private boolean running = false;	
	/**
	 * An index into Game.humanSeat.rooms.
	 */
	private int selectedIndex = 0;
	/**
	 * This is set once a join request is sent. While it is set, the right soft key does nothing
	 * and paint leaves the status text alone. Only the yes answer to the room-full dialog clears
	 * it.
	 */
	private boolean joining = false;
	
	public RoomListCanvas(){
		this.setFullScreenMode(true);
		this.buffer = Image.createImage(Game.screenWidth, Game.screenHeight);
		this.bufferGraphics = this.buffer.getGraphics();
		// The session is created only once and then reused. Each time this canvas opens, the
		// session is reset and connected again.
		if(Game.humanSeat == null) Game.humanSeat = new ClientSession(true);
		Game.humanSeat.menu = Game.menu;
		Game.humanSeat.reset();
		Game.humanSeat.connect();
		this.statusBar.setVisible(true);
		this.statusBar.setText("搜索房间...");
		this.running = true;
		// The thread starts last, after running is true and the status text is set.
		new Thread(this).start();
	}
	
	/*
	 * @see javax.microedition.lcdui.Canvas#paint(Graphics)
	 */
	protected final void paint(Graphics screenGraphics) {
		this.bufferGraphics.setColor(0xa7a7a7);
		this.bufferGraphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		this.bufferGraphics.drawImage(Game.backgroundImage, Game.screenWidth/2, Game.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
		// Until discovery finishes, the status bar keeps the searching text set in the
		// constructor.
		if(Game.humanSeat.discoveryDone){
			if(!this.joining){
				if(!Game.humanSeat.rooms.isEmpty()){
					// An up arrow appears only when a room exists above the selection, and a down
					// arrow only when one exists below it.
					if(this.selectedIndex>0)
						this.bufferGraphics.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT270,
								Game.screenWidth/2, Game.screenHeight/2-50, Graphics.HCENTER | Graphics.VCENTER);
					if(this.selectedIndex<Game.humanSeat.rooms.size()-1)
						this.bufferGraphics.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT90,
								Game.screenWidth/2, Game.screenHeight/2+50, Graphics.HCENTER | Graphics.VCENTER);					
					// The index is in range: keyPressed clamps it after every key, and run() sets it
					// back to 0 when it clears the list.
					this.statusBar.setText((String)Game.humanSeat.rooms.elementAt(this.selectedIndex));
				} else {
					this.statusBar.setText("没有房间!重新搜索?");
				}
			}
		}
		// The dialog is drawn after the status bar, so it covers it.
		this.statusBar.paint(this.bufferGraphics);
		menu.paint(this.bufferGraphics);
		this.bufferGraphics.setColor(0xffcbb99d);
		this.bufferGraphics.setFont(Game.font);
		// Soft-key labels go in the bottom corners of the centred area of layoutWidth by
		// layoutHeight, which is at most 240 by 320.
		this.bufferGraphics.drawString("主菜单", (Game.screenWidth-Game.layoutWidth)/2+2,
				(Game.screenHeight + Game.layoutHeight)/2-2, Graphics.LEFT | Graphics.BOTTOM);
		// The right soft key label appears only after discovery: search again when no rooms were
		// found, enter room when some were.
		if(Game.humanSeat.discoveryDone){
			if(Game.humanSeat.rooms.isEmpty()){
				this.bufferGraphics.drawString("重新搜索", (Game.screenWidth + Game.layoutWidth)/2 - 2,
						(Game.screenHeight + Game.layoutHeight)/2 - 2, Graphics.RIGHT | Graphics.BOTTOM);
			} else {
				this.bufferGraphics.drawString("进入房间", (Game.screenWidth + Game.layoutWidth)/2 - 2,
					(Game.screenHeight + Game.layoutHeight)/2 - 2, Graphics.RIGHT | Graphics.BOTTOM);
			}
		}
		screenGraphics.drawImage(this.buffer, Game.screenWidth/2, Game.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);		
	}
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#keyPressed(int)
	 */
	protected final void keyPressed(int keyCode) {
		// The dialog sees the key first. The left soft key opens the exit dialog only when no
		// dialog is visible.
		if(menu.isVisible())
			menu.handleKey(keyCode);
		if(Game.isLeftSoftKey(keyCode) && !menu.isVisible()){
			this.menu.setMessage("确定退出?");
			// choice 1: yes, choice 2: no
			this.menu.setChoice(2);
			menu.setVisible(true);
		}
		if(Game.isRightSoftKey(keyCode)){
			// The right soft key does nothing while a join is pending or before discovery ends.
			// Otherwise it joins the selected room, or starts a new search when the list is empty.
			if(!this.joining){
				if(Game.humanSeat.discoveryDone){
					if(Game.humanSeat.rooms.size()>0){
						this.joining = true;
						this.statusBar.setText("等待加入房间...");
						Game.humanSeat.joinRoom(this.selectedIndex);
					} else {
						this.statusBar.setText("搜索房间...");
						Game.humanSeat.searchRooms();
					}
				}
			}
		}
		// UP and DOWN move the selection only once rooms are known. The clamp at the end keeps the
		// index in range.
		switch(this.getGameAction(keyCode)){
		case Canvas.UP:
			if(Game.humanSeat.discoveryDone && !Game.humanSeat.rooms.isEmpty()){
				selectedIndex--;
			}
			break;
		case Canvas.DOWN:
			if(Game.humanSeat.discoveryDone && !Game.humanSeat.rooms.isEmpty()){
				selectedIndex++;
			}
			break;
		case Canvas.LEFT:
			if(this.menu.isVisible())
				this.menu.setChoice(1);
			break;
		case Canvas.RIGHT:
			if(this.menu.isVisible())
				this.menu.setChoice(2);
			break;
		case Canvas.FIRE:			
			// FIRE acts on the dialog's message text, so these strings must match the ones set in
			// keyPressed and run(). For the exit dialog, yes leaves for the main menu and no hides
			// the dialog. For the room-full dialog, yes searches again and no leaves for the main
			// menu.
			if(this.menu.isVisible()){
				if(this.menu.getChoice() == 1){
					if(this.menu.getMessage().equals("确定退出?")){
						Game.midlet.setCurrent(new MainMenuCanvas());
						Game.humanSeat.leaveRoom();
						this.running = false;
						// This break skips the room-full check, because the message is already
						// known.
						break;
					}
					if(this.menu.getMessage().equals("房间已满,请加入其它房间?")){
						Game.humanSeat.searchRooms();
						this.menu.setVisible(false);
						this.statusBar.setText("搜索房间...");
						this.statusBar.setVisible(true);
						this.joining = false;
					}
				} else if(this.menu.getChoice() == 2){
					if(this.menu.getMessage().equals("确定退出?")){
						this.menu.setVisible(false);
						break;
					}
					if(this.menu.getMessage().equals("房间已满,请加入其它房间?")){
						Game.midlet.setCurrent(new MainMenuCanvas());
						Game.humanSeat.leaveRoom();
						this.running = false;
					}
				}
			}		
			break;
		}
		// The clamp runs after every key. For example, with 3 rooms and index 2, DOWN gives 3,
		// which becomes 2.
		if(Game.humanSeat.discoveryDone && !Game.humanSeat.rooms.isEmpty()){
			if(this.selectedIndex<0)
				this.selectedIndex = 0;
			else if(this.selectedIndex >= Game.humanSeat.rooms.size())
				this.selectedIndex = Game.humanSeat.rooms.size()-1;
		}
		this.repaint();
	}
	/*
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		while(this.running){
			this.repaint();
			// After a 3-second pause, a full room brings up the dialog, drops the connection,
			// empties the list and resets the session. joining stays true until the player answers
			// the dialog.
			if(Game.humanSeat.roomFull){
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
				}
				this.menu.setMessage("房间已满,请加入其它房间?");
				this.menu.setVisible(true);
				Game.humanSeat.disconnect();
				Game.humanSeat.rooms.removeAllElements();
				this.selectedIndex = 0;
				Game.humanSeat.reset();
			}
			if(Game.humanSeat.gameReady){
				// Once the session reports the game is ready, this shows the game screen and ends
				// the loop.
				Game.midlet.setCurrent(new GameScreen(false));
				this.running = false;
			}
			try {
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
