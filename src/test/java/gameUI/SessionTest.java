/*
 * Tests seat sessions and message handling with no radio. Messages go straight into
 * GameScreen.receive, and stream builds a StreamConnection proxy over byte buffers. wire puts a
 * buffer-backed channel on the local seat's server side, so sent can read back what the host
 * sends, record by record. Each test starts a fresh MIDlet with a named profile, sets Game.mode
 * and the seats, then asserts on the sessions, on Game's static state and on GameScreen fields
 * read by reflection.
 */
package gameUI;

import static gameUI.GameScreen.*;
import static gameUI.MidletHarness.get;
import static gameUI.MidletHarness.start;
import static org.junit.Assert.*;

import java.io.*;
import java.lang.reflect.*;
import java.util.*;
import java.util.concurrent.*;

import javax.bluetooth.DataElement;
import javax.bluetooth.ServiceRecord;
import javax.microedition.io.StreamConnection;

import org.junit.Test;

import unnamed.*;

/** The session's link callbacks and each text message through GameScreen.receive, MIDlet in-process, no radio. */
public class SessionTest {
	static Menu profile(String name) {
		final Menu m = new Menu();
		m.name = name;
		return m;
	}

	/** A link that writes to out and reads in. */
	static StreamConnection stream(ByteArrayOutputStream out, byte[] in) {
		// openDataOutputStream writes into out; every other method is answered with a new
		// DataInputStream over in.
		return (StreamConnection) Proxy.newProxyInstance(SessionTest.class.getClassLoader(), new Class[] { StreamConnection.class },
				(p, m, a) -> m.getName().equals("openDataOutputStream") ? new DataOutputStream(out)
						: new DataInputStream(new ByteArrayInputStream(in)));
	}

	/** What the local seat sends: its link's server side gets a channel that writes to a buffer. */
	static ByteArrayOutputStream wire() throws Exception {
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Reached through the private fields link and serverSide.
		final BluetoothServer server = (BluetoothServer) get(get(Game.humanSeat, "link"), "serverSide");
		final Field f = BluetoothServer.class.getDeclaredField("channel");
		f.setAccessible(true);
		// The channel's input is empty, so it only writes.
		f.set(server, new MessageChannel(server, stream(out, new byte[0])));
		return out;
	}

