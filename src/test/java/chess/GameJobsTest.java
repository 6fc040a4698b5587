/*
 * Drives one phone from the main menu through help, setup, placement, play against the computer,
 * take-back and redo, replay of a saved game, pause and the end of a game. Keys go through
 * Phone.press and frames are painted by hand, so settle and the polling loops take the place of
 * time passing.
 */
package chess;

import static chess.Phone.*;
import static org.junit.Assert.*;

import java.util.Arrays;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The jobs of one phone, each from the main menu, in English. */
public class GameJobsTest {
	@BeforeClass
	public static void startPhone() throws Exception {
		startInEnglish();
	}

	@Before
	public void fromMainMenu() {
		toMainMenu();
	}

	private static byte[][] board() {
		// A snapshot to compare with the live board after later moves.
		return Struct.copy(game.rules.squares);
	}

	@Test
	public void starShowsTheScreensHelpTipAndBackReturns() throws Exception {
		press(STAR);
		awaitCurrent(app.wizard);
		Display display = Display.getDisplay(app);
		assertSame(app.wizard, display.getCurrent());
		assertEquals(app.wizard.mainMenuEnglishTexts.length, app.wizard.size());
		assertTrue(((StringItem) app.wizard.get(0)).getText().startsWith(app.wizard.mainMenuEnglishTexts[0]));
		// Runs Back through the form's listener, as picking the command would.
		command(app.wizard, app.wizard.backCommand);
		awaitCurrent(game);
		assertSame(game, display.getCurrent());
	}

	@Test
	public void helpPagesIntoTheRulesAndBackAndAboutShowsItsLines() {
		press(DOWN, DOWN, FIRE);
		assertSame(game.help, game.screen);
		assertEquals(1, game.help.state);
		// Pages down at most ten times until the rules section comes up.
		for (int i = 0; i < 10 && game.help.section == 0; i++)
			press(DOWN);
		assertEquals(1, game.help.section);
		assertSame(game.help.rulesLines, game.help.currentLines);
		press(UP);
		assertEquals(0, game.help.section);
		press(RIGHT_SOFT);
		assertSame(game.menu, game.screen);
		assertEquals(0, game.menu.state);

		press(DOWN, DOWN, DOWN, FIRE);
		assertEquals(2, game.help.state);
		assertTrue(Arrays.asList(game.help.aboutLines).contains("Game Version:  " + ChessCanvas.version));
		press(RIGHT_SOFT);
		assertSame(game.menu, game.screen);
	}

	@Test
	public void setupChangesItsRowsAndFireStartsTheGame() {
		press(FIRE, FIRE);
		assertSame(game.gamePlay, game.screen);
		assertEquals(5, game.gamePlay.screenState);
		// RIGHT on the first row sets pieceSkin 1; DOWN, LEFT sets playerFirst false; DOWN, RIGHT
		// sets level 1.
		press(RIGHT, DOWN, LEFT, DOWN, RIGHT);
		assertEquals(1, game.gamePlay.pieceSkin);
		assertFalse(game.rules.playerFirst);
		assertEquals(1, game.rules.level);
		press(UP, UP, FIRE);
		assertEquals(1, game.gamePlay.screenState);
		assertEquals(4, game.gamePlay.handState);
		settle();
		// the computer moved first
		assertEquals(1, game.rules.history.size());
		assertEquals(1, game.gamePlay.handState);
	}

	@Test
	public void placementRemovesAndPutsBackOnlyThePlayersPieces() {
		press(FIRE, FIRE, DOWN, DOWN, DOWN, FIRE);
		assertEquals(8, game.gamePlay.screenState);
		byte[][] placed = game.gamePlay.placementBoard;
		// The cursor starts at row 0, column 0 on the computer's rook, which FIRE leaves in place.
		press(FIRE);
		assertEquals(2, placed[0][0]);
		// Nine rows down is the player's rook: FIRE removes it and FIRE again puts code 9 back.
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		assertEquals(0, placed[9][0]);
		press(FIRE);
		assertEquals(9, placed[9][0]);
		// The rook goes again, then FIRE on the general at column 4 leaves code 8; the live board
		// after LEFT_SOFT holds both results.
		press(FIRE, RIGHT, RIGHT, RIGHT, RIGHT, FIRE);
		assertEquals(8, placed[9][4]);
		press(LEFT_SOFT);
		settle();
		assertEquals(1, game.gamePlay.screenState);
		assertEquals(0, game.rules.squares[9][0]);
		assertEquals(8, game.rules.squares[9][4]);
	}

