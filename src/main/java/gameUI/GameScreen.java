/*
 * Runs the card table: seats, dealing, bidding, tricks and scoring, plus the table's keys and
 * drawing. The constructor sets up the seats and registers the screen, and the host deals once
 * both other seats are ready. begin, bid and play move the shared phase and turn forward, and each
 * turn goes through startTurn, which restarts the timers and starts a computer seat's move on the
 * host. A local move is sent as text, and other devices feed it through receive and take into the
 * same methods with local false, so it is never sent back. The synchronized methods are entered
 * from key events, timers and the link.
 */
package gameUI;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.BitmapFont;
import unnamed.ClientSession;
import unnamed.ConfirmDialog;
import unnamed.Game;
import unnamed.GameData;
import unnamed.GameException;
import unnamed.Menu;
import unnamed.Popup;
import unnamed.UserInfoStore;

/*
 * 牌桌: this device's player at the bottom (Game.humanSeat), Game.rightSeat and Game.leftSeat at
 * the top. Turns go counter-clockwise: bottom, right, left.
 */
public final class GameScreen extends Canvas implements Runnable {
	/**
	 * The phase decides which moves, keys and drawings apply; proceed ignores WAIT and RESULT.
	 */
	static final int WAIT = 0, BID = 1, PLAY = 2, RESULT = 3;
	/**
	 * Indexed by bid value: 0 is the pass, 1..3 the points.
	 */
	private static final String[] BIDS = { "不叫", "1分", "2分", "3分" };
	/**
	 * Indexed by ClientSession.expression; EXPR messages carry this index.
	 */
	private static final String[] EXPRESSIONS = { "^_^", "快点吧!", "T_T", "厉害!" };
	/**
	 * Indexed by card % 4; drawCard colours positions 0 and 2 red.
	 */
	private static final String SUITS = "♦♣♥♠";

	/** The local player's seat; CountdownTask marks it active for the next round. */
	final ClientSession seat;
	/**
	 * The countdown digit, drawn by paint while counting is true.
	 */
	int countdown;
	boolean counting;
	/**
	 * The x offset of the landlord banner, drawn while sliding; bid starts it at half the screen
	 * width.
	 */
	int slideX;
	boolean sliding;

	private int phase = WAIT;
	/**
	 * Mode 1 has two computer seats and needs no link; mode 2 has one and mode 3 none.
	 */
	private final boolean networked = Game.mode > 1;
	private int turn;
	/**
	 * -1 until a seat bids above 0, then the highest bidder so far.
	 */
	private int bidder;
	/**
	 * How many bids this round; three ends the bidding.
	 */
	private int bids;
	private int bidChoice = 1;
	/**
	 * Indexed by position in the local hand, so it is cleared whenever the hand changes.
	 */
	private boolean[] selected = new boolean[20];
	/**
	 * Each seat's points for the round, by seat index; null until finish.
	 */
	private int[] gains;
	/**
	 * Cleared by leave; it stops the repaint loop and receive's forwarding.
	 */
	boolean running = true;
	private final ConfirmDialog dialog = new ConfirmDialog(Game.screenWidth, Game.screenHeight, Game.font);
	private final Popup popup = new Popup(Game.screenWidth, Game.screenHeight, Game.font);
	private final BitmapFont digits = new BitmapFont("/digits.png", 12, 16);
	private final Random random = new Random();
	/**
	 * Every frame is drawn here first and then copied to the screen in one call.
	 */
	private final Image buffer;
	private final Graphics bg;
	/**
	 * Centres the layout; for example a 320-pixel-wide screen and a 240-pixel layout give left =
	 * 40.
	 */
	private final int left = (Game.screenWidth - Game.layoutWidth) / 2;
	private final int top = (Game.screenHeight - Game.layoutHeight) / 2;

