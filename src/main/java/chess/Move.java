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
	byte piece;
	byte captured;

	Move() {
		// -1 marks codes not yet assigned by the search or a loaded record.
		piece = -1;
		captured = -1;
		from = new Square();
		to = new Square();
	}
}
