/*
 * Fades a centred splash image out over a white background and then exits the midlet. The
 * constructor also sets the global screen and layout sizes, loads the image into an ARGB array and
 * starts a thread. run() lowers the alpha of each non-transparent pixel every 100 ms and repaints,
 * and paint() draws the array with drawRGB.
 */
package gameUI;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Game;

/*
 * 闪屏
 */
public final class SplashCanvas extends Canvas implements Runnable {
	private boolean running;
	private int[] pixels;
	private int alpha;
	private int imageHeight;
	private int imageWidth;

	public SplashCanvas(){
		this.setFullScreenMode(true);
		// These set the global screen metrics. layoutWidth and layoutHeight cap the layout area at
		// 240 by 320, so it stays fixed on larger screens.
		Game.screenWidth = this.getWidth();
		Game.screenHeight = this.getHeight();
		if (Game.screenWidth >= 240)
			Game.layoutWidth = 240;
		else
			Game.layoutWidth = Game.screenWidth;
		if (Game.screenHeight >= 320)
			Game.layoutHeight = 320;
		else
			Game.layoutHeight = Game.screenHeight;
		Image image = null;
		try {
			image = Image.createImage("/exit_splash.png");
		} catch (IOException e) {
			e.printStackTrace();
		}
		this.imageWidth = image.getWidth();
		this.imageHeight = image.getHeight();		
		this.pixels = new int[imageWidth*imageHeight];
		image.getRGB(this.pixels, 0, imageWidth, 0, 0, imageWidth, imageHeight);
		System.gc();
		// Pixels with any alpha start at alpha 0xef. Fully transparent pixels keep alpha 0, both
		// here and in run(), so the image keeps its outline.
		for(int i=this.pixels.length-1;i>=0;i--){
			if((this.pixels[i]&0xff000000) != 0)
				this.pixels[i] = (this.pixels[i] & 0xffffff) | 0xef000000;
		}
		this.running = true;
		this.alpha = 230;
		new Thread(this).start();
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.Canvas#paint(Graphics)
	 */
	protected final void paint(Graphics screenGraphics) {
		screenGraphics.setColor(0xffffff);
		screenGraphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		screenGraphics.drawRGB(
			pixels,
			0,
			imageWidth,
			(Game.screenWidth-imageWidth) >> 1,
			(Game.screenHeight-imageHeight) >> 1,
			imageWidth,
			imageHeight,
			true);
	}
	/*
	 * (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public final void run() {
		while(running){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(!running)
				return;
			this.alpha -= 15;
			// From 230, the alpha steps through 215, 200 and on down to 20: fourteen repaints,
			// about 1.4 seconds. The next step gives 5, which ends the loop and exits.
			if (this.alpha < 20) {
				this.running = false;
			} else {
				synchronized (this.pixels) {
					for (int i = this.pixels.length - 1; i >= 0 ; i--) {
						if ((this.pixels[i] & 0xff000000) != 0)
							this.pixels[i] = (this.pixels[i] & 0xffffff) | (this.alpha << 24);
					}
				}
				this.repaint();
			}
		}
		Game.midlet.exit();
	}
}
