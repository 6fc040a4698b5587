package chess;

import java.util.Stack;

/**
 * 棋盘规则: the live board of one game, the moves made on it and the rules they follow.
 * Boards are read board[row][column]; codes 1-7 stand at the top, 8-14 at the bottom.
 */
public final class Board {
	/** The opening position. Placement copies it and puts its pieces back. */
	static byte[][] initialBoard = {
			{ 2, 3, 6, 5, 1, 5, 6, 3, 2 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 4, 0, 0, 0, 0, 0, 4, 0 },
			{ 7, 0, 7, 0, 7, 0, 7, 0, 7 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 14, 0, 14, 0, 14, 0, 14, 0, 14 },
			{ 0, 11, 0, 0, 0, 0, 0, 11, 0 },
			{ 0, 0, 0, 0, 0, 0, 0, 0, 0 },
			{ 9, 10, 13, 12, 8, 12, 13, 10, 9 } };

	/** Names of general, rook, horse, cannon, advisor, elephant and soldier, by (code - 1) % 7. */
	private static final String RED_NAMES = "帅车马炮仕相兵";
	private static final String BLACK_NAMES = "将车马炮士象卒";
	private static final String LETTERS = "KRHCAEP";
	private static final String CHINESE_NUMERALS = "一二三四五六七八九";

	ChessCanvas owner;
	byte[][] squares;
	/** The position the game started from, which chessSaver saves and loads. */
	byte[][] startBoard;
	/** 22 is the bottom player (codes 8-14), 11 the top player (codes 1-7). */
	int playerSide;
	boolean playerFirst;
	int level;
	int searchFlag;
	Stack history;
	Stack redoStack;

	public Board(ChessCanvas owner) {
		this.owner = owner;
		squares = Struct.copy(initialBoard);
		startBoard = Struct.copy(initialBoard);
		playerSide = 22;
		playerFirst = true;
		level = 0;
		history = new Stack();
		redoStack = new Stack();
	}

	/** Moves the piece and keeps the code it took in move.captured. */
	public final void doMove(Move move) {
		move.captured = squares[move.to.rank][move.to.file];
		squares[move.to.rank][move.to.file] = squares[move.from.rank][move.from.file];
		squares[move.from.rank][move.from.file] = 0;
	}

	public final void undoMove(Move move) {
		squares[move.from.rank][move.from.file] = squares[move.to.rank][move.to.file];
		squares[move.to.rank][move.to.file] = move.captured;
	}

	/**
	 * Both phones show one board in one orientation, so every move is checked under orientation
	 * 22, whichever side asks.
	 */
	public final boolean canMove(byte[][] board, int fromCol, int fromRow, int toCol, int toRow, int side) {
		return owner.moveGenerator.isValidMove(board, fromCol, fromRow, toCol, toRow, 22);
	}

	/** 1 when the player's own general has been taken, -1 when the opponent's has, else 0. */
	public final int checkResult(byte[][] board) {
		boolean top = false, bottom = false;
		for (int row = 0; row < board.length; row++)
			for (int col = 0; col < board[row].length; col++) {
				top |= board[row][col] == 1;
				bottom |= board[row][col] == 8;
			}
		boolean own = playerSide == 22 ? bottom : top;
		boolean other = playerSide == 22 ? top : bottom;
		return !own ? 1 : !other ? -1 : 0;
	}

	public final boolean isRedPiece(int code) {
		return code >= 8 && code <= 14;
	}

	public final boolean isBlackPiece(int code) {
		return code >= 1 && code <= 7;
	}

	/** The banner text of a move: piece, file it leaves, direction, file it reaches or rows moved. */
	public final String describeMove(int fromCol, int fromRow, int toCol, int toRow, int piece) {
		return describe(fromCol, fromRow, toCol, toRow, piece, false);
	}

	/** describeMove with the two sides' names and numerals exchanged, for the other piece set. */
	public final String describeMoveAlt(int fromCol, int fromRow, int toCol, int toRow, int piece) {
		return describe(fromCol, fromRow, toCol, toRow, piece, true);
	}

	private String describe(int fromCol, int fromRow, int toCol, int toRow, int piece, boolean swapped) {
		boolean bottom = isRedPiece(piece);
		int type = (piece - 1) % 7;
		// Files count from the mover's right; forward is towards the opponent.
		int from = bottom ? 9 - fromCol : fromCol + 1;
		int to = bottom ? 9 - toCol : toCol + 1;
		int forward = bottom ? fromRow - toRow : toRow - fromRow;
		// Horse, advisor and elephant name the file they reach, as does every sideways move.
		int last = (forward == 0 || type == 2 || type == 4 || type == 5) ? to : Math.abs(forward);
		int action = forward > 0 ? 0 : forward < 0 ? 1 : 2;
		if (ChessCanvas.language == 2)
			return "" + LETTERS.charAt(type) + from + "+-.".charAt(action) + last;
		boolean red = bottom != swapped;
		return "" + (red ? RED_NAMES : BLACK_NAMES).charAt(type) + numeral(from, red) + "进退平".charAt(action)
				+ numeral(last, red);
	}

	private static String numeral(int n, boolean chinese) {
		return chinese ? CHINESE_NUMERALS.substring(n - 1, n) : String.valueOf(n);
	}
}
