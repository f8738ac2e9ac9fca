/*
 * Drives each main-menu job of LandlordMidlet through MidletHarness. start clears the record
 * stores and may save a profile; key, keys and enter push input through the emulator; and waitFor
 * polls until the expected screen is current. The tests check UserInfoStore, the static fields of
 * Game, and private fields read with get. Most tests finish by returning to MainMenuCanvas.
 */
package gameUI;

import static gameUI.MidletHarness.*;
import static org.junit.Assert.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import unnamed.ClientSession;
import unnamed.Game;
import unnamed.Menu;
import unnamed.TextWrapper;
import unnamed.UserInfoStore;

/** Each menu job, driven by keys through LandlordMidlet running in MicroEmulator. */
public class MenuJobsTest {
	/**
	 * Key codes sent to the emulator for the left soft key, fire and the four arrows.
	 */
	static final int SOFT_L = -6, FIRE = -5, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4;

	static boolean dialogShown(MainMenuCanvas m) throws Exception {
		// The menu's confirm dialog is its private menuPanel.
		return ((unnamed.ConfirmDialog) get(m, "menuPanel")).isVisible();
	}

	static Menu profile(String name, long score) {
		final Menu m = new Menu();
		m.name = name;
		m.score = score;
		// roleInfo expects these three wins back.
		m.wins = 3;
		return m;
	}

	/** The form refused the name: an alert shows; dismissing it returns to the same form. */
	static void refused(CreateRoleForm form, String why) throws Exception {
		// The alert's text must contain why, and dismissing it must bring back the very same form.
		final Alert a = waitFor(Alert.class);
		assertTrue(a.getString(), a.getString().contains(why));
		access().commandAction(Alert.DISMISS_COMMAND, a);
		assertSame(form, waitFor(CreateRoleForm.class));
	}

	@Test
	public void createRoleOnFirstStart() throws Exception {
		start();
		final CreateRoleForm form = waitFor(CreateRoleForm.class);
		// Pairs of input and expected alert text: an empty name, one with '?', one with ':', and a
		// five-character name. The loop steps by two.
		final String[] bad = { "", "不能为空", "a?", "不能包含", "b:", "不能包含", "五个字的名", "太长" };
		for (int i = 0; i < bad.length; i += 2) {
			enter(bad[i], Command.OK);
			refused(form, bad[i + 1]);
			// A refused name saves nothing.
			assertNull(bad[i], UserInfoStore.loadUserInfo());
		}
		// With no profile saved, BACK is refused as well.
		enter("", Command.BACK);
		refused(form, "请先创建角色");
		enter("张三", Command.OK);
		assertEquals("张三", UserInfoStore.loadUserInfo().name);
		assertEquals(0, UserInfoStore.loadUserInfo().score);
		waitFor(Alert.class);
		waitFor(MainMenuCanvas.class);
		keys(DOWN, FIRE); // the host fault let only UP/DOWN through after a TextBox
		waitFor(IntroCanvas.class);
	}

	@Test
	public void recreateRoleFromMenu() throws Exception {
		start(profile("老王", 50));
		MainMenuCanvas menu = waitFor(MainMenuCanvas.class);
		// Three DOWNs reach the fourth item, which asks whether to recreate the role.
		keys(DOWN, DOWN, DOWN, FIRE);
		assertTrue(dialogShown(menu));
		key(FIRE); // choice 2: no
		assertFalse(dialogShown(menu));
		assertSame(menu, current());
		// Reopens the dialog, moves to choice 1 and confirms it.
		keys(FIRE, LEFT, FIRE);
		final CreateRoleForm form = waitFor(CreateRoleForm.class);
		enter("老王", Command.OK); // same name as now
		refused(form, "已存在");
		// The refusal keeps the old profile and its score.
		assertEquals(50, UserInfoStore.loadUserInfo().score);
		enter("小李", Command.OK);
		assertEquals("小李", UserInfoStore.loadUserInfo().name);
		// A new role replaces the old one and starts from score 0.
		assertEquals(0, UserInfoStore.loadUserInfo().score);
		waitFor(Alert.class);
		waitFor(MainMenuCanvas.class);
	}