	/**
	 * true sets the seats up for a new game; false is built from the seats already set up (the
	 * next round).
	 */
	public GameScreen(boolean setUp) {
		this.setFullScreenMode(true);
		this.buffer = Image.createImage(Game.screenWidth, Game.screenHeight);
		this.bg = this.buffer.getGraphics();
		if (setUp) {
			// A fresh GameData only for a new game; the next round keeps the one already in use.
			Game.gameData = new GameData();
			// Seats 1 and 2 are computer seats, or wait for the players who join this room.
			Game.humanSeat = new ClientSession(true);
			Game.humanSeat.menu = Game.menu;
			// Player seats start with an empty name, which marks them free until enter fills them.
			Game.rightSeat = newSeat(1, Game.mode == 1 ? "电脑1" : "", Game.mode == 1);
			Game.leftSeat = newSeat(2, Game.mode < 3 ? "电脑2" : "", Game.mode < 3);
			if (this.networked) {
				// The device that creates a game opens the room that others join.
				Game.humanSeat.openRoom();
			}
		}
		this.seat = Game.humanSeat;
		// Registered before anything can arrive, so receive finds this table and run keeps going.
		Game.gameCanvas = this;
		new Thread(this).start();
		// Only the other devices say they are ready; the host waits for them.
		if (!this.host()) {
			this.seat.sendCommand("READY:" + this.seat.index);
		}
		// In mode 1 both side seats are computer seats with passed false, so the host deals at
		// once.
		this.tryDeal();
	}

	/** A seat that is not this device's: a computer seat, or another player who waits to be ready. */
	static ClientSession newSeat(int index, String name, boolean robot) {
		final ClientSession s = new ClientSession(false);
		s.index = index;
		s.robot = robot;
		// passed = true marks a player seat as not ready; a computer seat is always ready.
		s.passed = !robot;
		s.menu = new Menu();
		s.menu.name = name;
		return s;
	}

	/**
	 * The device that deals and moves the computer seats: the one of the lowest seat that a player
	 * still holds.
	 */
	final boolean host() {
		// The first seat in index order that is not a computer decides. With seat 0 taken over by
		// a computer and seat 1 held here, this device is host. With no player seat left it
		// answers true.
		for (int i = 0; i < 3; i++) {
			if (!seatAt(i).robot) {
				return seatAt(i) == Game.humanSeat;
			}
		}
		return true;
	}

	/** The host deals once every other seat is ready (Game.readySeats of them). */
	final synchronized void tryDeal() {
		// Only the host deals, and only between rounds.
		if (this.phase != WAIT || !this.host()) {
			return;
		}
		// Counts the side seats whose passed is false.
		Game.readySeats = (Game.rightSeat.passed ? 0 : 1) + (Game.leftSeat.passed ? 0 : 1);
		if (Game.readySeats == 2) {
			this.deal();
		}
	}

	/** A seat is ready for the next round. */
	final void ready(ClientSession s) {
		// Clearing passed is what tryDeal counts.
		s.passed = false;
		s.hasTurn = true;
		this.tryDeal();
	}

	/** The seat at a table index. */
	static ClientSession seatAt(int index) {
		// Any index that matches neither the local nor the right seat gives the left seat.
		return Game.humanSeat.index == index ? Game.humanSeat : Game.rightSeat.index == index ? Game.rightSeat : Game.leftSeat;
	}

	/** Deals a new round; the first bidder is Game.dealerIndex. */
	private void deal() {
		Game.gameData.shuffle(this.random);
		// With dealerIndex 4 the message starts "DEAL:1:" and seat 1 bids first.
		final StringBuffer text = new StringBuffer("DEAL:").append(Game.dealerIndex % 3).append(':');
		// The whole deck is sent, so every device plays with the host's cards.
		this.seat.sendCommand(cardText(text, Game.gameData.deck).toString());
		this.begin(Game.dealerIndex % 3);
	}

	/** The round of Game.gameData's deck starts with the bidding. */
	final synchronized void begin(int first) {
		Game.bidLevel = 0;
		this.bids = 0;
		this.bidder = -1;
		this.gains = null;
		for (int i = 0; i < 3; i++) {
			final ClientSession s = seatAt(i);
			// Each seat takes its part of the deck by its index, so all devices hold the same
			// hands.
			s.cards = Game.gameData.hand(i);
			s.bid = -1;
			s.played = null;
		}
		this.clearSelection();
		this.phase = BID;
		this.startTurn(first);
	}

	/** No seat's turn runs: the timers stop. */
	private void stopTimers() {
		for (int i = 0; i < 3; i++) {
			seatAt(i).stopTimer();
			seatAt(i).myTurn = false;
		}
	}

	private void startTurn(int index) {
		this.turn = index;
		this.stopTimers();
		final ClientSession s = seatAt(index);
		// lastSeat equal to this seat means both others passed on its cards.
		if (this.phase == PLAY && Game.gameData.lastCards != null && Game.gameData.lastSeat == index) {
			// Both others passed: the trick is won and this seat leads freely.
			Game.gameData.lastCards = null;
			for (int i = 0; i < 3; i++) {
				seatAt(i).played = null;
			}
		}
		s.played = null;
		s.myTurn = true;
		s.startTimer();
		// Only the host moves computer seats; the others see their moves as BID and PLAY text.
		if (s.robot && this.host()) {
			s.think();
		}
	}

