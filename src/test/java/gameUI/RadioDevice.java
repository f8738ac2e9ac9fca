package gameUI;

import unnamed.*;

/** One device of SessionRadioTest: "host NAME" opens a two-player room, "join NAME HOST" joins it. Prints "@ ..." lines. */
final class RadioDevice {
	interface Cond {
		boolean ok();
	}

	static void until(Cond c) throws InterruptedException {
		while (!c.ok()) {
			Thread.sleep(50);
		}
	}

	public static void main(String[] a) throws Exception {
		final Menu m = new Menu();
		m.name = a[1];
		MidletHarness.start(m);
		Game.mode = 2;
		if (a[0].equals("host")) {
			new GameScreen(true);
			until(() -> Game.rightSeat.cards.length == 17); // ENTER came, SEATS went, READY came, DEAL went
			System.out.println("@ " + Game.rightSeat.getPlayerName() + " " + GameScreen.cardText(new StringBuffer(), Game.rightSeat.cards));
		} else {
			final ClientSession me = Game.humanSeat = new ClientSession(true);
			me.menu = Game.menu;
			me.connect();
			Thread.sleep(300);
			me.searchRooms(); // while the first search's inquiry runs: the radio refuses this one
			until(() -> {
				if (me.discoveryDone && !me.rooms.contains(a[2])) {
					me.searchRooms(); // refused, or the host was not advertising yet
				}
				return me.discoveryDone;
			});
			System.out.println("@ " + me.rooms);
			me.joinRoom(me.rooms.indexOf(a[2]));
			until(() -> me.gameReady);
			System.out.println("@ " + me.index + " " + Game.leftSeat.getPlayerName() + " " + Game.rightSeat.robot);
			new GameScreen(false);
			until(() -> me.cards.length == 17);
			System.out.println("@ " + a[1] + " " + GameScreen.cardText(new StringBuffer(), me.cards));
		}
		Thread.sleep(60000);
	}
}
