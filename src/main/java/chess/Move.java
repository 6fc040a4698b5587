package chess;

/**
 * 描述电脑搜索时的走法
 * 
 *
 */
final class Move {
	Square from;
	Square to;
	int score;
	byte fromSquare;
	byte toSquare;

	Move() {
		// -1 marks squares not yet assigned by the search or a loaded record.
		fromSquare = -1;
		toSquare = -1;
		from = new Square();
		to = new Square();
	}
}
