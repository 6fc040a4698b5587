/*
 * Generates moves for a Chinese-chess board of 10 rows by 9 columns, where each non-zero byte is a
 * piece code: 1–7 are one colour and 8–14 the other. generateMoves scans every square, keeps the
 * pieces of the colour chosen by turn and the search flag, and dispatches on the code to a
 * per-piece generator. Rooks, cannons and soldiers test their targets directly, while the other
 * pieces list candidate squares and let isValidMove decide. Each accepted move is written through
 * addMove into the row of cells picked by depth, with moveCount as the shared write cursor for the
 * pass. The rules read side to decide which half of the board each code is confined to, and this
 * check does not test whether a move leaves a general exposed.
 */
package chess;

public final class MoveGenerator{

    /**
     * Move storage indexed [depth][slot]: 8 depths of 80 slots, so depth must be 0 to 7. Each
     * depth owns its own row, so generating at depth d+1 leaves the list at depth d untouched.
     */
    Move cells[][];
    /**
     * side holds the search flag. The rules compare it with 22 (and, for code 1, with 11) to pick
     * the board half each code belongs to.
     */
    int moveCount, side;
    /**
     * When true, generateMoves produces nothing for codes 7, 14 and 4. Every other code, including
     * 11, is still generated.
     */
    boolean suppressed = false;
    
    public MoveGenerator(){
        // All 640 Move objects are created once here, and addMove only overwrites their fields, so
        // generation allocates nothing per move.
        cells = new Move[8][80];
        for(int i=0; i<cells.length; i++)
            for(int j=0; j<cells[0].length; j++)
                cells[i][j] = new Move();
    }

    /**
     * Writes the next free slot of row depth and advances moveCount; squares are stored as
     * (column, row). A row holds 80 moves, so an 81st in one generateMoves pass throws
     * ArrayIndexOutOfBoundsException. The generators here pass the moving piece's code.
     */
    final int addMove(int fromCol, int fromRow, int toCol, int toRow, int depth, byte piece){
        cells[depth][moveCount].from.file = fromCol;
        cells[depth][moveCount].from.rank = fromRow;
        cells[depth][moveCount].to.file = toCol;
        cells[depth][moveCount].to.rank = toRow;
        cells[depth][moveCount].piece = piece;
        moveCount++;
        return moveCount;
    }

    /**
     * The board is read as chessBoard[row][column] and must be at least 10 rows by 9 columns. Row
     * depth of cells is refilled from slot 0, and the return value is how many moves were written.
     * side is set here and read by every generator and by isValidMove.
     */
    final int generateMoves(byte chessBoard[][], int depth, int turn, int searchFlag){
        // Restarting at slot 0 means a new pass at the same depth overwrites that depth's previous
        // list.
        moveCount = 0;
        side = searchFlag;
        for(int x = 0; x < 9; x++){
            for(int y = 0; y < 10; y++){
                if(chessBoard[y][x] == 0){
                    continue;
                }
                byte sq = chessBoard[y][x];
                // skip pieces that do not belong to the side being generated
                if((searchFlag == 22) ? ((turn == 0) && (isRed(sq))) || ((turn != 0) && (isBlack(sq))) : ((turn != 0) && (isRed(sq))) || ((turn == 0) && (isBlack(sq)))){
                    continue;
                }
                // Every generator is called with the row first and the column second, whatever its
                // parameter names suggest.
                switch(sq){
                // Codes 1 and 8 share one generator, and isValidMove tells them apart by code and
                // side.
                case 1:
                case 8:
                    generateGeneralMoves(chessBoard, y, x, depth);
                    break;
                case 7:
                    if(!suppressed)
                        generateSoldierMoves(chessBoard, y, x, depth);
                    break;
                case 14:
                    if(!suppressed)
                        generateOppositeSoldierMoves(chessBoard, y, x, depth);
                    break;
                case 12:
                    generateOppositeAdvisorMoves(chessBoard, y, x, depth);
                    break;
                case 13:
                case 6:
                    generateElephantMoves(chessBoard, y, x, depth);
                    break;
                case 5:
                    generateAdvisorMoves(chessBoard, y, x, depth);
                    break;
                case 2:
                case 9:
                    generateRookMoves(chessBoard, y, x, depth);
                    break;
                case 3:
                case 10:
                    generateHorseMoves(chessBoard, y, x, depth);
                    break;
                case 4:
                    if(!suppressed)
                        generateCannonMoves(chessBoard, y, x, depth);
                    break;
                case 11:
                    generateCannonMoves(chessBoard, y, x, depth);
                    break;
                }
            }

        }

        return moveCount;
    }

