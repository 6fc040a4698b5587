/*
 * Checks the move rules through Board.canMove, which always asks isValidMove under orientation 22,
 * so codes 8-14 move up the board and 1-7 down; then advisor generation, checkResult, doMove with
 * undoMove, and describeMove's text.
 */
package chess;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules of Chinese chess that the moves of both players rest on. */
public class BoardTest {
	private static Board rules;

	@BeforeClass
	public static void startPhone() throws Exception {
		Phone.start();
		rules = new Board(Phone.game);
	}

	/** An empty board holding each (code, column, row) given. */
	static byte[][] with(int... pieces) {
		// Ten rows by nine columns, so with(10, 1, 9) puts code 10 at board[9][1].
		byte[][] board = new byte[10][9];
		for (int i = 0; i < pieces.length; i += 3)
			board[pieces[i + 2]][pieces[i + 1]] = (byte) pieces[i];
		return board;
	}

	private static boolean canMove(byte[][] board, int fromCol, int fromRow, int toCol, int toRow) {
		return rules.canMove(board, fromCol, fromRow, toCol, toRow, 22);
	}

	@Test
	public void horseLegAndElephantEyeBlockAndTheElephantStaysHome() {
		assertTrue(canMove(with(10, 1, 9), 1, 9, 2, 7));
		// The horse from row 9 to row 7 runs two rows, so its leg is column 1, row 8; a piece of
		// either side there blocks it.
		assertFalse(canMove(with(10, 1, 9, 14, 1, 8), 1, 9, 2, 7));
		assertTrue(canMove(with(3, 1, 0), 1, 0, 2, 2));
		assertFalse(canMove(with(3, 1, 0, 7, 1, 1), 1, 0, 2, 2));

		assertTrue(canMove(with(13, 2, 9), 2, 9, 4, 7));
		// The elephant's eye is the midpoint, column 3, row 8; code 13 from row 5 to row 3 would
		// cross the river.
		assertFalse(canMove(with(13, 2, 9, 14, 3, 8), 2, 9, 4, 7));
		assertFalse(canMove(with(13, 2, 5), 2, 5, 4, 3));
		assertTrue(canMove(with(6, 2, 0), 2, 0, 4, 2));
		assertFalse(canMove(with(6, 2, 0, 7, 3, 1), 2, 0, 4, 2));
		assertFalse(canMove(with(6, 2, 4), 2, 4, 4, 6));
	}

	@Test
	public void cannonTakesOverExactlyOneScreenAndMovesOnlyOverNone() {
		// Code 2 at row 0 lies behind one screen at row 3, so the cannon takes it; two screens, or
		// a plain move past a screen, are refused.
		assertTrue(canMove(with(11, 1, 7, 7, 1, 3, 2, 1, 0), 1, 7, 1, 0));
		assertFalse(canMove(with(11, 1, 7, 2, 1, 0), 1, 7, 1, 0));
		assertFalse(canMove(with(11, 1, 7, 7, 1, 3, 7, 1, 2, 2, 1, 0), 1, 7, 1, 0));
		assertFalse(canMove(with(11, 1, 7, 7, 1, 3), 1, 7, 1, 1));
		assertTrue(canMove(with(4, 1, 2, 14, 1, 6, 9, 1, 9), 1, 2, 1, 9));
		assertFalse(canMove(with(4, 1, 2, 9, 1, 9), 1, 2, 1, 9));
	}

	@Test
	public void soldierStepsSidewaysOnlyAcrossTheRiverAndNeverBack() {
		// Code 14 heads towards row 0 and steps sideways only from row 4 on; code 7 heads towards
		// row 9 and steps sideways from row 5 on.
		assertTrue(canMove(with(14, 0, 6), 0, 6, 0, 5));
		assertFalse(canMove(with(14, 0, 6), 0, 6, 1, 6));
		assertFalse(canMove(with(14, 0, 6), 0, 6, 0, 7));
		assertTrue(canMove(with(14, 0, 4), 0, 4, 1, 4));
		assertTrue(canMove(with(7, 0, 3), 0, 3, 0, 4));
		assertFalse(canMove(with(7, 0, 3), 0, 3, 1, 3));
		assertTrue(canMove(with(7, 0, 5), 0, 5, 1, 5));
		assertFalse(canMove(with(7, 0, 5), 0, 5, 0, 4));
	}

