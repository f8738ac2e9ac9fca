package gameUI;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.*;

import org.microemu.*;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.*;
import org.microemu.device.j2se.*;
import org.microemu.device.ui.CommandUI;
import org.microemu.util.MemoryRecordStoreManager;

import unnamed.Game;
import unnamed.Menu;
import unnamed.UserInfoStore;

/** Runs LandlordMidlet inside MicroEmulator as HOST.md's "In-process" section says. */
final class MidletHarness {
	private static boolean ready;
	static LandlordMidlet midlet;

	/** A private field's value. */
	static Object get(Object o, String name) throws Exception {
		final Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	static LandlordMidlet start() throws Exception {
		return start(null);
	}

	/** Clears the stores, saves the profile if any, starts a new LandlordMidlet. */
	static synchronized LandlordMidlet start(Menu profile) throws Exception {
		if (!ready) {
			final DisplayComponent dc = new NoUiDisplayComponent();
			final InputMethod im = new J2SEInputMethod();
			final FontManager fm = new J2SEFontManager();
			final DeviceDisplay[] dd = new DeviceDisplay[1];
			final EmulatorContext ctx = new EmulatorContext() {
				public DisplayComponent getDisplayComponent() { return dc; }
				public InputMethod getDeviceInputMethod() { return im; }
				public DeviceDisplay getDeviceDisplay() { return dd[0]; }
				public FontManager getDeviceFontManager() { return fm; }
				public InputStream getResourceAsStream(String name) {
					return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
				}
				public boolean platformRequest(String url) { return false; }
			};
			dd[0] = new J2SEDeviceDisplay(ctx);
			new Common(ctx).initParams(new ArrayList<>(Arrays.asList("--rms", "memory", "--resizableDevice", "240", "320")),
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
					J2SEDevice.class);
			ready = true;
		}
		((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
		MIDletBridge.setThreadMIDletContext(null);
		midlet = new LandlordMidlet();
		MIDletBridge.setCurrentMIDlet(midlet); // before Game's static images load
		Game.menu = null;
		Game.soundEnabled = false;
		Game.humanSeat = Game.leftSeat = Game.rightSeat = null;
		if (profile != null) {
			UserInfoStore.saveUserInfo(profile); // into no store
		}
		MIDletBridge.getMIDletAccess(midlet).startApp();
		assertNotNull(current());
		return midlet;
	}

	static DisplayAccess access() {
		return MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
	}

	/** Waits until the events queued so far (setCurrent, keys) have run. */
	static void sync() throws InterruptedException {
		final CountDownLatch done = new CountDownLatch(1);
		Display.getDisplay(midlet).callSerially(done::countDown);
		assertTrue("event queue stuck", done.await(5, TimeUnit.SECONDS));
	}

	static Displayable current() throws InterruptedException {
		sync();
		sync(); // events queued by the first round: LandlordMidlet.setCurrent(alert, next)
		return Display.getDisplay(midlet).getCurrent();
	}

	/** Polls until the current displayable is a c (screens shown from transition threads). */
	static <T> T waitFor(Class<T> c) throws InterruptedException {
		final long end = System.currentTimeMillis() + 5000;
		Displayable d;
		while (!c.isInstance(d = current())) {
			assertTrue("expected " + c.getSimpleName() + ", is " + d, System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
		if (d instanceof MainMenuCanvas) {
			while (((MainMenuCanvas) d).transitioning) {
				assertTrue("menu transition never ends", System.currentTimeMillis() < end);
				Thread.sleep(20);
			}
		}
		return c.cast(d);
	}

	/** Presses and releases a key through the emulator's own dispatch. */
	static void key(int keyCode) throws InterruptedException {
		if (current() instanceof MainMenuCanvas) {
			waitFor(MainMenuCanvas.class); // it ignores keys while its strips run
		}
		access().keyPressed(keyCode);
		access().keyReleased(keyCode);
		sync();
	}

	static void keys(int... codes) throws InterruptedException {
		for (int k : codes) {
			key(k);
		}
	}

	/** Fires the current screen's command of a type (Command.OK, BACK) via the emulator. */
	static void command(int type) throws InterruptedException {
		final Displayable d = current();
		for (Object o : access().getCurrentUI().getCommandsUI()) {
			final Command c = ((CommandUI) o).getCommand();
			if (c.getCommandType() == type) {
				access().commandAction(c, d);
				sync();
				return;
			}
		}
		fail("no command of type " + type + " on " + d);
	}

	/** Types text into the role form and presses OK (or BACK). */
	static void enter(String name, int type) throws InterruptedException {
		waitFor(CreateRoleForm.class).setString(name);
		command(type);
	}
}