    /**
     * Here x is the row and y the column. Only columns 3–5 of rows 0–2 (side 22) or 7–9 (any other
     * side) are tried, the rows isValidMove allows, and it then requires exactly one diagonal step.
     */
    final void generateAdvisorMoves(byte chessBoard[][], int x, int y, int depth){
        for(int i = side == 22 ? 0 : 7; i < (side == 22 ? 3 : 10); i++){
            for(int j = 3; j < 6; j++)
                if(isValidMove(chessBoard, y, x, j, i, side))
                    addMove(y, x, j, i, depth, chessBoard[x][y]);

        }

    }

    /**
     * Moves a code-7 piece without isValidMove. It steps forward (row +1 when side is 22, row −1
     * otherwise), and also one step left or right once past the middle. For example, with side 22
     * a piece at row 3, column 4 yields only (4,4), written as (column, row), while at row 5 it
     * yields (4,6), (5,5) and (3,5). Same-colour targets are skipped, and empty or enemy squares
     * are added.
     */
    final void generateSoldierMoves(byte chessBoard[][], int x, int y, int depth){
        byte sq = chessBoard[x][y];
        int i1 = x;
        int i2 = y;
        if(side == 22){
            i1 = x + 1;
            i2 = y;
            if(i1 < 10 && (!isSameSide(sq, chessBoard[i1][i2])))
                addMove(y, x, i2, i1, depth, chessBoard[x][y]);
            if(x > 4){
                i1 = x;
                i2 = y + 1;
                if(i2 < 9 && (!isSameSide(sq, chessBoard[i1][i2])))
                    addMove(y, x, i2, i1, depth, chessBoard[x][y]);
                i1 = x;
                i2 = y - 1;
                if(i2 >= 0 && (!isSameSide(sq, chessBoard[i1][i2])))
                    addMove(y, x, i2, i1, depth, chessBoard[x][y]);
            }
        } else{
            i1 = x - 1;
            i2 = y;
            if(i1 >= 0 && (!isSameSide(sq, chessBoard[i1][i2])))
                addMove(y, x, i2, i1, depth, chessBoard[x][y]);
            if(x < 5){
                i1 = x;
                i2 = y + 1;
                if(i2 < 9 && (!isSameSide(sq, chessBoard[i1][i2])))
                    addMove(y, x, i2, i1, depth, chessBoard[x][y]);
                i1 = x;
                i2 = y - 1;
                if(i2 >= 0 && (!isSameSide(sq, chessBoard[i1][i2])))
                    addMove(y, x, i2, i1, depth, chessBoard[x][y]);
            }
        }
    }