	/** A seat bids 0 (不叫) or more than the bid so far. */
	final synchronized void bid(ClientSession s, int value, boolean local) throws GameException {
		// A move out of turn or out of phase is dropped silently, since network text can arrive
		// late.
		if (this.phase != BID || s.index != this.turn) {
			return;
		}
		// Equal or lower bids are refused; 0 is always allowed.
		if (value != 0 && value <= Game.bidLevel) {
			throw new GameException("只能往高叫分");
		}
		// Only moves made on this device are sent, so received moves are not echoed.
		if (local) {
			this.seat.sendCommand("BID:" + s.index + ":" + value);
		}
		s.bid = value;
		s.say(BIDS[value]);
		this.bids++;
		if (value > 0) {
			Game.bidLevel = value;
			this.bidder = s.index;
		}
		// A 3 ends the bidding at once. Otherwise three bids end it: bids 1, 0, 0 make the first
		// bidder landlord with base 1.
		if (value == 3 || (this.bids == 3 && this.bidder >= 0)) {
			final ClientSession lord = seatAt(this.bidder);
			// The landlord takes the three bottom cards and the merged hand is sorted again.
			final int[] all = new int[lord.cards.length + 3];
			System.arraycopy(lord.cards, 0, all, 0, lord.cards.length);
			System.arraycopy(Game.gameData.bottom(), 0, all, lord.cards.length, 3);
			GameData.sort(all);
			lord.cards = all;
			Game.gameData.landlord = this.bidder;
			Game.gameData.base = Game.bidLevel;
			this.phase = PLAY;
			this.clearSelection();
			this.slideX = Game.screenWidth / 2;
			this.sliding = true;
			new Thread(new SlideOutTask(this)).start();
			this.startTurn(this.bidder);
		} else if (this.bids == 3) {
			this.message("都不叫,重新发牌");
			this.phase = WAIT;
			this.tryDeal();
		} else {
			// The next seat in index order.
			this.startTurn((this.turn + 1) % 3);
		}
	}

	/** A seat plays cards; an empty play is a pass. */
	final synchronized void play(ClientSession s, int[] cards, boolean local) throws GameException {
		if (this.phase != PLAY || s.index != this.turn) {
			return;
		}
		final GameData data = Game.gameData;
		// An empty array is a pass, which is refused when this seat must lead.
		if (cards.length == 0) {
			if (data.lastCards == null) {
				throw new GameException("必须出牌");
			}
			s.say("不出");
		} else {
			if (!GameData.beats(cards, data.lastCards)) {
				// The error names the cause: no valid combination at all, or not high enough.
				throw new GameException(GameData.kind(cards) == null ? "不符合规则" : "牌不够大");
			}
			s.remove(cards);
			data.record(s.index, cards);
			Game.musicPlayer.playEffect("play.mid");
		}
		if (local) {
			// A pass is sent as "PLAY:1:" with an empty card field, which cards reads back as an
			// empty array.
			this.seat.sendCommand(cardText(new StringBuffer("PLAY:").append(s.index).append(':'), cards).toString());
		}
		s.played = cards;
		// Positions in the local hand moved, so the old selection would mark the wrong cards.
		if (s == Game.humanSeat) {
			this.clearSelection();
		}
		if (s.cards.length == 0) {
			this.finish(s);
		} else {
			this.startTurn((this.turn + 1) % 3);
		}
	}

	/** The round ends when a seat has no cards: the player's profile is updated and saved. */
	private void finish(ClientSession winner) {
		this.stopTimers();
		final GameData data = Game.gameData;
		// points gives the landlord's gain; each farmer gets minus half of it, truncated toward
		// zero. A landlord gain of 5 gives each farmer -2, a gain of -6 gives each farmer +3.
		final int lordGain = data.points(winner.index);
		this.gains = new int[3];
		for (int i = 0; i < 3; i++) {
			this.gains[i] = i == data.landlord ? lordGain : -lordGain / 2;
			// The host waits for the other players to be ready for the next round.
			seatAt(i).passed = !seatAt(i).robot && seatAt(i) != this.seat;
		}
		final Menu m = Game.menu;
		final int gain = this.gains[this.seat.index];
		final boolean lord = data.landlord == this.seat.index;
		m.score += gain;
		m.totalGames++;
		// A gain of 0 counts as a loss.
		if (gain > 0) {
			m.wins++;
		} else {
			m.losses++;
		}
		if (lord) {
			m.landlordGames++;
			m.landlordWins += gain > 0 ? 1 : 0;
		} else {
			m.farmerGames++;
			m.farmerWins += gain > 0 ? 1 : 0;
		}
		UserInfoStore.saveUserInfo(m);
		if (gain > 0) {
			Game.musicPlayer.playEffect("win.mid");
		}
		this.phase = RESULT;
		// keyPressed tells this dialog from the exit dialog by this text.
		this.dialog.setMessage("再来一局?");
		this.dialog.setChoice(1);
		this.dialog.setVisible(true);
	}

