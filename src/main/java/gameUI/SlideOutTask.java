package gameUI;

final class SlideOutTask implements Runnable{
	private final GameScreen dialog;
	SlideOutTask(GameScreen instance){
		this.dialog = instance;
	}
	@Override
	public final void run() {	
		// Moves slideX left by 10 every 100 ms. Once it passes -50, sliding is cleared and the
		// task ends.
		for(;;){
			dialog.slideX-=10;
			if(dialog.slideX < -50){
				dialog.sliding = false;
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