	@Test
	public void roleInfo() throws Exception {
		start(profile("阿强", 120));
		keys(DOWN, DOWN, FIRE);
		waitFor(RoleInfoScreen.class);
		assertEquals("阿强", Game.menu.name);
		assertEquals(120, Game.menu.score);
		assertEquals(3, Game.menu.wins);
		key(SOFT_L);
		waitFor(MainMenuCanvas.class);
	}

	@Test
	public void settingsSwitchSound() throws Exception {
		start(profile("甲", 0));
		keys(DOWN, FIRE);
		waitFor(IntroCanvas.class);
		// Sound starts off, so FIRE turns it on and each later key flips it: on, off, on, off.
		final int[] toggles = { FIRE, LEFT, RIGHT, RIGHT };
		for (int i = 0; i < toggles.length; i++) {
			key(toggles[i]);
			assertEquals(i % 2 == 0, Game.soundEnabled);
		}
		key(UP); // not a toggle
		assertFalse(Game.soundEnabled);
		key(SOFT_L);
		waitFor(MainMenuCanvas.class);
	}

	@Test
	public void helpTabsAndScrolling() throws Exception {
		start(profile("乙", 0));
		keys(UP, UP, FIRE); // wraps from item 1 to 6, then 5
		final HelpCanvas help = waitFor(HelpCanvas.class);
		// The help text is painted at 240x320 and at 300x400, then the same 240x300 block of each
		// is compared.
		final Image small = Image.createImage(240, 320), big = Image.createImage(300, 400);
		help.paint(small.getGraphics());
		Game.screenWidth = 300; // a larger screen shows the same text in its centred area
		Game.screenHeight = 400;
		new HelpCanvas().paint(big.getGraphics());
		Game.screenWidth = 240;
		Game.screenHeight = 320;
		final int[] a = new int[240 * 300], b = new int[a.length];
		small.getRGB(a, 0, 240, 0, 20, 240, 300);
		// The big screen's area is centred: (300-240)/2 = 30 across and (400-320)/2 = 40 down, so
		// the small screen's y of 20 becomes 60.
		big.getRGB(b, 0, 240, 30, 60, 240, 300);
		assertArrayEquals(a, b);
		final int[] tabs = { LEFT, RIGHT, RIGHT, RIGHT, LEFT };
		// Three tabs, clamped at 0 and 2: a LEFT at 0 and a RIGHT at 2 change nothing.
		final int[] want = { 0, 1, 2, 2, 1 };
		for (int i = 0; i < tabs.length; i++) {
			key(tabs[i]);
			assertEquals(want[i], get(help, "tabIndex"));
		}
		// scrollLimits[1] is tab 1's lowest scrollY. DOWN lowers scrollY toward it and UP raises
		// it back to 20, and 20 presses reach either end.
		final int limit = ((int[]) get(help, "scrollLimits"))[1];
		assertTrue("rules tab scrolls", limit < 20);
		for (int i = 0; i < 20; i++) {
			key(DOWN);
		}
		assertEquals(limit, get(help, "scrollY"));
		key(UP);
		assertTrue((Integer) get(help, "scrollY") > limit);
		for (int i = 0; i < 20; i++) {
			key(UP);
		}
		assertEquals(20, get(help, "scrollY"));
		key(SOFT_L);
		waitFor(MainMenuCanvas.class);
	}