    /**
     * Walks four rays in order: right, left, increasing row, then decreasing row. On each ray
     * every empty square before the first piece is a quiet move. That first piece becomes the
     * screen, empty squares after it are passed over, and the next piece is captured if it is the
     * other colour, after which the ray stops. For example, moving right from column 1 with column
     * 3 occupied and an enemy at column 6 yields column 2 and the capture at column 6, skipping
     * columns 4 and 5.
     */
    final void generateCannonMoves(byte chessBoard[][], int x, int y, int depth){
        boolean isNeighbour = false;
        byte sq = chessBoard[x][y];
        int i1 = x;
        for(int i2 = y + 1; i2 < 9; i2++)
            if(0 != chessBoard[i1][i2])
                if(!isNeighbour){
                    isNeighbour = true;
                } else{
                    if(!isSameSide(sq, chessBoard[i1][i2]))
                        addMove(y, x, i2, i1, depth, chessBoard[x][y]);
                    break;
                }
            else if(!isNeighbour)
                addMove(y, x, i2, i1, depth, chessBoard[x][y]);

        i1 = x;
        isNeighbour = false;
        for(int i2 = y - 1; i2 >= 0; i2--)
            if(0 != chessBoard[i1][i2])
                if(!isNeighbour)
                    isNeighbour = true;
                else{
                    if(!isSameSide(sq, chessBoard[i1][i2]))
                        addMove(y, x, i2, i1, depth, chessBoard[x][y]);
                    break;
                }
            else if(!isNeighbour)
                addMove(y, x, i2, i1, depth, chessBoard[x][y]);

        // For the two column rays, i1 holds the column and i2 walks the rows, so the board is read
        // as [i2][i1].
        i1 = y;
        isNeighbour = false;
        for(int i2 = x + 1; i2 < 10; i2++)
            if(0 != chessBoard[i2][i1])
                if(!isNeighbour)
                    isNeighbour = true;
                else{
                    if(!isSameSide(sq, chessBoard[i2][i1]))
                        addMove(y, x, i1, i2, depth, chessBoard[x][y]);
                    break;
                }
            else if(!isNeighbour)
                addMove(y, x, i1, i2, depth, chessBoard[x][y]);

        i1 = y;
        isNeighbour = false;
        for(int i2 = x - 1; i2 >= 0; i2--)
            if(0 != chessBoard[i2][i1])
                if(!isNeighbour)
                    isNeighbour = true;
                else{
                    if(!isSameSide(sq, chessBoard[i2][i1]))
                        addMove(y, x, i1, i2, depth, chessBoard[x][y]);
                    // return ends the method just as break would, since this is the last ray.
                    return;
                }
            else if(!isNeighbour)
                addMove(y, x, i1, i2, depth, chessBoard[x][y]);

    }

    /**
     * Each ray (right, left, increasing row, decreasing row) adds every empty square until it
     * meets a piece. It adds that square too only if the piece is the other colour, then stops.
     */
    final void generateRookMoves(byte chessBoard[][], int x, int y, int depth){
        byte sq = chessBoard[x][y];
        for(int col = y + 1, row = x; col < 9; col++){
            if(0 == chessBoard[row][col]){
                addMove(y, x, col, row, depth, chessBoard[x][y]);
                continue;
            }
            if(!isSameSide(sq, chessBoard[row][col]))
                addMove(y, x, col, row, depth, chessBoard[x][y]);
            break;
        }

        for(int col = y - 1, row = x; col >= 0; col--){
            if(0 == chessBoard[row][col]){
                addMove(y, x, col, row, depth, chessBoard[x][y]);
                continue;
            }
            if(!isSameSide(sq, chessBoard[row][col]))
                addMove(y, x, col, row, depth, chessBoard[x][y]);
            break;
        }

        for(int col = y, row = x + 1; row < 10; row++){
            if(0 == chessBoard[row][col]){
                addMove(y, x, col, row, depth, chessBoard[x][y]);
                continue;
            }
            if(!isSameSide(sq, chessBoard[row][col]))
                addMove(y, x, col, row, depth, chessBoard[x][y]);
            break;
        }

        for(int col = y, row = x - 1; row >= 0; row--){
            if(0 == chessBoard[row][col]){
                addMove(y, x, col, row, depth, chessBoard[x][y]);
                continue;
            }
            if(!isSameSide(sq, chessBoard[row][col]))
                addMove(y, x, col, row, depth, chessBoard[x][y]);
            break;
        }

    }