	/**
	 * Makes the move of the seat whose turn it is when it is a computer seat (after
	 * DelayedCallTask's 2 s) or has let its time run out.
	 */
	public final synchronized void proceed() {
		final ClientSession s = seatAt(this.turn);
		// A computer seat is moved only on the host; a player seat only on its own device after
		// its time ran out.
		if (this.phase == WAIT || this.phase == RESULT || !(s.robot ? this.host() : s == this.seat && s.timedOut)) {
			return;
		}
		try {
			if (this.phase == BID) {
				// A timed-out player passes the bid.
				this.bid(s, s.robot ? GameData.chooseBid(s.cards, Game.bidLevel) : 0, true);
			} else {
				final GameData data = Game.gameData;
				int[] cards = null;
				// A computer farmer lets its partner's play stand; a timed-out player only leads.
				if (data.lastCards == null
						|| (s.robot && (data.landlord == s.index || data.landlord == data.lastSeat))) {
					// A null hint means nothing beats the last cards, and the seat passes.
					cards = GameData.hint(s.cards, data.lastCards);
				}
				this.play(s, cards == null ? new int[0] : cards, true);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	private void clearSelection() {
		this.selected = new boolean[20];
	}

	private int[] selection() {
		// Counts the marked positions first, then copies those cards in hand order.
		final int[] hand = Game.humanSeat.cards;
		int n = 0;
		for (int i = 0; i < hand.length; i++) {
			n += this.selected[i] ? 1 : 0;
		}
		final int[] out = new int[n];
		n = 0;
		for (int i = 0; i < hand.length; i++) {
			if (this.selected[i]) {
				out[n++] = hand[i];
			}
		}
		return out;
	}

	private void message(String text) {
		this.popup.setText(text);
		this.popup.setVisible(true);
		// The popup shows for 1.5 s.
		this.popup.setDelay(1500L);
	}

	protected final void keyPressed(int keyCode) {
		final int action = this.getGameAction(keyCode);
		final ClientSession me = Game.humanSeat;
		// Bid and play keys work only in the local seat's own turn during BID or PLAY.
		final boolean myTurn = this.turn == me.index && (this.phase == BID || this.phase == PLAY);
		// An open dialog takes every key; FIRE closes it and acts on the choice.
		if (this.dialog.isVisible()) {
			this.dialog.handleKey(action);
			if (action == FIRE) {
				this.dialog.setVisible(false);
				final boolean again = this.dialog.getMessage().equals("再来一局?");
				// Choice 1 on the replay dialog starts the countdown to the next round. Choice 1
				// on the exit dialog, or the other choice on the replay dialog, leaves the table;
				// the other choice on the exit dialog only closes it.
				if (this.dialog.getChoice() == 1 && again) {
					this.message("准备下一局");
					new Thread(new CountdownTask(this)).start();
				} else if (this.dialog.getChoice() == 1 || again) {
					this.leave();
				}
			}
			this.repaint();
			return;
		}
		try {
			if (Game.isLeftSoftKey(keyCode)) {
				// Outside the local turn this key asks to leave, defaulting to choice 2.
				if (!myTurn) {
					this.dialog.setMessage("确定退出?");
					this.dialog.setChoice(2);
					this.dialog.setVisible(true);
				} else if (this.phase == BID) {
					this.bid(me, this.bidChoice, true);
				} else {
					this.play(me, this.selection(), true);
				}
			} else if (Game.isRightSoftKey(keyCode) && myTurn) {
				if (this.phase == BID) {
					this.bid(me, 0, true);
				} else {
					this.play(me, new int[0], true);
				}
			} else if (keyCode == KEY_NUM1 && this.phase == PLAY) {
				final int[] hint = GameData.hint(me.cards, Game.gameData.lastCards);
				this.clearSelection();
				if (hint == null) {
					this.message("没有牌大过上家");
				} else {
					// Walks the hand and the hint together: a hand card is marked when it equals
					// the next hint card.
					for (int i = 0, j = 0; i < me.cards.length && j < hint.length; i++) {
						if (me.cards[i] == hint[j]) {
							this.selected[i] = true;
							j++;
						}
					}
				}
			} else if (keyCode == KEY_NUM1 && this.phase == WAIT) {
				this.message("积分: " + Game.menu.score);
			} else if (keyCode == KEY_NUM3) {
				this.clearSelection();
			} else if (keyCode == KEY_NUM7) {
				AnimatedSprite.switchMusic();
				this.message(Game.soundEnabled ? "音乐开" : "音乐关");
			} else if (keyCode == KEY_NUM9 && !me.pending) {
				me.expression = (me.expression + 1) % EXPRESSIONS.length;
				me.express(EXPRESSIONS[me.expression]);
				me.sendCommand("EXPR:" + me.index + ":" + me.expression);
			} else if (this.phase == BID && myTurn && (action == LEFT || action == RIGHT)) {
				// RIGHT steps 1→2→3→1 and LEFT steps 1→3→2→1: with LEFT, 1 gives (1+1)%3+1 = 3.
				this.bidChoice = (this.bidChoice + (action == LEFT ? 1 : 0)) % 3 + 1;
			} else if (this.phase == BID && myTurn && action == FIRE) {
				this.bid(me, this.bidChoice, true);
			} else if (action == LEFT || action == RIGHT) {
				final int n = me.cards.length;
				// Adding n-1 steps left with wrap: with 17 cards, LEFT at 0 gives 16.
				Game.selectedIndex = n == 0 ? 0 : (Game.selectedIndex + (action == LEFT ? n - 1 : 1)) % n;
			} else if (action == UP || action == DOWN || action == FIRE) {
				// The cursor may point past a hand that has shrunk.
				if (Game.selectedIndex < me.cards.length) {
					// FIRE toggles the card, UP raises it and DOWN lowers it.
					this.selected[Game.selectedIndex] = action == FIRE ? !this.selected[Game.selectedIndex] : action == UP;
				}
			}
		} catch (GameException e) {
			// Refused moves show their reason in the popup.
			this.message(e.getMessage());
		}
		this.repaint();
	}

	/** Leaves the table for the main menu; leaving a round that runs counts as an escape. */
	private void leave() {
		this.running = false;
		this.stopTimers();
		// Leaving during bidding or play is counted and saved in the profile.
		if (this.phase == BID || this.phase == PLAY) {
			Game.menu.escapes++;
			UserInfoStore.saveUserInfo(Game.menu);
		}
		if (this.networked) {
			// A room not yet played in is closed; a player leaving a game is taken over by the host.
			if (this.phase == WAIT && this.host()) {
				new Thread(new DelayedRoomTask()).start();
			} else {
				// Other devices' gone hand this seat to a computer.
				this.seat.sendCommand("LEAVE:" + this.seat.getPlayerName());
				new Thread(new DelayedResetTask()).start();
			}
		}
		// RESULT makes proceed, bid and play ignore any further moves at this table.
		this.phase = RESULT;
		this.message("正在退出...");
		new Thread(new DelayedScreenTask()).start();
	}

	/** The host's room still has a free seat. */
	private boolean filling() {
		// An empty name marks a seat no player holds yet.
		return Game.rightSeat.getPlayerName().length() == 0 || Game.leftSeat.getPlayerName().length() == 0;
	}

	/**
	 * Game text from the other devices (ClientSession.deliver), fields separated by ':': ENTER, FULL
	 * and SEATS fill a room; READY, DEAL, BID, PLAY (cards separated by ','), EXPR and LEAVE play it.
	 */
	public static void receive(String text) {
		final String[] f = split(text, ':');
		final ClientSession me = Game.humanSeat;
		final GameScreen table = Game.gameCanvas;
		if (f[0].equals("FULL")) {
			// |= keeps roomFull set once a FULL for this player's name arrives.
			me.roomFull |= f[1].equals(me.getPlayerName());
		} else if (f[0].equals("SEATS") && !me.gameReady) {
			for (int i = 0; i < 3; i++) {
				if (f[i + 1].equals(me.getPlayerName())) {
					me.index = i;
					Game.rightSeat = newSeat((i + 1) % 3, f[(i + 1) % 3 + 1], Game.mode == 2 && i == 1);
					Game.leftSeat = newSeat((i + 2) % 3, f[(i + 2) % 3 + 1], Game.mode == 2 && i == 0);
					me.gameReady = true;
				}
			}
		} else if (table != null && table.running && table.networked) {
			table.take(f);
		}
	}

	private void take(String[] f) {
		final String c = f[0];
		// ENTER and LEAVE carry a name in field 1; the others carry a seat index.
		final int n = c.equals("ENTER") || c.equals("LEAVE") ? 0 : Integer.parseInt(f[1]);
		try {
			if (c.equals("ENTER")) {
				this.enter(f[1]);
			} else if (c.equals("READY")) {
				this.ready(seatAt(n));
			} else if (c.equals("DEAL")) {
				Game.gameData.shuffle(this.random);
				// The host's dealt cards replace this device's deck.
				Game.gameData.deck = cards(f[2]);
				this.begin(n);
			} else if (c.equals("BID")) {
				// local is false, so the received move is not sent again.
				this.bid(seatAt(n), Integer.parseInt(f[2]), false);
			} else if (c.equals("PLAY")) {
				this.play(seatAt(n), cards(f[2]), false);
			} else if (c.equals("EXPR")) {
				seatAt(n).express(EXPRESSIONS[Integer.parseInt(f[2])]);
			} else if (c.equals("LEAVE")) {
				this.gone(f[1]);
			}
		} catch (GameException e) {
			e.printStackTrace();
		}
	}

	/** The host seats a player who joins, or refuses when the room is full. */
	private void enter(String name) {
		// Only the host seats new players.
		if (!this.host()) {
			return;
		}
		// Seats are free only between rounds, right seat before left.
		final ClientSession free = this.phase != WAIT ? null
				: Game.rightSeat.getPlayerName().length() == 0 ? Game.rightSeat
				: Game.leftSeat.getPlayerName().length() == 0 ? Game.leftSeat : null;
		if (free == null) {
			this.seat.sendCommand("FULL:" + name);
			return;
		}
		free.menu.name = name;
		this.message(name + " 加入房间");
		// Once both seats have names, SEATS lists them in index order so every device finds its
		// own index.
		if (!this.filling()) {
			this.seat.sendCommand("SEATS:" + seatAt(0).getPlayerName() + ":" + seatAt(1).getPlayerName() + ":"
					+ seatAt(2).getPlayerName());
		}
	}

	/** A player left: a seat of a room not yet full is freed, else a computer seat takes it over. */
	private void gone(String name) {
		for (int i = 0; i < 3; i++) {
			final ClientSession s = seatAt(i);
			if (s != this.seat && !s.robot && name.equals(s.getPlayerName())) {
				this.message(name + " 离开了");
				// While the room is still filling, the seat is only freed.
				if (this.phase == WAIT && this.filling()) {
					s.menu.name = "";
					return;
				}
				// Read before robot changes, since turning this seat into a computer can make this
				// device the host.
				final boolean wasHost = this.host();
				s.robot = true;
				this.ready(s);
				final ClientSession now = seatAt(this.turn);
				// The move is started here if this device has just become host, or if the turn
				// belongs to the seat that left.
				if ((this.phase == BID || this.phase == PLAY) && this.host() && now.robot && (!wasHost || now == s)) {
					now.think();
				}
				return;
			}
		}
	}

	static StringBuffer cardText(StringBuffer text, int[] cards) {
		for (int i = 0; i < cards.length; i++) {
			// Joins with commas: {3, 17, 40} gives "3,17,40"; an empty array adds nothing.
			text.append(i == 0 ? "" : ",").append(cards[i]);
		}
		return text;
	}

	static int[] cards(String text) {
		// An empty field gives no cards; split would give one empty string, which parseInt cannot
		// read.
		final String[] f = text.length() == 0 ? new String[0] : split(text, ',');
		final int[] out = new int[f.length];
		for (int i = 0; i < f.length; i++) {
			out[i] = Integer.parseInt(f[i]);
		}
		return out;
	}

	static String[] split(String text, char separator) {
		final java.util.Vector parts = new java.util.Vector();
		int start = 0;
		// Empty fields are kept: "PLAY:1:" gives "PLAY", "1" and "".
		for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
			parts.addElement(text.substring(start, i));
			start = i + 1;
		}
		// The part after the last separator is always added, so the result has at least one
		// element.
		parts.addElement(text.substring(start));
		final String[] out = new String[parts.size()];
		parts.copyInto(out);
		return out;
	}

	public final void run() {
		// Stops when the table is left or a newer GameScreen has registered.
		while (this.running && Game.gameCanvas == this) {
			this.repaint();
			try {
				Thread.sleep(200L);
			} catch (InterruptedException e) {
			}
		}
	}

	protected final void paint(Graphics screen) {
		final Graphics g = this.bg;
		final GameData data = Game.gameData;
		g.setColor(0x206030);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
		g.setFont(Game.font);
		final int w = Game.layoutWidth;
		final int right = this.left + w;
		final int h = Game.fontHeight;
		// The side seats: name, cards left, role, what they played and said.
		this.drawSeat(g, Game.leftSeat, this.left + 4, Graphics.LEFT);
		this.drawSeat(g, Game.rightSeat, right - 4, Graphics.RIGHT);
		// The bottom cards, face down until the landlord takes them; base and multiple.
		for (int i = 0; i < 3; i++) {
			// With a 240-pixel layout the three cards start at left + 80, 108 and 136.
			final int x = this.left + w / 2 - 40 + i * 28;
			// The bottom cards stay face down until a landlord is set.
			if (data.landlord < 0) {
				g.setColor(0x3050a0);
				g.fillRect(x, this.top + 4, 24, 34);
				g.setColor(0xffffff);
				g.drawRect(x, this.top + 4, 24, 34);
			} else {
				this.drawCard(g, data.bottom()[i], x, this.top + 4, false);
			}
		}
		g.setColor(0xffff80);
		g.drawString("底分" + data.base + " 倍数" + data.multiple, this.left + w / 2, this.top + 42, Graphics.TOP | Graphics.HCENTER);
		final ClientSession me = Game.humanSeat;
		this.drawPlayed(g, me, this.left + w / 2, this.top + 196, Graphics.HCENTER);
		g.setColor(0xffffff);
		g.drawString(me.getPlayerName() + (data.landlord == me.index ? " 地主" : data.landlord >= 0 ? " 农民" : ""),
				this.left + 4, this.top + 236, Graphics.TOP | Graphics.LEFT);
		if (me.tipVisible) {
			g.setColor(0xffff00);
			g.drawString(me.tip, this.left + w / 2, this.top + 236, Graphics.TOP | Graphics.HCENTER);
		}
		// The hand, selected cards raised.
		final int n = me.cards.length;
		// Card spacing is at most 20 pixels and fits the hand into w - 30: 17 cards in 240 pixels
		// give 210 / 16 = 13. Fewer than 2 cards need no spacing.
		final int step = n < 2 ? 0 : Math.min(20, (w - 30) / (n - 1));
		// Centres the hand's width, which is the spacing times n - 1 plus one 26-pixel card: 13 ×
		// 16 + 26 = 234 starts at left + 3.
		final int x0 = this.left + (w - (step * (n - 1) + 26)) / 2;
		for (int i = 0; i < n; i++) {
			// Selected cards are raised 10 pixels; the cursor card is marked.
			this.drawCard(g, me.cards[i], x0 + i * step, this.top + 262 - (this.selected[i] ? 10 : 0), i == Game.selectedIndex);
		}
		// The turn timer beside the seat whose turn it is.
		if (this.phase == WAIT) {
			g.setColor(0xffffff);
			g.drawString(this.filling() ? "等待玩家加入..." : "等待其他玩家...", this.left + w / 2, this.top + 130,
					Graphics.TOP | Graphics.HCENTER);
		} else if (this.phase != RESULT) {
			final ClientSession s = seatAt(this.turn);
			// Shown with two digits: 5 gives "05", and a negative time gives "00".
			final String t = (s.timeLeft < 10 ? "0" : "") + Math.max(0, s.timeLeft);
			final int ty = s == me ? this.top + 180 : this.top + 110;
			final int tx = s == me ? this.left + w / 2 - 6 : s == Game.leftSeat ? this.left + 60 : right - 72;
			this.digits.drawText(g, t, tx, ty);
		}
		g.setColor(0xffffff);
		if (this.phase == BID && this.turn == me.index) {
			for (int i = 1; i <= 3; i++) {
				// Bids not above the current level are greyed; the choice is yellow.
				g.setColor(i <= Game.bidLevel ? 0x808080 : i == this.bidChoice ? 0xffff00 : 0xffffff);
				g.drawString(BIDS[i], this.left + w / 2 + (i - 2) * 50, this.top + 150, Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (this.sliding && data.landlord >= 0) {
			g.setColor(0xffff00);
			g.drawString(seatAt(data.landlord).getPlayerName() + " 是地主", this.left + this.slideX + 60, this.top + 130,
					Graphics.TOP | Graphics.HCENTER);
		}
		if (this.phase == RESULT && this.gains != null) {
			g.setColor(0xffff80);
			for (int i = 0; i < 3; i++) {
				g.drawString(seatAt(i).getPlayerName() + (i == data.landlord ? "(地主) " : " ") + (this.gains[i] > 0 ? "+" : "")
						+ this.gains[i], this.left + w / 2, this.top + 58 + i * (h + 2), Graphics.TOP | Graphics.HCENTER);
			}
		}
		if (this.counting) {
			this.digits.drawChar(g, (char) ('0' + this.countdown), this.left + w / 2, this.top + 130);
		}
		// Soft keys.
		g.setColor(0xffffff);
		// The labels follow the soft-key rules of keyPressed.
		final boolean myTurn = this.turn == me.index && (this.phase == BID || this.phase == PLAY);
		g.drawString(myTurn ? (this.phase == BID ? "叫分" : "出牌") : "退出", this.left + 2, this.top + Game.layoutHeight - 2,
				Graphics.LEFT | Graphics.BOTTOM);
		if (myTurn) {
			g.drawString(this.phase == BID ? "不叫" : "不出", right - 2, this.top + Game.layoutHeight - 2, Graphics.RIGHT | Graphics.BOTTOM);
		}
		// Popup and dialog are drawn last, so they lie over the table.
		this.popup.paint(g);
		this.dialog.paint(g);
		screen.drawImage(this.buffer, 0, 0, Graphics.TOP | Graphics.LEFT);
	}

	private void drawSeat(Graphics g, ClientSession s, int x, int anchor) {
		final GameData data = Game.gameData;
		g.setColor(0xffffff);
		g.drawString(s.getPlayerName(), x, this.top + 4, Graphics.TOP | anchor);
		g.drawString(s.cards.length + "张" + (data.landlord == s.index ? " 地主" : data.landlord >= 0 ? " 农民" : ""), x,
				this.top + 6 + Game.fontHeight, Graphics.TOP | anchor);
		if (s.tipVisible) {
			g.setColor(0xffff00);
			g.drawString(s.tip, x, this.top + 8 + 2 * Game.fontHeight, Graphics.TOP | anchor);
		}
		this.drawPlayed(g, s, x, this.top + 90, anchor);
	}

	private void drawPlayed(Graphics g, ClientSession s, int x, int y, int anchor) {
		// null and an empty play both draw nothing.
		if (s.played == null || s.played.length == 0) {
			return;
		}
		final int span = 12 * (s.played.length - 1) + 26;
		// Cards overlap by 12 pixels; LEFT starts at x, RIGHT ends at x, else centred. Three cards
		// span 50, so RIGHT starts at x - 50.
		final int x0 = anchor == Graphics.LEFT ? x : anchor == Graphics.RIGHT ? x - span : x - span / 2;
		for (int i = 0; i < s.played.length; i++) {
			this.drawCard(g, s.played[i], x0 + i * 12, y, false);
		}
	}

	/** A card face: its rank, and its suit below, red for hearts, diamonds and the big joker. */
	private void drawCard(Graphics g, int card, int x, int y, boolean marked) {
		g.setColor(marked ? 0xffffc0 : 0xffffff);
		g.fillRect(x, y, 26, 38);
		g.setColor(marked ? 0xff0000 : 0x000000);
		g.drawRect(x, y, 26, 38);
		// Card 53 and even cards below 52 are red, which are the suits at positions 0 and 2 of
		// SUITS.
		g.setColor(card == 53 || (card < 52 && card % 2 == 0) ? 0xd00000 : 0x000000);
		final String name = GameData.name(card);
		// Cards 52 and up show their name on two lines: the first character, then the rest.
		if (card >= 52) {
			g.drawString(name.substring(0, 1), x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString(name.substring(1), x + 2, y + 1 + Game.fontHeight, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawString(name, x + 2, y + 1, Graphics.TOP | Graphics.LEFT);
			g.drawChar(SUITS.charAt(card % 4), x + 2, y + 1 + Game.fontHeight, Graphics.TOP | Graphics.LEFT);
		}
	}
}
