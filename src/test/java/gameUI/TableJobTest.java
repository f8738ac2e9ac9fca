package gameUI;

import static gameUI.GameScreen.*;
import static gameUI.MidletHarness.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

import unnamed.*;

/** The card table's jobs in single-player mode, driven by keys through LandlordMidlet in MicroEmulator. */
public class TableJobTest {
	static final int SOFT_L = -6, SOFT_R = -7, FIRE = -5, UP = -1, LEFT = -3, RIGHT = -4, K1 = 49, K3 = 51, K7 = 55, K9 = 57;

	interface Cond {
		boolean ok() throws Exception;
	}

	static void await(String what, long ms, Cond c) throws Exception {
		final long end = System.currentTimeMillis() + ms;
		while (!c.ok()) {
			assertTrue(what, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	static int phase(GameScreen t) throws Exception {
		return (Integer) get(t, "phase");
	}

	static boolean myTurn(GameScreen t) throws Exception {
		final int p = phase(t);
		return (p == BID || p == PLAY) && (Integer) get(t, "turn") == Game.humanSeat.index;
	}

	/** Main menu 开始游戏, then 单人模式, with a saved profile. */
	static GameScreen table(long score) throws Exception {
		final Menu m = new Menu();
		m.name = "玩家";
		m.score = score;
		start(m);
		waitFor(MainMenuCanvas.class);
		key(FIRE);
		waitFor(ModeSelectCanvas.class);
		key(FIRE);
		return waitFor(GameScreen.class);
	}

	/** Leaves a running table by keys: the player's move if it is their turn, then the exit dialog. */
	static void quit(GameScreen t) throws Exception {
		if (myTurn(t)) {
			final boolean lead = phase(t) == PLAY && Game.gameData.lastCards == null;
			keys(lead ? K1 : K3, lead ? SOFT_L : SOFT_R);
		}
		if (phase(t) == RESULT) {
			return;
		}
		key(SOFT_L);
		assertTrue("exit dialog", ((ConfirmDialog) get(t, "dialog")).isVisible());
		keys(LEFT, FIRE);
		assertSame(t, current());
		waitFor(MainMenuCanvas.class);
		Thread.sleep(600); // the computer seat's call (2 s after the move) ends before the statics reset
	}

	@After
	public void leaveTable() throws Exception {
		final GameScreen t = Game.gameCanvas;
		if (t != null && t == current() && phase(t) != RESULT) {
			quit(t);
		}
	}

	static void moveTo(int i) throws Exception {
		while (Game.selectedIndex != i) {
			key(RIGHT);
		}
	}

	@Test
	public void singlePlayerRound() throws Exception {
		final GameScreen t = table(100);
		final ClientSession me = Game.humanSeat;
		boolean lordSeen = false, refused = false;
		final long end = System.currentTimeMillis() + 240000;
		while (phase(t) != RESULT) {
			assertTrue("round ends", System.currentTimeMillis() < end);
			final GameData d = Game.gameData;
			if (phase(t) == PLAY && !lordSeen) { // robots move 2 s after their turn starts
				lordSeen = true;
				final int[] lord = seatAt(d.landlord).cards;
				assertEquals(20, lord.length);
				for (int c : d.bottom()) {
					assertTrue(Arrays.binarySearch(lord, c) >= 0);
				}
				assertEquals(17, seatAt((d.landlord + 1) % 3).cards.length);
			}
			if (!myTurn(t)) {
				Thread.sleep(20);
				continue;
			}
			final int[] hand = me.cards;
			if (phase(t) == BID) {
				assertEquals(17, hand.length);
				final boolean first = Game.bidLevel == 0;
				keys(RIGHT, LEFT, first ? SOFT_L : SOFT_R); // 2分, back to 1分, bid (or 不叫)
				assertEquals(first ? 1 : 0, me.bid);
				continue;
			}
			if (!refused) { // two cards of different rank: not a play
				refused = true;
				moveTo(0);
				key(UP);
				int b = 1;
				while (GameData.rank(hand[b]) == GameData.rank(hand[0])) {
					b++;
				}
				moveTo(b);
				keys(UP, SOFT_L);
				assertSame(hand, me.cards);
				assertTrue(myTurn(t));
			}
			key(K1);
			int n = 0;
			for (boolean s : (boolean[]) get(t, "selected")) {
				n += s ? 1 : 0;
			}
			key(n == 0 ? SOFT_R : SOFT_L);
			if (n == 0) {
				assertSame(hand, me.cards); // played is empty, or null when the trick went back to its winner
				assertTrue(me.played == null || me.played.length == 0);
			} else {
				assertEquals(hand.length - n, me.cards.length);
			}
			assertFalse(myTurn(t));
		}
		final GameData d = Game.gameData;
		final int[] gains = (int[]) get(t, "gains");
		int out = -1;
		for (int i = 0; i < 3; i++) {
			if (seatAt(i).cards.length == 0) {
				assertEquals(-1, out);
				out = i;
			}
			assertEquals(i == d.landlord ? gains[i] : -gains[d.landlord] / 2, gains[i]);
		}
		assertEquals(out == d.landlord, gains[d.landlord] > 0);
		final int g = gains[me.index];
		final Menu m = UserInfoStore.loadUserInfo();
		assertEquals(1, m.totalGames);
		assertEquals(1, m.wins + m.losses);
		assertEquals(g > 0 ? 1 : 0, m.wins);
		assertEquals(1, m.landlordGames + m.farmerGames);
		assertEquals(d.landlord == me.index ? 1 : 0, m.landlordGames);
		assertEquals(100 + g, m.score);
		key(FIRE); // 再来一局? choice 1
		await("next round", 10000, () -> current() != t);
		final GameScreen next = (GameScreen) current();
		assertEquals(BID, phase(next));
		for (int i = 0; i < 3; i++) {
			assertEquals(17, seatAt(i).cards.length);
		}
	}

	@Test
	public void timeoutMovesForPlayer() throws Exception {
		final GameScreen t = table(0);
		final ClientSession me = Game.humanSeat;
		for (boolean played = false; !played;) {
			await("player's turn", 30000, () -> myTurn(t));
			final int[] hand = me.cards;
			final boolean bid = phase(t) == BID, lead = Game.gameData.lastCards == null;
			me.timeLeft = 1;
			await("table moves", 3000, () -> !myTurn(t));
			if (bid) {
				assertTrue(me.bid == 0 || me.bid == -1 && me.cards != hand); // -1 in a new deal when all passed
			} else { // a pass's played is null when the trick went straight back to its winner
				played = true;
				assertTrue(lead ? me.cards.length < hand.length : me.cards == hand && (me.played == null || me.played.length == 0));
			}
		}
	}

	@Test
	public void leavingMidRoundCountsEscape() throws Exception {
		final GameScreen t = table(0);
		await("player's turn", 5000, () -> myTurn(t));
		quit(t); // 不叫, then 退出 while a computer seat thinks
		final Menu m = UserInfoStore.loadUserInfo();
		assertEquals(1, m.escapes);
		assertEquals(0, m.totalGames);
	}

	@Test
	public void leavingDuringNextRoundCountdown() throws Exception {
		final GameScreen t = table(0);
		final ClientSession me = Game.humanSeat;
		await("player's bid", 5000, () -> myTurn(t));
		keys(RIGHT, RIGHT, SOFT_L); // 3分: landlord, and leads
		await("player leads", 5000, () -> myTurn(t) && phase(t) == PLAY);
		me.cards = new int[] { me.cards[0] }; // the last card
		keys(K1, SOFT_L);
		assertEquals(RESULT, phase(t));
		key(FIRE); // 再来一局? 是: the countdown starts
		keys(SOFT_L, LEFT, FIRE); // 确定退出? 是
		final MainMenuCanvas menu = waitFor(MainMenuCanvas.class);
		Thread.sleep(6000); // past the countdown's 6 s
		assertSame(menu, current());
	}

	@Test
	public void musicAndExpressionKeys() throws Exception {
		table(0);
		final ClientSession me = Game.humanSeat;
		key(K7);
		assertTrue(Game.soundEnabled);
		key(K7);
		assertFalse(Game.soundEnabled);
		key(K9);
		assertTrue(me.pending);
		assertEquals("快点吧!", me.tip);
		await("tip shows", 1000, () -> me.tipVisible);
		key(K9); // blocked while pending
		assertEquals(1, me.expression);
		await("tip hides", 2000, () -> !me.tipVisible);
		assertTrue(me.pending);
		await("pending clears", 1500, () -> !me.pending);
		key(K9);
		assertEquals(2, me.expression);
		assertEquals("T_T", me.tip);
	}
}