    /**
     * Here y is the row and x the column. The four diagonal two-step targets are bounds-checked
     * first so isValidMove never indexes off the board. isValidMove then enforces the board-half
     * limit and the empty midpoint.
     */
    final void generateElephantMoves(byte chessBoard[][], int y, int x, int depth){
        if(((x + 2) < 9) && ((y + 2) < 10) &&
                (isValidMove(chessBoard, x, y, x + 2, y + 2, side)))
            addMove(x, y, x + 2, y + 2, depth, chessBoard[y][x]);
        if(((x + 2) < 9) && ((y - 2) >= 0) &&
                (isValidMove(chessBoard, x, y, x + 2, y - 2, side)))
            addMove(x, y, x + 2, y - 2, depth, chessBoard[y][x]);
        if(((x - 2) >= 0) && ((y + 2) < 10) &&
                (isValidMove(chessBoard, x, y, x - 2, y + 2, side)))
            addMove(x, y, x - 2, y + 2, depth, chessBoard[y][x]);
        if(((x - 2) >= 0) && ((y - 2) >= 0) &&
                (isValidMove(chessBoard, x, y, x - 2, y - 2, side)))
            addMove(x, y, x - 2, y - 2, depth, chessBoard[y][x]);
    }

    /**
     * Tries the eight L-shaped targets, with y as row and x as column. Bounds are checked before
     * isValidMove, which rejects a move whose leg square is occupied.
     */
    final void generateHorseMoves(byte chessBoard[][], int y, int x, int depth){
        if(((x + 2) < 9) && ((y + 1) < 10) &&
                (isValidMove(chessBoard, x, y, x + 2, y + 1, side)))
            addMove(x, y, x + 2, y + 1, depth, chessBoard[y][x]);
        if(((x + 2) < 9) && ((y - 1) >= 0) &&
                (isValidMove(chessBoard, x, y, x + 2, y - 1, side)))
            addMove(x, y, x + 2, y - 1, depth, chessBoard[y][x]);
        if(((x - 2) >= 0) && ((y + 1) < 10) &&
                (isValidMove(chessBoard, x, y, x - 2, y + 1, side)))
            addMove(x, y, x - 2, y + 1, depth, chessBoard[y][x]);
        if(((x - 2) >= 0) && ((y - 1) >= 0) &&
                (isValidMove(chessBoard, x, y, x - 2, y - 1, side)))
            addMove(x, y, x - 2, y - 1, depth, chessBoard[y][x]);
        if(((x + 1) < 9) && ((y + 2) < 10) &&
                (isValidMove(chessBoard, x, y, x + 1, y + 2, side)))
            addMove(x, y, x + 1, y + 2, depth, chessBoard[y][x]);
        if(((x - 1) >= 0) && ((y + 2) < 10) &&
                (isValidMove(chessBoard, x, y, x - 1, y + 2, side)))
            addMove(x, y, x - 1, y + 2, depth, chessBoard[y][x]);
        if(((x + 1) < 9) && ((y - 2) >= 0) &&
                (isValidMove(chessBoard, x, y, x + 1, y - 2, side)))
            addMove(x, y, x + 1, y - 2, depth, chessBoard[y][x]);
        if(((x - 1) >= 0) && ((y - 2) >= 0) &&
                (isValidMove(chessBoard, x, y, x - 1, y - 2, side)))
            addMove(x, y, x - 1, y - 2, depth, chessBoard[y][x]);
    }

    /**
     * Offers every square of both palaces (rows 0–2 and 7–9, columns 3–5), not only the piece's
     * own. This is because isValidMove also accepts a move onto the opposing general's square when
     * both share a column with nothing between them. Every other target must be one orthogonal
     * step inside the allowed palace.
     */
    final void generateGeneralMoves(byte chessBoard[][], int y, int x, int depth){
        for(int i1 = 0; i1 < 3; i1++)
            for(int i2 = 3; i2 < 6; i2++)
                if(isValidMove(chessBoard, x, y, i2, i1, side))
                    addMove(x, y, i2, i1, depth, chessBoard[y][x]);

        for(int i1 = 7; i1 < 10; i1++)
            for(int i2 = 3; i2 < 6; i2++)
                if(isValidMove(chessBoard, x, y, i2, i1, side))
                    addMove(x, y, i2, i1, depth, chessBoard[y][x]);

    }

    /**
     * Only columns 3–5 of rows 7–9 (side 22) or 0–2 (any other side) are tried, the rows
     * isValidMove allows, and it then requires exactly one diagonal step.
     */
    final void generateOppositeAdvisorMoves(byte chessBoard[][], int y, int x, int depth){
        for(int i1 = side == 22 ? 7 : 0; i1 < (side == 22 ? 10 : 3); i1++)
            for(int i2 = 3; i2 < 6; i2++)
                if(isValidMove(chessBoard, x, y, i2, i1, side))
                    addMove(x, y, i2, i1, depth, chessBoard[y][x]);

    }

