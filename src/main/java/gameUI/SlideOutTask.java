/*
 * Moves the screen's slideX left by 10 pixels every 100 ms. Once it falls below -50, it clears
 * sliding and stops. From 0, it stops at -60.
 */
package gameUI;

final class SlideOutTask implements Runnable{
	private final GameScreen screen;
	SlideOutTask(GameScreen screen){
		this.screen = screen;
	}
	@Override
	public final void run() {	
		for(;;){
			screen.slideX-=10;
			if(screen.slideX < -50){
				screen.sliding = false;
				return;
			}
			try {
				Thread.sleep(100L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}				
	}
}
