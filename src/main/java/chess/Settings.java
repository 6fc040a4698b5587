package chess;

/**
 * 局面评估: the computer's static score of a position.
 */
public final class Settings {
	/**
	 * Worth of general, rook, horse, cannon, advisor, elephant and soldier, by (code - 1) % 7. The
	 * general outweighs all the rest together, yet a score stays inside -20000 ... 20000.
	 */
	private static final int[] VALUES = { 10000, 600, 270, 300, 120, 120, 30 };
	private static final int CROSSED_SOLDIER = 70;

	/**
	 * The material of side minus the other side's. Side 0 moves first in the search: it owns codes
	 * 1-7 when searchFlag is 22, codes 8-14 otherwise.
	 */
	static int evaluate(byte[][] board, int side, int searchFlag) {
		int top = 0;
		for (int row = 0; row < board.length; row++) {
			for (int col = 0; col < board[row].length; col++) {
				int code = board[row][col];
				if (code == 0)
					continue;
				int value = VALUES[(code - 1) % 7];
				// code 7 crosses the river below row 4, code 14 above row 5
				if (code == 7 && row > 4 || code == 14 && row < 5)
					value = CROSSED_SOLDIER;
				top += code <= 7 ? value : -value;
			}
		}
		return (side == 0) == (searchFlag == 22) ? top : -top;
	}
}
