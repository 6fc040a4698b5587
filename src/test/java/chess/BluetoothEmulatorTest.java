/*
 * Runs one phone on BlueCove's emulated stack with no other device. A join whose inquiry finds
 * nothing must end on menu state 12, which connectTo sets, and the right soft key must cancel a
 * host or a search, end its thread and return to menu state 1.
 */
package chess;

import static chess.Phone.*;
import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** One phone on BlueCove's emulated stack, with no other phone around. */
public class BluetoothEmulatorTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		System.setProperty("bluecove.stack", "emulator");
		// BlueCove's emulator server, in this JVM
		System.setProperty("bluecove.emu.rmiRegistry", "true");
		startInEnglish();
	}

	@Before
	public void fromBluetoothMenu() {
		toMainMenu();
		press(DOWN, FIRE);
	}

	@Test
	public void joiningFindsNoPhone() throws Exception {
		press(DOWN, FIRE);
		assertEquals(3, game.menu.state);
		game.client.join(60000);
		assertEquals(12, game.menu.state);
		press(LEFT_SOFT);
		assertEquals(1, game.menu.state);
	}

	@Test
	public void cancellingAHostOrASearchReturnsToTheBluetoothMenu() throws Exception {
		press(FIRE);
		assertEquals(2, game.menu.state);
		// The pause lets acceptConnections clear its cancelled flag before the cancel comes, or
		// the cancel would be wiped.
		Thread.sleep(1000);
		press(RIGHT_SOFT);
		game.server.join(10000);
		assertFalse(game.server.isAlive());
		assertEquals(1, game.menu.state);

		press(DOWN, FIRE);
		assertEquals(3, game.menu.state);
		// connectTo sets inquiryListener only after clearing cancelled, so the cancel waits for
		// it.
		for (int i = 0; i < 500 && ChessCanvas.discovery.inquiryListener == null; i++)
			Thread.sleep(20);
		press(RIGHT_SOFT);
		game.client.join(10000);
		assertFalse(game.client.isAlive());
		assertSame(game.menu, game.screen);
		assertEquals(1, game.menu.state);
	}
}
