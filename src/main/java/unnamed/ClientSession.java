package unnamed;

import java.util.Vector;

/**
 * One seat of the table: its hand, its bid and its plays, the turn timer and the flags of the
 * table's tasks. For this device's player it is also the session on the Bluetooth link.
 */
public final class ClientSession {
	/** The turn time in seconds. */
	public static final int TIME_LIMIT = 20;

	public Menu menu;
	/** The seat's index at the table (0..2); the turns go 0, 1, 2. */
	public int index;
	/** A computer seat that chooses its own bids and plays. */
	public boolean robot;
	public int[] cards = new int[0];
	/** -1 before the seat has bid, 0 for 不叫, else 1..3. */
	public int bid = -1;
	/** What lies in front of the seat this trick: null nothing, empty 不出. */
	public int[] played;
	/** What the seat says (bid, pass, expression), shown while tipVisible. */
	public String tip = "";
	public int expression;

	public boolean tipVisible, pending;
	public int timeLeft, timeLimit;
	public boolean timedOut, myTurn;
	public boolean active, gameReady, done, passed, hasTurn;
	private TurnTimerTask timer;

	// The link.
	private static final String SERVICE = "Landlord";
	private final boolean local;
	private Connection link;
	public boolean roomFull, ignoreDiscovery, discoveryDone;
	/** The rooms found by a search: the names that the link discovers. */
	public Vector rooms = new Vector();
	public Vector discoveredNames = rooms;

	public ClientSession(boolean local) {
		this.local = local;
	}

	/** Clears the seat for a new round. passed (the seat has left) stays. */
	public final void reset() {
		stopTimer();
		cards = new int[0];
		bid = -1;
		played = null;
		tipVisible = pending = timedOut = myTurn = false;
		active = gameReady = done = hasTurn = false;
		roomFull = false;
	}

	public final String getPlayerName() {
		return menu == null ? "" : menu.name;
	}

	/** Shows a tip beside the seat for 1.5 s. */
	public final void say(String text) {
		tip = text;
		Runnable task;
		if (this == Game.humanSeat) {
			task = new AlertFlagTask();
		} else if (this == Game.leftSeat) {
			task = new TipFlagTask();
		} else {
			task = new HintFlagTask();
		}
		new Thread(task).start();
	}

	/** Shows an expression; another can be picked once pending clears after 2 s. */
	public final void express(String text) {
		say(text);
		pending = true;
		new Thread(new ResetFlagTask(this)).start();
	}

	/** A computer seat makes its move through the table after 2 s. */
	public final void think() {
		new Thread(new DelayedCallTask()).start();
	}

	public final void startTimer() {
		stopTimer();
		timeLimit = TIME_LIMIT;
		timeLeft = TIME_LIMIT;
		timedOut = false;
		timer = new TurnTimerTask(this);
		Game.gameTimer.schedule(timer, 1000L, 1000L);
	}

	public final synchronized void stopTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	/** The local player let the time run out: the table makes the move. */
	public final void onTimeout() {
		if (this == Game.humanSeat && myTurn && Game.gameCanvas != null) {
			Game.gameCanvas.proceed();
		}
	}

	/** Removes the given cards from the hand. */
	public final void remove(int[] out) {
		int[] rest = new int[cards.length - out.length];
		int n = 0;
		for (int i = 0; i < cards.length; i++) {
			boolean gone = false;
			for (int j = 0; j < out.length; j++) {
				gone |= out[j] == cards[i];
			}
			if (!gone && n < rest.length) {
				rest[n++] = cards[i];
			}
		}
		cards = rest;
	}

	// ---- the link ----

	private void open(boolean host) {
		link = new Connection(getPlayerName(), SERVICE + Game.mode, host);
		rooms = discoveredNames = new ListHolder().items;
		discoveryDone = false;
		ignoreDiscovery = host;
		link.addSession(this);
		link.startListening();
	}

	/** Creates a room named after this player and waits for players to join. */
	public final void openRoom() {
		open(true);
	}

	/** Searches the rooms of the mode chosen. */
	public final void connect() {
		open(false);
	}

	public final void searchRooms() {
		disconnect();
		connect();
	}

	public final void joinRoom(int room) {
		link.chooseRoom(room);
	}

	/** Tells the others that this player leaves, then drops the link. */
	public final void leaveRoom() {
		sendCommand("LEAVE:" + getPlayerName());
		disconnect();
	}

	public final void disconnect() {
		if (link != null) {
			link.disconnect();
			link = null;
		}
	}

	/** Game text to every other device. */
	public final void sendCommand(String command) {
		if (link != null && local) {
			link.sendText(command);
		}
	}

	/** Game text from another device. */
	public final void deliver(String text) {
		gameUI.GameScreen.receive(text);
	}
}