	@Test
	public void generalStaysInThePalaceAndTakesAFacingGeneral() {
		assertTrue(canMove(with(8, 4, 9), 4, 9, 4, 8));
		assertFalse(canMove(with(8, 3, 7), 3, 7, 2, 7));
		assertTrue(canMove(with(1, 4, 0), 4, 0, 4, 1));
		assertFalse(canMove(with(1, 5, 2), 5, 2, 6, 2));
		// Generals on column 4 with nothing between may take each other; a soldier at row 3 stops
		// both.
		assertTrue(canMove(with(8, 4, 9, 1, 4, 0), 4, 9, 4, 0));
		assertTrue(canMove(with(8, 4, 9, 1, 4, 0), 4, 0, 4, 9));
		assertFalse(canMove(with(8, 4, 9, 1, 4, 0, 7, 4, 3), 4, 9, 4, 0));
		assertFalse(canMove(with(8, 4, 9, 1, 4, 0, 7, 4, 3), 4, 0, 4, 9));
	}

	@Test
	public void advisorsAreGeneratedInThePalaceOfTheSideAsked() {
		MoveGenerator generator = rules.owner.moveGenerator;
		// Under flag 22 side 0 owns codes 1-7, under 11 codes 8-14, and each advisor stands at the
		// centre of its side's palace, with four diagonal steps.
		assertEquals(4, generator.generateMoves(with(5, 4, 1), 0, 0, 22));
		assertEquals(4, generator.generateMoves(with(12, 4, 8), 0, 1, 22));
		assertEquals(4, generator.generateMoves(with(5, 4, 8), 0, 1, 11));
		assertEquals(4, generator.generateMoves(with(12, 4, 1), 0, 0, 11));
	}

	@Test
	public void checkResultTellsWhoseGeneralIsGone() {
		// With playerSide 22, bottomGone lacks code 8, the player's own general, giving 1; topGone
		// lacks code 1, giving -1. Side 11 swaps the two.
		byte[][] both = with(1, 4, 0, 8, 4, 9);
		byte[][] topGone = with(8, 4, 9);
		byte[][] bottomGone = with(1, 4, 0);
		rules.playerSide = 22;
		assertEquals(0, rules.checkResult(both));
		assertEquals(1, rules.checkResult(bottomGone));
		assertEquals(-1, rules.checkResult(topGone));
		rules.playerSide = 11;
		assertEquals(0, rules.checkResult(both));
		assertEquals(1, rules.checkResult(topGone));
		assertEquals(-1, rules.checkResult(bottomGone));
	}

	@Test
	public void undoMovePutsBackTheCapturedPiece() {
		Move move = new Move();
		move.from.file = 1;
		move.from.rank = 7;
		move.to.file = 1;
		move.to.rank = 0;
		// The cannon at column 1, row 7 lands on the horse at row 0, so captured keeps code 3 for
		// undoMove to put back.
		rules.doMove(move);
		assertEquals(3, move.captured);
		assertEquals(11, rules.squares[0][1]);
		assertEquals(0, rules.squares[7][1]);
		rules.undoMove(move);
		assertTrue(Arrays.deepEquals(Board.initialBoard, rules.squares));
	}

	@Test
	public void describeMoveNamesTheMoveInEachLanguage() {
		ChessCanvas.language = 1;
		// Traced: code 11 is a bottom cannon, type (11 - 1) % 7 = 3; its file is 9 - 1 = 8,
		// forward is 7 - 7 = 0 so 平, and the sideways move names file 9 - 4 = 5.
		assertEquals("炮八平五", rules.describeMove(1, 7, 4, 7, 11));
		assertEquals("马二进三", rules.describeMove(7, 9, 6, 7, 10));
		// Code 7 is a top piece: file 2 + 1 = 3, forward 4 - 3 = 1, in black names with Arabic
		// numerals.
		assertEquals("卒3进1", rules.describeMove(2, 3, 2, 4, 7));
		assertEquals("车1退2", rules.describeMove(0, 2, 0, 0, 2));
		// The Alt form swaps the sets: the bottom cannon gets Arabic numerals, the top soldier red
		// names and Chinese numerals.
		assertEquals("炮8平5", rules.describeMoveAlt(1, 7, 4, 7, 11));
		assertEquals("兵三进一", rules.describeMoveAlt(2, 3, 2, 4, 7));
		ChessCanvas.language = 2;
		assertEquals("C8.5", rules.describeMove(1, 7, 4, 7, 11));
		assertEquals("H2+3", rules.describeMove(7, 9, 6, 7, 10));
		assertEquals("R1-2", rules.describeMove(0, 2, 0, 0, 2));
	}
}
