package gameUI;

import unnamed.Game;

final class CountdownTask implements Runnable {
	private final GameScreen screen;
	CountdownTask(GameScreen screen){
		this.screen = screen;
	}
	
	@Override
	public final void run() {
		// Waits 3 s, then shows 3, 2, 1 with one repaint per second.
		try {
			Thread.sleep(3000L);
			screen.seat.active = true;
			for(screen.countdown = 3, screen.counting = true; ; ){
				screen.repaint();
				Thread.sleep(1000L);
				screen.countdown--;
				if (screen.countdown <= 0)
					break;
			}
			// A player who left the table during the countdown stays on the main menu.
			if (!screen.running)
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