	static List<String> sent(ByteArrayOutputStream out) throws IOException {
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(out.toByteArray()));
		final List<String> l = new ArrayList<>();
		while (in.available() > 0) {
			// Each record is an int, which must be 2, followed by a UTF string.
			assertEquals(2, in.readInt());
			l.add(in.readUTF());
		}
		return l;
	}

	static void seat(ClientSession s, int index, String name, boolean robot) {
		assertEquals(index, s.index);
		assertEquals(name, s.getPlayerName());
		assertEquals(robot, s.robot);
	}

	@Test
	public void linkCallbacks() throws Exception {
		start(profile("Ann"));
		// Two seats on one thread: me takes the discovery lines and host ignores them.
		final ClientSession me = Game.humanSeat = new ClientSession(true), host = new ClientSession(true);
		me.menu = Game.menu;
		host.ignoreDiscovery = true;
		// The instance initializer runs these calls on the newly constructed thread.
		new BluetoothThread("Ann", "Landlord3") { // no radio here: the constructor still keeps its sessions
			{
				addSession(me);
				addSession(host);
				receiveLine("Bob");
				receiveLine("乙");
				assertFalse(me.discoveryDone);
				// <END> ends discovery, so later names such as "late" are not added.
				receiveLine("<END>");
				receiveLine("late");
				// The FULL naming Ann reaches me, whose profile is Ann.
				broadcast("FULL:Ann");
			}
		};
		assertEquals(Arrays.asList("Bob", "乙"), me.rooms);
		assertSame(me.rooms, me.discoveredNames);
		assertTrue(me.discoveryDone);
		assertTrue(host.rooms.isEmpty());
		assertFalse(host.discoveryDone);
		assertTrue(me.roomFull);
	}

	@Test
	public void hostLeftServerSideKeepsDevice() throws Exception {
		final Connection link = new Connection("Amy", "Landlord3", false);
		final Field dev = BluetoothThread.class.getDeclaredField("localDevice");
		dev.setAccessible(true);
		// allocateInstance builds a LocalDevice without running its constructor, and the test puts
		// it in the static localDevice field.
		final Class<?> u = Class.forName("sun.misc.Unsafe"); // no radio here: a device object stands for it
		final Field f = u.getDeclaredField("theUnsafe");
		f.setAccessible(true);
		final Object device = u.getMethod("allocateInstance", Class.class).invoke(f.get(null), javax.bluetooth.LocalDevice.class);
		dev.set(null, device);
		final ByteArrayOutputStream dc = new ByteArrayOutputStream();
		// One record as MessageChannel reads it: int 3 followed by "dc". The separate
		// DataOutputStreams both append to the same buffer.
		new DataOutputStream(dc).writeInt(3);
		new DataOutputStream(dc).writeUTF("dc");
		new MessageChannel((BluetoothThread) get(link, "clientSide"), stream(new ByteArrayOutputStream(), dc.toByteArray())).run();
		assertTrue((Boolean) get(link, "isServer")); // the host left: this device hosts, its client side is released
		assertSame(device, dev.get(null)); // the server side advertises on it when a joiner leaves
		// Closing the connection releases the device.
		link.close();
		assertNull(dev.get(null));
	}

	@Test
	public void choiceBeforeTheWaitIsKept() throws Exception {
		final CountDownLatch opened = new CountDownLatch(1);
		// getConnectionURL counts down opened and points at localhost port 1; any other call gets
		// a string element "Landlord2", the service name given to BtClient.
		final ServiceRecord room = (ServiceRecord) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] { ServiceRecord.class },
				(p, m, a) -> {
					if (m.getName().equals("getConnectionURL")) {
						opened.countDown();
						return "socket://localhost:1";
					}
					return new DataElement(DataElement.STRING, "Landlord2");
				});
		final BtClient c = new BtClient("Ann", "Landlord2");
		c.servicesDiscovered(0, new ServiceRecord[] { room });
		assertTrue(c.chooseDevice(0)); // as "<END>" arrives, before run() waits for a choice
		c.start();
		assertTrue("the choice was lost", opened.await(5, TimeUnit.SECONDS));
		Thread.sleep(200); // the connection fails: run() waits for another choice
		c.release();
	}

	/** Ann's device before she joins a room of the given mode. */
	private static ClientSession joiner(int mode) throws Exception {
		start(profile("Ann"));
		Game.mode = mode;
		final ClientSession me = Game.humanSeat = new ClientSession(true);
		me.menu = Game.menu;
		return me;
	}

	@Test
	public void fullAndSeats() throws Exception {
		final ClientSession me = joiner(2);
		// A FULL naming another player is ignored.
		receive("FULL:Bob");
		assertFalse(me.roomFull);
		receive("FULL:Ann");
		assertTrue(me.roomFull);
		// A SEATS line without Ann leaves her not ready.
		receive("SEATS:Bob:Cid:Dan");
		assertFalse(me.gameReady);
		receive("SEATS:Bob:Ann:电脑2");
		assertTrue(me.gameReady);
		// Ann sits at index 1, so the right seat is 2 and the left seat is 0.
		assertEquals(1, me.index);
		seat(Game.rightSeat, 2, "电脑2", true);
		seat(Game.leftSeat, 0, "Bob", false);
		receive("SEATS:Bob:Cid:Ann"); // seated already
		assertEquals(1, me.index);
	}

	@Test
	public void hostFillsRoomDealsAndTakesOver() throws Exception {
		start(profile("Ann"));
		Game.mode = 3;
		Game.dealerIndex = 1;
		Game.gameData.landlord = 2; // the last round's
		final GameScreen t = new GameScreen(true);
		assertEquals(-1, Game.gameData.landlord); // a new room shows the bottom cards face down
		final ByteArrayOutputStream out = wire();
		// ENTER fills seat 1 first, then seat 2.
		receive("ENTER:Bob");
		seat(Game.rightSeat, 1, "Bob", false);
		receive("LEAVE:Bob"); // the room is still filling: the seat is free again
		seat(Game.rightSeat, 1, "", false);
		receive("ENTER:Bob");
		receive("ENTER:Cid");
		receive("ENTER:Dan");
		seat(Game.rightSeat, 1, "Bob", false);
		seat(Game.leftSeat, 2, "Cid", false);
		// SEATS goes out once the room is full, and a third ENTER gets FULL with its name.
		assertEquals(Arrays.asList("SEATS:Ann:Bob:Cid", "FULL:Dan"), sent(out));
		out.reset();
		// The deal waits for READY from both joiners.
		receive("READY:1");
		assertEquals(WAIT, get(t, "phase"));
		receive("READY:2");
		assertEquals(BID, get(t, "phase"));
		final String deal = sent(out).get(0);
		// "DEAL:1:" is 7 characters long; the rest is the 54-card deck.
		assertTrue(deal, deal.startsWith("DEAL:1:"));
		final GameData d = new GameData();
		d.deck = cards(deal.substring(7));
		assertEquals(54, d.deck.length);
		for (int i = 0; i < 3; i++) {
			// Each seat holds exactly the slice that hand(i) gives for the sent deck.
			assertArrayEquals(d.hand(i), seatAt(i).cards);
			assertEquals(17, seatAt(i).cards.length);
		}
		// BID:seat:level, so seat 1 bidding 1 raises bidLevel to 1.
		receive("BID:1:1");
		assertEquals(1, Game.rightSeat.bid);
		assertEquals(1, Game.bidLevel);
		receive("BID:2:1"); // not higher: refused
		assertEquals(-1, Game.leftSeat.bid);
		// The refused bid leaves the turn at seat 2.
		assertEquals(2, get(t, "turn"));
		out.reset();
		receive("LEAVE:Cid"); // during a game: a computer seat takes over and bids after 2 s
		assertTrue(Game.leftSeat.robot);
		final long end = System.currentTimeMillis() + 8000;
		while (!get(t, "turn").equals(0)) { // then (as landlord after playing) Ann's turn
			assertTrue("the computer seat never moved", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		// The computer seat's bid is sent to the others under seat 2.
		assertTrue(sent(out).contains("BID:2:" + Game.leftSeat.bid));
	}

	@Test
	public void joinerPlaysTheDealtRound() throws Exception {
		final ClientSession me = joiner(3);
		receive("SEATS:Bob:Ann:Cid");
		seat(Game.rightSeat, 2, "Cid", false);
		seat(Game.leftSeat, 0, "Bob", false);
		final GameScreen t = new GameScreen(false);
		assertFalse(t.host());
		final GameData d = new GameData();
		// Seed 7 gives a fixed deck, which is sent as the host would send it.
		d.shuffle(new Random(7));
		receive(cardText(new StringBuffer("DEAL:2:"), d.deck).toString());
		assertEquals(BID, get(t, "phase"));
		for (int i = 0; i < 3; i++) {
			assertArrayEquals(d.hand(i), seatAt(i).cards);
		}
		// Seat 2 bids first in a deal headed DEAL:2:.
		assertEquals(2, get(t, "turn"));
		// A bid of 3 ends the bidding: seat 2 becomes landlord and takes the three bottom cards,
		// 17 + 3 = 20.
		receive("BID:2:3");
		assertEquals(3, Game.bidLevel);
		assertEquals(2, Game.gameData.landlord);
		assertEquals(PLAY, get(t, "phase"));
		assertEquals(20, Game.rightSeat.cards.length);
		final int c = Game.rightSeat.cards[0];
		// PLAY:seat:cards with a single card id.
		receive("PLAY:2:" + c);
		assertEquals(19, Game.rightSeat.cards.length);
		assertArrayEquals(new int[] { c }, Game.rightSeat.played);
		// The turn wraps from seat 2 to seat 0.
		assertEquals(0, get(t, "turn"));
		// An empty card list is a pass: seat 0 keeps its 17 cards and the turn reaches Ann at seat
		// 1.
		receive("PLAY:0:");
		assertEquals(0, Game.leftSeat.played.length);
		assertEquals(17, Game.leftSeat.cards.length);
		assertTrue(me.myTurn);
		// EXPR:0:3 shows an expression as seat 0's tip.
		receive("EXPR:0:3");
		assertEquals("厉害!", Game.leftSeat.tip);
		assertTrue(Game.leftSeat.pending);
	}
}