    /**
     * Mirror of generateSoldierMoves for code 14. With side 22 it advances toward row 0 and may
     * step sideways at row 4 or lower; otherwise it advances toward row 9 and may step sideways at
     * row 5 or higher.
     */
    final void generateOppositeSoldierMoves(byte chessBoard[][], int x, int y, int depth){
        byte sq = chessBoard[x][y];
        int i1 = x;
        int i2 = y;
        if(side == 22){
            i1 = x - 1;
            i2 = y;
            if(i1 >= 0 && (!isSameSide(sq, chessBoard[i1][i2])))
                addMove(y, x, i2, i1, depth, chessBoard[x][y]);
            if(x < 5){
                i1 = x;
                i2 = y + 1;
                if(i2 < 9 && (!isSameSide(sq, chessBoard[i1][i2])))
                    addMove(y, x, i2, i1, depth, chessBoard[x][y]);
                i1 = x;
                i2 = y - 1;
                if(i2 >= 0 && (!isSameSide(sq, chessBoard[i1][i2])))
                    addMove(y, x, i2, i1, depth, chessBoard[x][y]);
            }
        } else{
            i1 = x + 1;
            i2 = y;
            if(i1 < 10 && (!isSameSide(sq, chessBoard[i1][i2])))
                addMove(y, x, i2, i1, depth, chessBoard[x][y]);
            if(x > 4){
                i1 = x;
                i2 = y + 1;
                if(i2 < 9 && (!isSameSide(sq, chessBoard[i1][i2])))
                    addMove(y, x, i2, i1, depth, chessBoard[x][y]);
                i1 = x;
                i2 = y - 1;
                if(i2 >= 0 && (!isSameSide(sq, chessBoard[i1][i2])))
                    addMove(y, x, i2, i1, depth, chessBoard[x][y]);
            }
        }
    }

    /**
     * 0 (empty) and any code outside 1–14 belong to neither colour.
     */
    final boolean isBlack(int i){
        if(i >= 1 && i <= 7)
            return true;
        else
            return false;
    }

    final boolean isRed(int i){
        if(i >= 8 && i <= 14)
            return true;
        else
            return false;
    }

    /**
     * Because 0 is neither colour, an empty target never counts as same side. The generators rely
     * on this to accept quiet moves and captures with one test.
     */
    final boolean isSameSide(int sq1, int sq2){
        if((isBlack(sq1) && isBlack(sq2)) || (isRed(sq1) && isRed(sq2)))
            return true;
        else
            return false;
    }

