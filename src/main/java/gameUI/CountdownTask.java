package gameUI;

import unnamed.Game;

final class CountdownTask implements Runnable {
	private final GameScreen dialog;
	CountdownTask(GameScreen instance){
		this.dialog = instance;
	}
	
	@Override
	public final void run() {
		// Waits 3 s, then shows 3, 2, 1 with one repaint per second.
		try {
			Thread.sleep(3000L);
			dialog.seat.active = true;
			for(dialog.countdown = 3, dialog.counting = true; ; ){
				dialog.repaint();
				Thread.sleep(1000L);
				dialog.countdown--;
				if (dialog.countdown <= 0)
					break;
			}
			// A player who left the table during the countdown stays on the main menu.
			if (!dialog.running)
				return;
			Game.humanSeat.reset();
			Game.humanSeat.gameReady = true;
			// readySeats starts at 0 and gains one for each side seat that has not passed.
			Game.readySeats = 0;
			Game.dealerIndex = 3;
			Game.leftSeat.reset();
			Game.leftSeat.done = true;
			if(!Game.leftSeat.passed){
				Game.leftSeat.hasTurn = true;
				Game.readySeats++;
			}
			Game.rightSeat.reset();
			Game.rightSeat.done = true;
			if(!Game.rightSeat.passed){
				Game.rightSeat.hasTurn = true;
				Game.readySeats++;
			}
			// The seats must be set up before this, because GameScreen is built from them.
			Game.midlet.setCurrent(new GameScreen(false));
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}				

	}
}
