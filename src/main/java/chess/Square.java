/*
 * A board coordinate whose file and rank start at -1 until assigned.
 */
package chess;

final class Square {
	int file = -1;
	int rank = -1;
}