	@Test
	public void aMoveIsAnsweredByALegalComputerMoveAndAnIllegalTargetIsRefused() {
		newGame();
		byte[][] start = board();
		// the cannon on column 1, row 7: down is allowed, then a diagonal step is not
		press(FIRE, DOWN);
		assertEquals(1, game.gamePlay.handState);
		press(RIGHT);
		assertEquals(2, game.gamePlay.handState);
		// The cursor now sits at column 2, row 8, which the cannon can't reach, so nothing moves.
		press(FIRE);
		assertTrue(Arrays.deepEquals(start, game.rules.squares));
		press(UP, FIRE);
		assertEquals(11, game.rules.squares[7][2]);
		assertTrue(game.gamePlay.bannerShowing);
		byte[][] before = board();
		settle();
		assertEquals(2, game.rules.history.size());
		Move reply = (Move) game.rules.history.peek();
		// The reply is checked against the board before it: its piece came from its from square,
		// is a top piece, is legal under 22 and now stands on its target.
		assertEquals(before[reply.from.rank][reply.from.file], reply.piece);
		assertTrue(reply.piece >= 1 && reply.piece <= 7);
		assertTrue(game.moveGenerator.isValidMove(before, reply.from.file, reply.from.rank, reply.to.file, reply.to.rank, 22));
		assertEquals(reply.piece, game.rules.squares[reply.to.rank][reply.to.file]);
		assertEquals(0, game.rules.squares[reply.from.rank][reply.from.file]);
	}

	@Test
	public void aComputerWithNoMoveLosesAndLeavesTheKeysFree() {
		newGame();
		// the computer's general hemmed in by its own soldiers, which its last search pass skips
		game.rules.squares = BoardTest.with(1, 4, 0, 7, 3, 0, 7, 5, 0, 7, 4, 1, 8, 4, 9, 9, 1, 7);
		press(FIRE, DOWN, FIRE);
		for (int i = 0; i < 100 && !game.gamePlay.loseShowing; i++)
			paint(1);
		assertNull(game.engine.lastMove);
		assertEquals(1, game.gamePlay.screenState);
		// the end-of-game scroll runs, and the pause key still answers
		press(RIGHT_SOFT);
		assertEquals(19, game.gamePlay.screenState);
	}

	@Test
	public void keyOneTakesBackThePairAndKeyThreePlaysItAgain() {
		newGame();
		press(FIRE, RIGHT, FIRE);
		settle();
		byte[][] after = board();
		// Key code 49 is the 1 key: both moves of the pair are taken back.
		press(49);
		assertEquals(0, game.rules.history.size());
		assertTrue(Arrays.deepEquals(Board.initialBoard, game.rules.squares));
		press(51);
		assertEquals(2, game.rules.history.size());
		assertTrue(Arrays.deepEquals(after, game.rules.squares));
	}

	@Test
	public void savedGameReplaysFromItsPlacedBoard() {
		press(FIRE, DOWN, FIRE);
		assertEquals(10, game.menu.state);
		press(LEFT_SOFT);
		assertEquals(6, game.menu.state);

		// begin from a placement without the player's rooks, move the cannon, let the computer answer
		press(UP, FIRE, DOWN, DOWN, DOWN, FIRE);
		// Nine DOWNs reach row 9, where FIRE removes the rook at column 0; eight RIGHTs reach
		// column 8 for the other rook before LEFT_SOFT starts.
		press(DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, DOWN, FIRE);
		press(RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, RIGHT, FIRE, LEFT_SOFT);
		settle();
		byte[][] placed = board();
		assertEquals(0, placed[9][0] + placed[9][8]);
		// From column 8, row 9, LEFT, UP, UP reach the cannon at column 7, row 7, which moves up
		// one row; afterFirst is that board.
		press(LEFT, UP, UP, FIRE, UP, FIRE);
		settle();
		byte[][] afterFirst = Struct.copy(placed);
		afterFirst[6][7] = 11;
		afterFirst[7][7] = 0;
		press(57);
		settle();

		press(RIGHT_SOFT, RIGHT_SOFT, FIRE, DOWN, FIRE);
		assertEquals(10, game.gamePlay.screenState);
		assertTrue(Arrays.deepEquals(placed, game.rules.squares));
		// Each DOWN steps the replay one move on and each UP one move back, so DOWN, UP lands on
		// afterFirst again.
		press(DOWN);
		assertTrue(Arrays.deepEquals(afterFirst, game.rules.squares));
		press(DOWN, UP);
		assertTrue(Arrays.deepEquals(afterFirst, game.rules.squares));
		press(UP);
		assertTrue(Arrays.deepEquals(placed, game.rules.squares));
	}

	@Test
	public void rightSoftKeyPausesLeftResumesAndRightLeaves() {
		newGame();
		press(RIGHT_SOFT);
		assertEquals(19, game.gamePlay.screenState);
		press(LEFT_SOFT);
		assertEquals(1, game.gamePlay.screenState);
		press(RIGHT_SOFT, RIGHT_SOFT);
		assertSame(game.menu, game.screen);
		assertEquals(0, game.menu.state);
	}

	@Test
	public void capturingTheOtherGeneralEndsTheGame() {
		newGame();
		// Top general at column 4, row 0, the player's general at column 3, row 9, and the
		// player's rook at column 4, row 5 with an open file to the top general.
		game.rules.squares = BoardTest.with(1, 4, 0, 8, 3, 9, 9, 4, 5);
		// from the cursor at column 1, row 7 to the rook, which then takes the general
		press(RIGHT, RIGHT, RIGHT, UP, UP, FIRE, UP, UP, UP, UP, UP, FIRE);
		settle();
		assertEquals(17, game.gamePlay.screenState);
		press(RIGHT_SOFT);
		assertSame(game.menu, game.screen);
		assertEquals(0, game.menu.state);
	}
}
