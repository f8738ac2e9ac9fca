/*
 * A yes/no dialog drawn over a game screen. While visible, paint draws a background image centred
 * on the screen, the message above centre, and two buttons from a 20×20 sprite sheet. The choice
 * is 1 for yes and 2 for no; left and right set it, and the chosen button gets its highlighted
 * frame. Callers show or hide the dialog and read the choice themselves.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ConfirmDialog{
	/** 当前选中的按钮ID */
	private int choice;
	/**
	 * Frame layout in the sheet: 0 yes highlighted, 1 no highlighted, 2 yes plain, 3 no plain.
	 */
	private int yesSelectedFrame;
	private int noSelectedFrame;
	private int yesFrame;
	private int noFrame;
	/** 对话框包含的精灵 */
	private Sprite sprite;
	private Font font = null;
	/** 对话框的可见性 */
	private boolean visible;
	/** 要显示的消息 */
	private String message;
	private int screenWidth;
	private int screenHeight;
	
    public ConfirmDialog(int screenWidth, int screenHeight, Font font)
    {
		yesSelectedFrame = 0;
		noSelectedFrame = 1;
		yesFrame = 2;
		noFrame = 3;
		// Starts at 2, so the no button is highlighted first.
		choice = 2;
		message = "";
		try {
			// Frames are 20×20 cells cut from the image; if loading fails, sprite stays null.
			sprite = new Sprite(Image.createImage("/yesno.png"), 20, 20);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
       this.font = font;
    	this.visible = false;
        this.screenWidth = screenWidth;
        this.screenHeight = screenHeight;
    }
    
    /** 获取对话框的可见性
     * @return 若可见为 true。
     */
    public final boolean isVisible(){
    	return visible; 
    }
    
    /** 设置对话框的可见性
     * @param visible 若可见为 true
     */
    public final void setVisible(boolean visible){
    	this.visible = visible;
    }
    
	/** 设置对话框要显示的消息
	 * @param message 要显示的消息
	 */
	public final void setMessage(String message)
    {
    	this.message = message;
    }
	
	/** 获取对话框要显示的消息
	 * @return String 要显示的消息
	 */
	public final String getMessage()
    {
        return message;
    }

    /** 设置对话框中按钮的可选选项。
	 * @param choice 选项，1 或 2，其他值被忽略。
	 */
    public final void setChoice(int choice)
    {
        if(choice != 1 && choice != 2) return;
        this.choice = choice;
    }

	/** 获取对话框中按钮的可选选项。
	 * @return 选项，1 或 2。
	 */
    public final int getChoice()
    {
        return choice;
    }
    
    
    /**
     * Takes a game action, as returned by getGameAction, not a raw key code. Any other action
     * leaves the choice unchanged.
     */
    public final void handleKey(int gameAction)
    {
    	switch (gameAction) {
    	case Canvas.LEFT: {
    		choice = 1;
    		break;
    	}
    	case Canvas.RIGHT: {
    		choice = 2;
    		break;
    	}
		default:
			break;
		}
    }

    public final void paint(Graphics g) {
        if(!visible)
            return;
        g.drawImage(Game.backImage, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
        g.setColor(0xffb45e9a);//消息文字颜色
        g.setFont(this.font);
        // The message's top edge sits 25 px above centre, above the buttons at centre + 10.
        g.drawString(message, screenWidth / 2, screenHeight / 2 - 25, Graphics.TOP | Graphics.HCENTER);
        if(choice == 1)
        {
            sprite.setFrame(yesSelectedFrame);
            // One sprite is reused for both buttons by setting its frame and position before each
            // paint. Yes sits 40 px left of centre and no 20 px right: on a screen 240 wide that
            // is x 80 and 140, with a 40 px gap between them.
            sprite.setRefPixelPosition(screenWidth / 2 - 40, screenHeight / 2 + 10);
            sprite.paint(g);
            sprite.setFrame(noFrame);
            sprite.setRefPixelPosition(screenWidth / 2 + 20, screenHeight / 2 + 10);
            sprite.paint(g);
        } else
        if(choice == 2)
        {
            sprite.setFrame(yesFrame);
            sprite.setRefPixelPosition(screenWidth / 2 - 40, screenHeight / 2 + 10);
            sprite.paint(g);
            sprite.setFrame(noSelectedFrame);
            sprite.setRefPixelPosition(screenWidth / 2 + 20, screenHeight / 2 + 10);
            sprite.paint(g);
        }
    }
}
