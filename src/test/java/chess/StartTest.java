/*
 * Walks the game from launch through a menu choice to exit on one shared game, using Phone's
 * start, paint and press helpers. NAME_ASCENDING keeps test1 to test3 in order, since each starts
 * from the state the previous one left.
 */
package chess;

import static chess.Phone.*;
import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** Start, language choice and exit, in the order a player meets them. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StartTest {
	@Test
	public void test1SplashHandsOverToTheLanguageChoice() throws Exception {
		start();
		assertSame(game.splash, game.screen);
		// Paints one frame at a time, at most 100, until the splash gives way to the menu.
		for (int i = 0; i < 100 && game.screen != game.menu; i++)
			paint(1);
		assertSame(game.menu, game.screen);
		assertEquals(9, game.menu.state);
	}

	@Test
	public void test2DownThenFireChoosesEnglish() {
		press(DOWN, FIRE);
		assertEquals(13, game.menu.state);
		paint(3);
		assertEquals(0, game.menu.state);
		assertEquals(2, ChessCanvas.language);
		assertNotNull(game.help.briefLines);
		assertEquals("Back", app.wizard.backCommand.getLabel());
	}

	@Test
	public void test3ExitDestroysTheMidlet() {
		press(UP);
		assertEquals(4, game.menu.menuIndex);
		press(FIRE);
		// After exit, MIDletBridge no longer reports app as the running MIDlet.
		assertNotSame(app, MIDletBridge.getCurrentMIDlet());
	}
}
