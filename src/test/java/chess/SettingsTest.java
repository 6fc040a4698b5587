/*
 * Checks Settings.evaluate and the engine against small hand-built boards. generalsAnd places the
 * code 1 and code 8 pieces plus any extra pieces, and worth measures a piece as the score change
 * it makes at column 0, row 8. The last test starts the whole game through Phone and reads the
 * engine's reply to a set board.
 */
package chess;

import static org.junit.Assert.*;

import org.junit.Test;

/** The computer's score of a position, and the engine that plays by it. */
public class SettingsTest {
	/** The two generals, apart, and each (code, column, row) given. */
	private static byte[][] generalsAnd(int... pieces) {
		byte[][] board = new byte[10][9];
		board[0][4] = 1;
		board[9][3] = 8;
		for (int i = 0; i < pieces.length; i += 3)
			board[pieces[i + 2]][pieces[i + 1]] = (byte) pieces[i];
		return board;
	}

	/** What a piece of the bottom side adds to that side's score. */
	private static int worth(int code) {
		return Settings.evaluate(generalsAnd(code, 0, 8), 1, 22) - Settings.evaluate(generalsAnd(), 1, 22);
	}

	@Test
	public void scoreIsFromTheViewOfTheSideToMove() {
		byte[][] topRookAhead = generalsAnd(2, 0, 0);
		int score = Settings.evaluate(topRookAhead, 0, 22);
		assertTrue(score > 0);
		assertEquals(-score, Settings.evaluate(topRookAhead, 1, 22));
		// Changing the third argument from 22 to 11 negates the score just as changing the side
		// does, and changing both restores it.
		assertEquals(-score, Settings.evaluate(topRookAhead, 0, 11));
		assertEquals(score, Settings.evaluate(topRookAhead, 1, 11));
	}

	@Test
	public void aCaptureChangesTheScoreByThePiecesWorthInTheirOrder() {
		int before = Settings.evaluate(generalsAnd(2, 0, 0, 10, 0, 5), 0, 22);
		int after = Settings.evaluate(generalsAnd(2, 0, 5), 0, 22);
		// The code 2 piece moves from row 0 onto the code 10 piece at row 5, so this equality
		// holds only if neither piece's value changes between rows 0, 5 and 8.
		assertEquals(worth(10), after - before);
		assertTrue(worth(9) > worth(11));
		assertTrue(worth(11) > worth(10));
		assertTrue(worth(10) > worth(12));
		assertTrue(worth(10) > worth(13));
		assertTrue(worth(12) > worth(14));
		assertTrue(worth(13) > worth(14));
		assertTrue(worth(14) > 0);
	}

	@Test
	public void aMissingGeneralDecidesInsideTheSearchWindow() {
		byte[][] board = Struct.copy(Board.initialBoard);
		board[0][4] = 0;
		for (int row = 5; row < 10; row++)
			for (int col = 0; col < 9; col++)
				if (board[row][col] != 8)
					board[row][col] = 0;
		// Side 0 keeps every piece in rows 0 to 4 except its code 1 piece, while the other side
		// keeps only code 8, yet the score must be negative and stay above -20000.
		int score = Settings.evaluate(board, 0, 22);
		assertTrue(score < 0);
		assertTrue(score > -20000);
	}

	@Test
	public void aSoldierAcrossTheRiverCountsMore() {
		// Code 7 counts more at row 5 than row 4 for side 0, and code 14 more at row 4 than row 5
		// for side 1, so the two sides cross in opposite directions.
		assertTrue(Settings.evaluate(generalsAnd(7, 0, 5), 0, 22) > Settings.evaluate(generalsAnd(7, 0, 4), 0, 22));
		assertTrue(Settings.evaluate(generalsAnd(14, 0, 4), 1, 22) > Settings.evaluate(generalsAnd(14, 0, 5), 1, 22));
	}

	@Test
	public void theEngineTakesARookLeftHanging() throws Exception {
		Phone.start();
		Phone.game.gamePlay.attach(Phone.game);
		Phone.game.engine.setBoard(generalsAnd(2, 0, 3, 9, 0, 7));
		Move move = Phone.game.engine.lastMove;
		// lastMove is read straight after setBoard; file is the column and rank the row, so this
		// is code 2 taking code 9 down column 0.
		assertEquals(0, move.from.file);
		assertEquals(3, move.from.rank);
		assertEquals(0, move.to.file);
		assertEquals(7, move.to.rank);
	}
}
