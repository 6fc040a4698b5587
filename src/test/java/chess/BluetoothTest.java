/*
 * With no emulator property BlueCove finds no stack: hosting stops on menu state 11, whose left
 * soft key returns to state 1, and joining shows the error screen, whose left soft key returns to
 * the main menu.
 */
package chess;

import static chess.Phone.*;
import static org.junit.Assert.*;

import org.junit.Test;

/** A phone with no Bluetooth stack: BlueCove finds none here without its emulator. */
public class BluetoothTest {
	@Test
	public void hostingSaysBluetoothIsNeededAndJoiningShowsTheErrorScreen() throws Exception {
		startInEnglish();
		press(DOWN, FIRE);
		assertEquals(1, game.menu.state);
		press(FIRE);
		game.server.join(10000);
		assertEquals(11, game.menu.state);
		press(LEFT_SOFT);
		assertEquals(1, game.menu.state);

		press(DOWN, FIRE);
		game.client.join(10000);
		assertSame(game.errorScreen, game.screen);
		press(LEFT_SOFT);
		assertSame(game.menu, game.screen);
		assertEquals(0, game.menu.state);
	}
}