	@Test
	public void textWrapperFitsWidth() throws Exception {
		start();
		final Font f = Game.font;
		final String text = "第一行\n" + "很长的一行中文文字没有空格所以可以在任意两个字之间断开直到超过宽度为止再继续";
		// A width of 100 forces the long line to wrap several times.
		final String[] lines = TextWrapper.wrap(text, 100, f);
		assertTrue(lines.length > 2);
		assertEquals("第一行", lines[0]);
		final StringBuilder all = new StringBuilder();
		for (String l : lines) {
			assertTrue(l, f.stringWidth(l) <= 100);
			all.append(l);
		}
		// Joined together, the lines give the text without its newline, so no character is lost or
		// doubled.
		assertEquals(text.replace("\n", ""), all.toString());
	}

	@Test
	public void exitFadesAndDestroys() throws Exception {
		final LandlordMidlet m = start(profile("丙", 0));
		final MainMenuCanvas menu = waitFor(MainMenuCanvas.class);
		// UP from the first item wraps to the last one, the exit item.
		keys(UP, FIRE);
		assertTrue(dialogShown(menu));
		key(FIRE); // choice 2 stays
		assertSame(menu, current());
		assertFalse(dialogShown(menu));
		// Choice 1 confirms the exit, which fades through SplashCanvas before the MIDlet is
		// destroyed.
		keys(FIRE, LEFT, FIRE);
		waitFor(SplashCanvas.class);
		assertNotNull(MIDletBridge.getMIDletContext(m));
		// Waits up to 4 s for the MIDlet's context to be removed.
		final long end = System.currentTimeMillis() + 4000;
		while (MIDletBridge.getMIDletContext(m) != null) { // removed when notifyDestroyed ran
			assertTrue("MIDlet not destroyed", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
	}

	@Test
	public void startGameModeSelect() throws Exception {
		start(profile("丁", 0));
		key(FIRE);
		final ModeSelectCanvas modes = waitFor(ModeSelectCanvas.class);
		key(DOWN);
		assertEquals(1, get(modes, "selected"));
		// From 1, UP goes to 0 and then wraps to 2, so there are three modes.
		keys(UP, UP);
		assertEquals(2, get(modes, "selected"));
		key(SOFT_L);
		waitFor(MainMenuCanvas.class);
	}

	@Test
	public void roomListAfterRoomFull() throws Exception {
		start(profile("己", 0));
		key(FIRE);
		waitFor(ModeSelectCanvas.class);
		keys(DOWN, FIRE, FIRE); // 双人模式, 加入房间: no radio here, a search finds no rooms
		final RoomListCanvas list = waitFor(RoomListCanvas.class);
		final ClientSession me = Game.humanSeat;
		// The seat's first search must finish before rooms are added by hand.
		TableJobTest.await("search", 5000, () -> me.discoveryDone);
		me.rooms.addElement("甲");
		me.rooms.addElement("乙");
		keys(DOWN, DOWN);
		me.roomFull = true; // 乙 answered FULL
		TableJobTest.await("room-full prompt", 6000, () -> !me.roomFull);
		keys(LEFT, FIRE); // yes: search again
		TableJobTest.await("search", 5000, () -> me.discoveryDone);
		me.rooms.addElement("甲"); // the seat stays, its rooms are the new search's
		// Painting the list after the new search must succeed with its single room.
		list.paint(Image.createImage(240, 320).getGraphics());
		keys(SOFT_L, LEFT, FIRE);
		waitFor(MainMenuCanvas.class);
	}

	@Test
	public void transitions() throws Exception {
		start(profile("戊", 0));
		final MainMenuCanvas menu = (MainMenuCanvas) current();
		final long end = System.currentTimeMillis() + 2000;
		while (menu.transitioning) { // the OpenTransition ends it by itself
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		// Once the menu has opened, no strip covers it.
		assertEquals(0, menu.fillHeight);
		key(FIRE);
		// FIRE starts the closing strips at once, while the menu stays current.
		assertTrue(menu.transitioning);
		assertSame(menu, current()); // the strips take about 0.4 s
		waitFor(ModeSelectCanvas.class);
		// The strips fill the whole frame before the next screen shows.
		assertEquals(menu.frameHeight, menu.fillHeight);
	}
}
