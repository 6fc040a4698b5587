/*
 * Holds the board and search settings that game engines share, with a make and undo pair that
 * moves a piece in place on board, indexed [rank][file].
 */
package chess;

public abstract class GameBase {
	Settings settings = null;
	MoveGenerator moveGenerator = null;
	int depth;
	byte[][] board;// the current chess-board
	public GameBase() {
		depth = 3;
	}
	Move lastMove;
	int moveCount;

	final byte makeMove(Move move) {
		byte captured = board[move.to.rank][move.to.file];
		board[move.to.rank][move.to.file] = board[move.from.rank][move.from.file];
		board[move.from.rank][move.from.file] = 0;
		return captured;
	}
	public abstract void setBoard(byte[][] board);

	/**
	 * eaten must be the byte makeMove returned for the same move, or the target square is restored
	 * wrongly.
	 */
	final void undoMove(Move move, byte eaten) {
		board[move.from.rank][move.from.file] = board[move.to.rank][move.to.file];
		board[move.to.rank][move.to.file] = eaten;
	}

}
