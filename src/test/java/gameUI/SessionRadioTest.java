/*
 * Plays a two-device game over BlueCove's emulated radio. The test starts BlueCove's emulator
 * server on a free port in this JVM, then two child JVMs running RadioDevice: one hosts as Ann,
 * the other joins her room as Bob. A reader thread per device queues the output lines starting
 * with "@ ". The test then checks the joiner's room list, its seating and that both devices print
 * the same hand for Bob. Each child process is destroyed in the finally block, pass or fail.
 */
package gameUI;

import static org.junit.Assert.*;

import java.io.*;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.*;

import org.junit.Test;

/** Two devices (child JVMs running RadioDevice) on BlueCove's emulated radio, its server in this JVM. */
public class SessionRadioTest {
	static int port;
	static final java.util.List<Process> procs = new CopyOnWriteArrayList<>();

	static BlockingQueue<String> device(String... args) throws IOException {
		final String java = System.getProperty("java.home") + "/bin/java";
		final String cp = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
		// Headless, on BlueCove's emulator stack at this port, each device with its own temporary
		// home directory.
		final String[] cmd = { java, "-Djava.awt.headless=true", "-Dbluecove.stack=emulator", "-Dbluecove.emu.rmiRegistryPort=" + port,
				"-Duser.home=" + Files.createTempDirectory("dev"), "-cp", cp, RadioDevice.class.getName() };
		final String[] all = new String[cmd.length + args.length];
		System.arraycopy(cmd, 0, all, 0, cmd.length);
		System.arraycopy(args, 0, all, cmd.length, args.length);
		final Process p = new ProcessBuilder(all).redirectErrorStream(true).start();
		procs.add(p);
		final BlockingQueue<String> q = new LinkedBlockingQueue<>();
		new Thread(() -> {
			try (BufferedReader r = new BufferedReader(new InputStreamReader(p.getInputStream(), "UTF-8"))) {
				for (String l; (l = r.readLine()) != null;) {
					if (l.startsWith("@ ")) {
						q.add(l.substring(2));
					}
				}
			} catch (IOException e) {
			}
		}).start();
		return q;
	}

	static String next(BlockingQueue<String> q) throws InterruptedException {
		final String l = q.poll(30, TimeUnit.SECONDS);
		assertNotNull("no line from the device", l);
		return l;
	}

	@Test(timeout = 60000)
	public void textCrossesTheRadio() throws Exception {
		// Binding port 0 picks a free port, and closing the socket leaves it for EmuServer.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		com.intel.bluetooth.emu.EmuServer.main(new String[] { "--port", "" + port });
		try {
			final BlockingQueue<String> host = device("host", "Ann"), join = device("join", "Bob", "Ann");
			assertEquals("[Ann]", next(join));
			assertEquals("1 Ann true", next(join)); // SEATS: Ann at seat 0, the computer at 2
			final String hand = next(join);
			assertEquals(hand, next(host)); // DEAL: the host's view of Bob's hand is Bob's
		} finally {
			for (Process p : procs) {
				p.destroy();
			}
		}
	}
}