    /**
     * Checks one move for the piece on chessBoard[fromY][fromX], with X as column and Y as row,
     * against that code's rule. Nothing here checks bounds, so callers must pass on-board squares.
     */
    final boolean isValidMove(byte chessBoard[][], int fromX, int fromY, int toX, int toY, int side){
        if(fromX == toX && fromY == toY)
            return false;
        byte sq = chessBoard[fromY][fromX];
        byte toSq = chessBoard[toY][toX];
        // Capturing one's own colour is ruled out once here, so the per-code rules below only
        // check shape, area and path.
        if(isSameSide(sq, toSq))
            return false;
        switch(sq){
        case 1:
            // With side 22, code 1 keeps to rows 0–2, columns 3–5, and moves one orthogonal step.
            // For example, (4,1) to (4,2) passes, and (4,1) to (5,2) fails because the distance is
            // 2. Capturing code 8 instead needs the same column and an empty path.
            if(side == 22){
                if(toSq == 8){
                    if(fromX != toX)
                        return false;
                    for(int i = fromY + 1; i < toY; i++)
                        if(chessBoard[i][fromX] != 0)
                            return false;

                } else
                if(toY > 2 || toX > 5 || toX < 3)
                    return false;
                else if(Math.abs(fromY - toY) + Math.abs(fromX - toX) > 1)
                    return false;
            } else
            if(side == 11){
                if(toSq == 1){
                    if(fromX != toX)
                        return false;
                    for(int i = fromY - 1; i > toY; i--)
                        if(chessBoard[i][fromX] != 0)
                            return false;

                } else
                if(toY < 7 || toX > 5 || toX < 3)
                    return false;
                else if(Math.abs(fromY - toY) + Math.abs(fromX - toX) > 1)
                    return false;
            }
            break;

        // Code 8 mirrors code 1. With side 22 its palace is rows 7–9 and the facing-generals scan
        // runs toward lower rows. With any other side it uses rows 0–2 and scans toward higher
        // rows.
        case 8:
            if(side == 22){
                if(toSq == 1){
                    if(fromX != toX)
                        return false;
                    for(int j = fromY - 1; j > toY; j--)
                        if(chessBoard[j][fromX] != 0)
                            return false;

                } else
                if(toY < 7 || toX > 5 || toX < 3)
                    return false;
                else if(Math.abs(fromY - toY) + Math.abs(fromX - toX) > 1)
                    return false;
            } else
            if(toSq == 1){
                if(fromX != toX)
                    return false;
                for(int j = fromY + 1; j < toY; j++)
                    if(chessBoard[j][fromX] != 0)
                        return false;

            } else
            if(toY > 2 || toX > 5 || toX < 3)
                return false;
            else if(Math.abs(fromY - toY) + Math.abs(fromX - toX) > 1)
                return false;
            break;

        case 5:
            if(side == 22){
                if(toY > 2 || toX > 5 || toX < 3)
                    return false;
            } else
            if(toY < 7 || toX > 5 || toX < 3)
                return false;
            // After the palace test, both coordinates must change by exactly one, e.g. (4,1) to
            // (5,2).
            if(Math.abs(fromX - toX) != 1 || Math.abs(fromY - toY) != 1)
                return false;
            break;

        // Code 12 is confined to the palace opposite to the one code 5 uses for the same side
        // value.
        case 12:
            if(side == 22){
                if(toY < 7 || toX > 5 || toX < 3)
                    return false;
            } else
            if(toY > 2 || toX > 5 || toX < 3)
                return false;
            if(Math.abs(fromX - toX) != 1 || Math.abs(fromY - toY) != 1)
                return false;
            break;

        // Code 6 stays in rows 0–4 when side is 22 and rows 5–9 otherwise, so it never crosses
        // between rows 4 and 5.
        case 6:
            if(side == 22){
                if(toY > 4)
                    return false;
            } else
            if(toY < 5)
                return false;
            if(Math.abs(fromX - toX) != 2 || Math.abs(fromY - toY) != 2)
                return false;
            // The midpoint must be empty: from (2,0) to (4,2) the square at row 1, column 3 is
            // tested.
            if(chessBoard[(fromY + toY) / 2][(fromX + toX) / 2] != 0)
                return false;
            break;

        // Code 13 uses the half opposite to code 6.
        case 13:
            if(side == 22){
                if(toY < 5)
                    return false;
            } else
            if(toY > 4)
                return false;
            if(Math.abs(fromX - toX) != 2 || Math.abs(fromY - toY) != 2)
                return false;
            if(chessBoard[(fromY + toY) / 2][(fromX + toX) / 2] != 0)
                return false;
            break;

        case 2:
        case 9:
            // Same row or column only. Then every square strictly between must be empty, since the
            // target was already screened for own colour.
            if(fromY != toY && fromX != toX)
                return false;
            if(fromY == toY){
                if(fromX < toX){
                    for(int k = fromX + 1; k < toX; k++)
                        if(chessBoard[fromY][k] != 0)
                            return false;

                } else{
                    for(int l = toX + 1; l < fromX; l++)
                        if(chessBoard[fromY][l] != 0)
                            return false;

                }
            } else if(fromY < toY){
                for(int i1 = fromY + 1; i1 < toY; i1++)
                    if(chessBoard[i1][fromX] != 0)
                        return false;

            } else{
                for(int j1 = toY + 1; j1 < fromY; j1++)
                    if(chessBoard[j1][fromX] != 0)
                        return false;

            }
            break;

        case 4:
        case 11:
            if(fromY != toY && fromX != toX)
                return false;
            // A capture needs exactly one piece between the squares. For example, from column 1 to
            // column 6 on one row with only column 3 occupied, screens is 1. A quiet move needs
            // the path fully clear.
            if(chessBoard[toY][toX] != 0){
                int screens = 0;
                if(fromY == toY){
                    if(fromX < toX){
                        for(int i2 = fromX + 1; i2 < toX; i2++)
                            if(chessBoard[fromY][i2] != 0)
                                screens++;

                        if(screens != 1)
                            return false;
                    } else{
                        for(int j2 = toX + 1; j2 < fromX; j2++)
                            if(chessBoard[fromY][j2] != 0)
                                screens++;

                        if(screens != 1)
                            return false;
                    }
                } else if(fromY < toY){
                    for(int k2 = fromY + 1; k2 < toY; k2++)
                        if(chessBoard[k2][fromX] != 0)
                            screens++;

                    if(screens != 1)
                        return false;
                } else{
                    for(int l2 = toY + 1; l2 < fromY; l2++)
                        if(chessBoard[l2][fromX] != 0)
                            screens++;

                    if(screens != 1)
                        return false;
                }
            } else if(fromY == toY){
                if(fromX < toX){
                    for(int j = fromX + 1; j < toX; j++)
                        if(chessBoard[fromY][j] != 0)
                            return false;

                } else{
                    for(int k = toX + 1; k < fromX; k++)
                        if(chessBoard[fromY][k] != 0)
                            return false;

                }
            } else if(fromY < toY){
                for(int l = fromY + 1; l < toY; l++)
                    if(chessBoard[l][fromX] != 0)
                        return false;

            } else{
                for(int i1 = toY + 1; i1 < fromY; i1++)
                    if(chessBoard[i1][fromX] != 0)
                        return false;

            }
            break;

        case 3:
        case 10:
            // One column and two rows, or two columns and one row. The leg is the square one step
            // from the piece in the two-step direction. For example, from (1,0) to (2,2) the leg
            // is (1,1), and an occupied leg blocks the move.
            if((Math.abs(toX - fromX) == 1 && Math.abs(toY - fromY) == 2) || (Math.abs(toX - fromX) == 2 && Math.abs(toY - fromY) == 1)){
                int legX = 0;
                int legY = 0;
                if(toX - fromX == 2){
                    legX = fromX + 1;
                    legY = fromY;
                } else if(fromX - toX == 2){
                    legX = fromX - 1;
                    legY = fromY;
                } else if(toY - fromY == 2){
                    legX = fromX;
                    legY = fromY + 1;
                } else if(fromY - toY == 2){
                    legX = fromX;
                    legY = fromY - 1;
                }
                if(chessBoard[legY][legX] != 0)
                    return false;
            } else{
                return false;
            }
            break;
        case 7:
            // With side 22, code 7 may not move to a lower row and may not step sideways below row
            // 5. For other sides the direction and the half are reversed. The distance test then
            // allows only single orthogonal steps, so a two-square advance fails.
            if(side == 22){
                if(toY < fromY)
                    return false;
                if(fromY < 5 && (fromY == toY))
                        return false;
            } else{
                if(toY > fromY)
                    return false;
                if(fromY > 4 && (fromY == toY))
                        return false;
            }
            if(Math.abs(toY - fromY) + Math.abs((toX - fromX)) > 1)
                return false;
            break;
        case 14:
            // Code 14 follows the reverse of code 7's directions for the same side value.
            if(side == 22){
                if(toY > fromY)
                    return false;
                if(fromY > 4 && (fromY == toY))
                        return false;
            } else{
                if(toY < fromY)
                    return false;
                if(fromY < 5 && (fromY == toY))
                        return false;
            }
            if(Math.abs(fromY - toY) + Math.abs((toX - fromX)) > 1)
                return false;
            break;
        // Empty squares and codes without a rule yield false.
        default:
            return false;
        }
        return true;
    }

}
