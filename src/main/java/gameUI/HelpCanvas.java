/*
 * Shows three tabs of help text: controls, rules and team. The constructor wraps each tab's text
 * once to layoutWidth and works out how far each tab may scroll. paint() draws the header, the
 * arrows and the visible lines into an off-screen buffer, then copies the buffer to the screen.
 * keyPressed switches tabs with LEFT and RIGHT, scrolls with UP and DOWN, and keeps scrollY
 * between the current tab's limit and 20. The left soft key returns to the main menu.
 */
package gameUI;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.Game;
import unnamed.TextWrapper;

/*
 * 
 * 游戏帮助
 */
public final class HelpCanvas extends Canvas {
	/**
	 * The height of the area below the 20-pixel title row.
	 */
	private int viewHeight = Game.layoutHeight-20;
	private int tabIndex = 0;
	private String[] tabTexts;
	private String[][] helpLines;
	private int[] scrollLimits;
	/**
	 * A full-screen off-screen image. paint draws the whole frame here first and then copies it to
	 * the screen in one call.
	 */
	private Image buffer;
	private Graphics bufferGraphics;
	/**
	 * scrollY is the y of the first text line in the centred area. It is 20 at the top and
	 * decreases as the text scrolls up.
	 */
	private int scrollY = 20;

	public HelpCanvas(){
		this.setFullScreenMode(true);
		buffer = Image.createImage(Game.screenWidth, Game.screenHeight);
		bufferGraphics = buffer.getGraphics();			
		// There are three tabs. Index i of tabTexts, helpLines and scrollLimits belongs to tab i,
		// and tabIndex stays within 0..2.
		helpLines = new String[3][];
		tabTexts = new String[3];
		tabTexts[0] = "  首次游戏请创建用户。P1创建房间,等待其他游戏者加入,满三人后开始游戏。\n" +
		"  左键:出牌  右键:不出\n" +
		"  上下左右:选择\n" +
		"  确定键:确认选择\n" +
		"  数字键:1出牌提示(等待界面时为得分显示) 3选择取消 7音乐设置 9表情选择\n" +
		"  友情提示:三人模式第一个人创建房间,第二个人搜索房间并进入房间后,第三个人才能开始搜索房间,"+
		"再选择加入的房间(如果出现不能进入游戏的情况,先退出游戏,手工开启蓝牙后再进入游戏)";		
		tabTexts[1] = "发牌\n一副牌54张,每人17张,3张做底牌\n" +
		"叫牌\n叫牌轮流进行,可叫 \"1分\",\"2分\",\"3分\",\"不叫\",只能往高叫分或不叫。如果都不叫,则重来\n" +
		"出牌\n地主首先出牌,然后逆时针顺序出牌。某一玩家出完牌时结束本局 \n" +
		"牌型\n" +
		"火箭：双王\n" +
		"炸弹：如:7777\n" +
		"单牌：单个牌\n" +
		"对牌：如:44\n" +
		"三张牌：如:三个J \n" +
		"三带一：如:333+6或444+99 \n" +
		"单顺：45678或78910JQK\n" +
		"双顺：三对或更多的连续对牌\n" +
		"三顺：连续三张牌 如:333444 \n" +
		"飞机带翅膀：如:444555+79或333444555+7799JJ \n" +
		"四带二：四张牌＋两手牌 如:5555+3+8 或 4444+55+77\n" +
		"牌型的大小\n" +
		"火箭>炸弹>其他;其他牌必须牌型相同且张数相同才能比大小\n" +
		"单牌:大王>小王>2>A>K>Q>J>10>9>8>7>6>5>4>3\n" +
		"积分 \n" +
		"底分：叫牌的分数 \n" +
		"倍数：初始为1,炸弹翻倍\n";		
		tabTexts[2] = "队名: 星辰小组\n" +
				"队长: 张三  QQ:123\n" +
				"成员: 李四  QQ:456  赵六  QQ:789";
		// Wrapping happens only here, so paint just draws the stored lines. Each line takes
		// fontHeight+2 pixels.
		helpLines[0] = TextWrapper.wrap(this.tabTexts[0], Game.layoutWidth, Game.font);
		helpLines[1] = TextWrapper.wrap(this.tabTexts[1], Game.layoutWidth, Game.font);
		helpLines[2] = TextWrapper.wrap(this.tabTexts[2], Game.layoutWidth, Game.font);
		// scrollLimits holds the lowest scrollY allowed for each tab. Text that fits gets a limit
		// of 20, so it never scrolls. Otherwise the limit is 20 + deltaY - textHeight. For
		// example, with layoutHeight 320 and fontHeight 16, 30 lines give 20 + 280 - 540 = -240.
		int deltaY = viewHeight-this.scrollY;
		this.scrollLimits = new int[3];
		this.scrollLimits[0] = (Game.fontHeight+2)*helpLines[0].length;
		this.scrollLimits[0] = this.scrollLimits[0]<deltaY ? 0 : deltaY-this.scrollLimits[0];
		this.scrollLimits[0] += this.scrollY;
		this.scrollLimits[1] = (Game.fontHeight+2)*helpLines[1].length;
		this.scrollLimits[1] = this.scrollLimits[1]<deltaY ? 0 : deltaY-this.scrollLimits[1];
		this.scrollLimits[1] += this.scrollY;
		this.scrollLimits[2] = (Game.fontHeight+2)*helpLines[2].length;
		this.scrollLimits[2] = this.scrollLimits[2]<deltaY ? 0 : deltaY-this.scrollLimits[2];
		this.scrollLimits[2] += this.scrollY;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(Graphics)
	 */
	protected final void paint(Graphics screenGraphics) {
		// The clip is reset because the previous paint left it narrowed to the text area. Without
		// this reset, the background and header would be cut off.
		bufferGraphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		bufferGraphics.setColor(0xa7a7a7);
		bufferGraphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		bufferGraphics.drawImage(Game.backgroundImage, Game.screenWidth/2, Game.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);					
		// The rotated arrow in the bottom-left corner sits beside the left soft key, which leads
		// back to the main menu.
		bufferGraphics.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT180,
				(Game.screenWidth-Game.layoutWidth)/2+2, (Game.screenHeight + Game.layoutHeight)/2 - 2, Graphics.LEFT | Graphics.BOTTOM);
		bufferGraphics.setColor(0xff148747);
		bufferGraphics.setFont(Game.font);
		// Each tab draws its title at the top centre. It draws an unrotated arrow right of the
		// title when a next tab exists and a rotated one left of it when a previous tab exists, so
		// tab 0 has only the right arrow and tab 2 only the left.
		switch(this.tabIndex){
		case 0:
			this.bufferGraphics.drawImage(Game.arrowImage, Game.screenWidth/2+Game.cjkCharWidth*3, (Game.screenHeight-Game.layoutHeight)/2+10,
					Graphics.LEFT |Graphics.VCENTER);
			this.bufferGraphics.drawString("操作说明", Game.screenWidth/2, (Game.screenHeight-Game.layoutHeight)/2+2, 
					Graphics.TOP | Graphics.HCENTER);
			break;
		case 1:
			this.bufferGraphics.drawImage(Game.arrowImage, Game.screenWidth/2+Game.cjkCharWidth*3, (Game.screenHeight-Game.layoutHeight)/2+10,
					Graphics.LEFT |Graphics.VCENTER);
			this.bufferGraphics.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT180, 
					Game.screenWidth/2-Game.cjkCharWidth*3,
					(Game.screenHeight-Game.layoutHeight)/2+10,
					Graphics.RIGHT |Graphics.VCENTER);
			this.bufferGraphics.drawString("游戏规则", Game.screenWidth/2, (Game.screenHeight-Game.layoutHeight)/2+2, 
						Graphics.TOP | Graphics.HCENTER);
			break;
		case 2:
			this.bufferGraphics.drawRegion(Game.arrowImage, 0, 0, 16, 16, Sprite.TRANS_ROT180, 
			Game.screenWidth/2-Game.cjkCharWidth*3,
			(Game.screenHeight-Game.layoutHeight)/2+10,
			Graphics.RIGHT |Graphics.VCENTER);
			this.bufferGraphics.drawString("开发团队", Game.screenWidth/2, (Game.screenHeight-Game.layoutHeight)/2+2, 
						Graphics.TOP | Graphics.HCENTER);
			break;
		}
		// The clip keeps text out of the 20-pixel header and the bottom strip. Its height is
		// viewHeight-20, which is layoutHeight-40, so lines scrolled outside this band are hidden.
		this.bufferGraphics.setClip((Game.screenWidth-Game.layoutWidth)/2, (Game.screenHeight-Game.layoutHeight)/2+20,
				Game.layoutWidth, this.viewHeight-20);
		this.bufferGraphics.setColor(0xffcbb99d);
		for(int i=0;i<this.helpLines[this.tabIndex].length;i++)
			this.bufferGraphics.drawString(this.helpLines[this.tabIndex][i], (Game.screenWidth-Game.layoutWidth)/2,
					(Game.screenHeight-Game.layoutHeight)/2+this.scrollY+i*(Game.fontHeight+2), Graphics.LEFT | Graphics.TOP);
		screenGraphics.drawImage(buffer, Game.screenWidth/2, Game.screenHeight/2, Graphics.HCENTER | Graphics.VCENTER);
	}
	
	public final void keyPressed(int keyCode) {
		if(Game.isLeftSoftKey(keyCode)){
			// The method returns at once, so this canvas skips the scroll clamp and does not
			// repaint.
			Game.midlet.setCurrent(new MainMenuCanvas());
			System.gc();
			return;
		}
		switch(this.getGameAction(keyCode)){
			case Canvas.UP:
				// UP moves the text down by half the layout height, 160 pixels for a height of
				// 320. DOWN moves it up by the same amount.
				this.scrollY += Game.layoutHeight / 2;
				break;
			case Canvas.DOWN:
				this.scrollY -= Game.layoutHeight / 2;
				break;
			case Canvas.LEFT:
				this.tabIndex--;
				if(this.tabIndex < 0)
					this.tabIndex = 0;
				// Switching tabs always starts the new tab at the top. At the first or last tab
				// the index stays put, but the view still jumps back to the top.
				this.scrollY = 20;
				break;
			case Canvas.RIGHT:
				this.tabIndex++;
				if(this.tabIndex > 2)
					this.tabIndex = 2;
				this.scrollY = 20;
				break;	
		}
		// This clamp covers both scrolling and tab changes. For example, with a limit of -240,
		// DOWN from 20 gives -140, a second DOWN gives -300, which becomes -240. UP from 20 gives
		// 180, which becomes 20.
		if(this.scrollY<this.scrollLimits[this.tabIndex])
			this.scrollY = this.scrollLimits[this.tabIndex];
		else if(this.scrollY>20)
			this.scrollY = 20;
		this.repaint();
	}	
}
