/*
 * Runs one game screen on a 10-row, 9-column board of red and black pieces as a state machine
 * keyed by screenState. onKeyReleased reads keys, changes the state and edits the board in
 * host.rules, and onKeyPressed only swaps the hand frame. update paints whatever state is current
 * and also advances the timed effects: the engine-move play-out, the move banner and the scrolling
 * win or lose text. The two sides share the pick fields (cursor, selected, drag, target), the
 * marker fields and the flags locked, animating and inputReady: update sets them and the key
 * handlers check them. A move in state 1 goes from the cursor keys through canMove to doMove and
 * history, then to showBanner, whose end enters the queued nextState 4, where the board is handed
 * to host.engine. attach must run before any key or paint, because most methods reach the board,
 * the engine, the menus and drawing through host.
 */
package chess;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Most fields are package-visible. The state 15 and option handlers write inputReady, handState,
 * screenState and the cursor of host.gamePlay directly, not of this object.
 */
public final class ChessGameScreen extends Screen {

    /**
     * Chooses the branch that onKeyReleased and update take. It starts at 5, the setup menu drawn
     * by drawSetupMenu and driven by handleSetupKey. Apart from direct writes, updateBanner sets
     * it to nextState when a banner ends.
     */
    int screenState = 5;
    /**
     * Set only by attach and null until then. Almost every method dereferences it for drawing, for
     * the board (host.rules), for the engine and for the menus.
     */
    ChessCanvas host = null;
    /**
     * Drawn 208 by 45 at (0, bannerY) under the sliding banners, the waiting messages, the pause
     * images and the end-of-game text.
     */
    ImageSprite bannerImage;
    ImageSprite backgroundImage;
    /**
     * A horizontal strip of 20 by 20 cells. Piece code p is cut from source x = 20 * (p - 1), so
     * code 3 comes from x 40, and code 0 (an empty square) is never drawn. handleSetupKey reloads
     * it from one of two files chosen by pieceSkin.
     */
    ImageSprite pieceImage;
    /**
     * Three 12 by 14 frames side by side. drawHand picks one from handState: x 0 for 1, x 24 for 2
     * and x 12 for 3.
     */
    ImageSprite handImage;
    /**
     * A 22 by 22 ring. It is drawn one pixel up and left of a 20 by 20 cell so that it frames the
     * last move's from-square and to-square.
     */
    ImageSprite markerImage;
    ImageSprite titleImage;
    /**
     * The button sheets are grids of two columns and three rows. The row says which setting is
     * shown and the column shows its value, as drawn by drawSetupMenu, drawOptionsPanel and
     * drawOptionsWithSoftKeys. The second sheet is used when language is 2.
     */
    ImageSprite optionButtonsImage;
    ImageSprite optionButtons2Image;
    ImageSprite optionImage;
    ImageSprite option2Image;
    ImageSprite pauseImageEn;
    ImageSprite pauseImageSc;
    ImageSprite arrowImage;
    /**
     * Both caption images are cut into five horizontal strips, each height / 5 tall. Screens for
     * language 1 draw from winTextImage and screens for language 2 from loseTextImage, whatever
     * the game's result.
     */
    ImageSprite winTextImage;
    ImageSprite loseTextImage;

    /**
     * Set from the placement board when play starts in state 8, and cleared to null each time
     * setup opens placement.
     */
    byte[][] boardSnapshot;
    /**
     * The board edited in states 8, 15 and 25, built from Struct.copy(Board.initialBoard) each
     * time placement is entered. Starting play assigns this same array reference to
     * host.rules.squares, so the placement board and the board played on are one array until the
     * next placement replaces this field.
     */
    byte[][] placementBoard;

    /**
     * Top of the 208 by 45 banner strip. Banner, waiting and end texts are placed from it: bannerY
     * + 10 for one line, and + 2 and + 25 for two lines.
     */
    int bannerY;
    /**
     * Mode of the hand cursor. drawHand shows frame x 0 for 1, x 24 for 2 and x 12 for 3, and
     * nothing for any other value such as 4. While a piece is picked, the arrow keys set 2 when
     * the cursor square is not allowed, and select is ignored while it is 2. onKeyPressed sets 3
     * while select is held down. 4 hides the hand while the other side moves, and state 13 ignores
     * keys during it.
     */
    int handState;
    /**
     * The move last built by select in state 1 or 13. A new Move is made for each one, so an
     * object already pushed on history is not refilled afterwards.
     */
    Move move;
    /**
     * Cleared when a move is submitted. In state 1 update sets it again after it has played out
     * the engine's reply. While it is false, select and the arrow keys in states 1 and 13 do
     * nothing, but undo, redo and save in state 1 still work.
     */
    boolean inputReady;
    /**
     * Cursor square, column 0 to 8 and row 0 to 9. Every arrow handler clamps it to those bounds
     * instead of wrapping.
     */
    int cursorCol;
    int cursorRow;
    /**
     * Square of the picked piece, -1 before the first pick. While dragging, update blinks the
     * piece at this square. playComputerMove points it at the engine's from-square.
     */
    int selectedCol;
    int selectedRow;
    /**
     * True while a piece is picked up. The arrow keys then also set and test the target, and a
     * select on the picked square drops the piece.
     */
    boolean dragging;
    /**
     * Source square passed to canMove. At the start of each key release in states 1 and 13 it is
     * copied from dragCol and dragRow, before the key itself is handled.
     */
    int fromCol;
    int fromRow;
    /**
     * Destination of the pending move. Only the arrow keys set it from the cursor, and only while
     * dragging. Select builds the move from this square, not from the cursor.
     */
    int targetCol;
    int targetRow;

    /**
     * True while state 1 plays out the engine's move: from playComputerMove until update counts
     * animTicks past 10. onKeyPressed ignores every key while it is set, and so does state 1's
     * release handler.
     */
    boolean animating;
    /**
     * When set, update draws markerImage around lastFrom and around lastTo. A new pick, an undo
     * and a redo clear both flags, and making a move sets them.
     */
    boolean fromMarked;
    boolean toMarked;
    int lastToCol;
    int lastToRow;
    int lastFromCol;
    int lastFromRow;
    /**
     * Counts paints of the picked square while dragging. Paints 1 to 4 draw the piece there. At
     * 10, state 1 applies the engine move if animating and state 13 turns the markers on;
     * otherwise the count goes back to 0 and the cycle repeats.
     */
    int blinkCount;
    /**
     * undoCount counts pair-undos since the last new move and redoCount counts pair-redos.
     * KEY_NUM3 is refused once redoCount reaches undoCount. A new move in state 1 sets both to 0,
     * so moves still on redoStack can't be replayed after that.
     */
    int undoCount;
    int redoCount;

    /**
     * True while updateBanner shows a banner. Both key handlers return at once while it is set, so
     * no key is acted on until the banner has finished.
     */
    boolean locked;
    /**
     * Set when checkResult ends the game. update then scrolls the matching text and switches to
     * state 18 when winShowing's scroll ends, or to state 17 when loseShowing's scroll ends.
     */
    boolean winShowing;
    boolean loseShowing;
    String winMessage;
    String loseMessage;
    String[] winLines;
    String[] loseLines;
    /**
     * X of the scrolling end text. It starts at 208 and drops by 16 on each paint; the stop test
     * is at the end of update.
     */
    int winScrollX;
    int loseScrollX;
    /**
     * Pixels the banner moves per paint while sliding, computed by showBanner.
     */
    private int scrollStep;

    /**
     * Highlighted row, shared by the setup menu (0 to 3, see handleSetupKey) and the options menu
     * (0 to 2, see handleOptionKey). The arrow is drawn at y = 30 + menuIndex * 30, so row 2 is at
     * y 90.
     */
    int menuIndex;
    private String bannerText;
    private int bannerWidth;
    /**
     * Banner timing, counted in paints by bannerFrame: bannerDelay paints sliding in, bannerHold
     * paints centred, then bannerDelay paints sliding on.
     */
    private int bannerDelay;
    private int bannerHold;
    private int bannerFrame;
    private int bannerX;
    boolean bannerShowing;
    /**
     * State to enter when the current banner ends, or -1 when none is queued. showBanner sets it
     * even when given null text.
     */
    int nextState;
    /**
     * Square the picked piece came from. It is copied into fromCol and fromRow on every key
     * release in states 1 and 13 and becomes the move's from-square.
     */
    int dragCol;
    int dragRow;
    /**
     * 0 or 1. It chooses which piece sheet is loaded when a game starts and, in state 1, whether
     * describeMove or describeMoveAlt words the banner. reset puts it back to 0.
     */
    int pieceSkin;
    /**
     * Paints spent in state 4; at 3 the board goes to the engine.
     */
    int waitTicks;
    /**
     * Receives the engine move that update applies. A new object is made for each move, so history
     * holds its own Move.
     */
    Move replayMove;
    /**
     * Paints since the engine move was applied; once it passes 10 the play-out ends.
     */
    int animTicks;

    /**
     * Loads every sprite up front and sets each field to its idle value. host is still null here,
     * so attach must follow before any key or paint. lastFrom and lastTo start at -1 but are only
     * drawn once fromMarked or toMarked has been set.
     */
    public ChessGameScreen() {
        nextState = -1;
        move = new Move();
        dragCol = 0;
        dragRow = 0;
        pauseImageEn = new ImageSprite("/pause_EN.png");
        pauseImageSc = new ImageSprite("/pause_SC.png");
        pieceImage = new ImageSprite("/chess.png");
        backgroundImage = new ImageSprite("/bk_new.png");
        handImage = new ImageSprite("/hand.png");
        markerImage = new ImageSprite("/quan.png");
        bannerImage = new ImageSprite("/banner.png");
        new ImageSprite("/buttons.png");
        titleImage = new ImageSprite("/title.png");

        toMarked = false;
        fromMarked = false;
        lastToCol = -1;
        lastToRow = -1;
        lastFromCol = -1;
        lastFromRow = -1;
        menuIndex = 0;
        winShowing = false;
        loseShowing = false;
        // The end text starts at x 208, the right edge of the 208-wide banner strip, so it enters
        // from the right.
        winScrollX = 208;
        loseScrollX = 208;
        winMessage = "一招不慎，满盘皆输，惜哉！";
        loseMessage = "老将出马，一个顶俩，佩服！";
        loseLines = new String[] { "Veteran goes into action, do job", " of two, Hand it to you !" };
        winLines = new String[] { "One move wrong, lose ", "whole game, What a pitty !" };
        waitTicks = 0;
        bannerText = "";
        bannerDelay = 0;
        bannerHold = 0;
        bannerWidth = 0;
        bannerShowing = false;
        bannerFrame = 0;
        scrollStep = 0;
        bannerX = 0;
        locked = false;
        replayMove = new Move();
        optionImage = new ImageSprite("/opt.png");
        option2Image = new ImageSprite("/opt2.png");
        optionButtonsImage = new ImageSprite("/opt_buttons.png");
        optionButtons2Image = new ImageSprite("/opt_buttons2.png");
        arrowImage = new ImageSprite("/shi1.png");
        new ImageSprite("/shi1.png");
        winTextImage = new ImageSprite("/txt2.png");
        loseTextImage = new ImageSprite("/txt22.png");
        animTicks = 0;
        animating = false;
        bannerY = 85;
        cursorCol = 0;
        cursorRow = 0;
        // The hand starts in its normal frame 1, and the pick at -1 means no square blinks.
        handState = 1;
        selectedCol = -1;
        selectedRow = -1;
        dragging = false;
        blinkCount = 0;
        inputReady = true;
        placementBoard = null;
        undoCount = 0;
        redoCount = 0;
        boardSnapshot = null;
        pieceSkin = 0;
    }

    /**
     * Stores the canvas that owns the board, the engine, the menus and the graphics. Call it once,
     * before the screen gets keys or paints.
     */
    public final void attach(ChessCanvas host) {
        this.host = host;
    }

    /**
     * Only switches the hand to its pressed frame 3, and only when key -5 goes down in state 1 or
     * 13 while the hand is in mode 1. The release handler returns it to 1. All other keys and
     * states are ignored here, as is every key while animating or locked.
     */
    public final void onKeyPressed(int keyCode) {
        if (animating) {
            return;
        }
        if (locked) {
            return;
        }
        switch (screenState) {
            case 1:
                switch (keyCode) {
                    case -5:
                        if (handState == 1) {
                            handState = 3;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case 5:
                return;
            case 13:
                switch (keyCode) {
                    case -5:
                        if (handState == 1) {
                            handState = 3;
                        }
                        return;
                    default:
                        return;
                }
            default:
                break;
        }
    }

    /**
     * Handles a released key according to screenState. State 1 plays against host.engine with
     * undo, redo and save. State 13 plays with each own move reported through host.sendMessage.
     * States 5, 8, 10 and 11 pass the key to their handlers. States 15 and 25 edit placementBoard,
     * and states 17 to 21 leave or resume. Nothing is done while a banner has locked the screen.
     */
    public final void onKeyReleased(int keyCode) {
        if (locked) {
            return;
        }
        switch (screenState) {
            case 1:
                if (animating) {
                    return;
                }
                // '*' opens help text for the current language. A language value other than 1 or 2
                // leaves the info text unchanged before showHelp.
                if (keyCode == Canvas.KEY_STAR) {
                    if (ChessCanvas.language == 1) {
                        host.showList(host.app.wizard.playHelpTexts);
                    } else if (ChessCanvas.language == 2) {
                        host.showList(host.app.wizard.playHelpEnglishTexts);
                    }
                    host.showHelp();
                    return;
                }
                // The drag origin is copied before the switch, so canMove in the arrow cases below
                // tests from the picked square and not from the cursor.
                fromCol = dragCol;
                fromRow = dragRow;
                switch (keyCode) {
                    case -7:
                        // Key -7 goes to state 19, which shows the pause image. There, -6 returns
                        // to state 1 and -7 leaves for the menu.
                        screenState = 19;
                        return;
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Select does nothing while inputReady is false, or while the hand shows
                        // frame 2. A target the arrow keys have rejected therefore can't be
                        // confirmed.
                        if (!inputReady) {
                            return;
                        }
                        if (handState == 2) {
                            return;
                        }
                        // Returns the hand from the pressed frame 3 that onKeyPressed set for this
                        // key.
                        handState = 1;
                        // The bounds come from the board array itself, rows from squares.length
                        // and columns from squares[0].length; the arrow clamps already keep the
                        // cursor inside 10 by 9.
                        if (cursorCol >= 0 && cursorCol < host.rules.squares[0].length && cursorRow >= 0
                                && cursorRow < host.rules.squares.length) {
                            if (dragging) {
                                // Selecting the picked square again drops the piece without moving
                                // it.
                                if (cursorCol == selectedCol && cursorRow == selectedRow) {
                                    dragging = false;
                                    return;
                                }
                                // Selecting another piece of the player's colour switches the pick
                                // to it instead of moving; the code pairs side 22 with isRedPiece
                                // and side 11 with isBlackPiece. The markers stay hidden until the
                                // next move.
                                if (host.rules.squares[cursorRow][cursorCol] != 0
                                        && (host.rules.playerSide == 22
                                                && host.rules.isRedPiece(host.rules.squares[cursorRow][cursorCol])
                                                || host.rules.playerSide == 11 && host.rules
                                                        .isBlackPiece(host.rules.squares[cursorRow][cursorCol]))) {
                                    selectedCol = cursorCol;
                                    selectedRow = cursorRow;
                                    dragging = true;
                                    fromMarked = false;
                                    toMarked = false;
                                    lastFromCol = cursorCol;
                                    lastFromRow = cursorRow;
                                    dragCol = cursorCol;
                                    dragRow = cursorRow;
                                    return;
                                }
                                // Otherwise the picked piece goes to the target. The markers are
                                // set to this move before it is applied.
                                lastToCol = targetCol;
                                lastToRow = targetRow;
                                lastFromCol = dragCol;
                                lastFromRow = dragRow;
                                move = new Move();
                                move.from.file = dragCol;
                                move.from.rank = dragRow;
                                move.piece = host.rules.squares[dragRow][dragCol];
                                move.to.file = targetCol;
                                move.to.rank = targetRow;
                                // A new move breaks the undo/redo pairing, so both counters
                                // restart at 0.
                                undoCount = 0;
                                redoCount = 0;
                                // The move is applied and pushed before checkResult, so a move
                                // that ends the game still stays on history.
                                host.rules.doMove(move);
                                host.rules.history.push(move);
                                fromMarked = true;
                                toMarked = true;
                                // A result of -1 starts the loseShowing scroll and 1 starts the
                                // winShowing scroll. Any other value continues the game: the move
                                // is described in a banner that ends in state 4, which hands the
                                // board to the engine.
                                switch (host.rules.checkResult(host.rules.squares)) {
                                    case -1:
                                        loseShowing = true;
                                        return;
                                    case 1:
                                        winShowing = true;
                                        return;
                                    default:
                                        // pieceSkin 0 words the move with describeMove and 1 with
                                        // describeMoveAlt, matching the piece sheet in use.
                                        if (pieceSkin == 0) {
                                            showBanner(host.rules.describeMove(move.from.file, move.from.rank,
                                                    move.to.file, move.to.rank, move.piece), 10, 10, 4);
                                        } else if (pieceSkin == 1) {
                                            showBanner(host.rules.describeMoveAlt(move.from.file, move.from.rank,
                                                    move.to.file, move.to.rank, move.piece), 10, 10, 4);
                                        }
                                        // Input stays off until update has played out the engine's
                                        // reply.
                                        inputReady = false;
                                        return;
                                }
                            }
                            // With nothing picked, selecting a piece of the player's colour picks
                            // it up. Any other square does nothing.
                            if (host.rules.squares[cursorRow][cursorCol] != 0) {
                                if (host.rules.playerSide == 22
                                        && host.rules.isRedPiece(host.rules.squares[cursorRow][cursorCol])) {
                                    selectedCol = cursorCol;
                                    selectedRow = cursorRow;
                                    dragging = true;
                                    dragCol = cursorCol;
                                    dragRow = cursorRow;
                                }
                                if (host.rules.playerSide == 11
                                        && host.rules.isBlackPiece(host.rules.squares[cursorRow][cursorCol])) {
                                    selectedCol = cursorCol;
                                    selectedRow = cursorRow;
                                    dragging = true;
                                    lastFromCol = cursorCol;
                                    lastFromRow = cursorRow;
                                    dragCol = cursorCol;
                                    dragRow = cursorRow;
                                }
                            }
                        }
                        return;
                    // Moves the cursor one column right, stopping at 8. While a piece is picked,
                    // the cursor square becomes the target. The hand shows frame 2 when canMove
                    // rejects the target and it holds no piece of the player's colour. A square
                    // with an own piece stays at frame 1, so select can switch the pick to it.
                    case -4:
                    case Canvas.KEY_NUM6:
                        if (!inputReady) {
                            return;
                        }
                        cursorCol++;
                        if (cursorCol > 8) {
                            cursorCol = 8;
                        }
                        if (!dragging) {
                            return;
                        }
                        targetCol = cursorCol;
                        targetRow = cursorRow;
                        if (!host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol, targetRow,
                                host.rules.playerSide)
                                && (host.rules.playerSide != 22
                                        || !host.rules.isRedPiece(host.rules.squares[targetRow][targetCol]))
                                && (host.rules.playerSide != 11
                                        || !host.rules.isBlackPiece(host.rules.squares[targetRow][targetCol]))) {
                            handState = 2;
                            return;
                        }
                        handState = 1;
                        return;
                    // Same steps as the right key, one column left, stopping at 0.
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (!inputReady) {
                            return;
                        }
                        cursorCol--;
                        if (cursorCol < 0) {
                            cursorCol = 0;
                        }
                        if (!dragging) {
                            return;
                        }
                        targetCol = cursorCol;
                        targetRow = cursorRow;
                        if (!host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol, targetRow,
                                host.rules.playerSide)
                                && (host.rules.playerSide != 22
                                        || !host.rules.isRedPiece(host.rules.squares[targetRow][targetCol]))
                                && (host.rules.playerSide != 11
                                        || !host.rules.isBlackPiece(host.rules.squares[targetRow][targetCol]))) {
                            handState = 2;
                            return;
                        }
                        handState = 1;
                        return;
                    // Rows grow downward: this key adds 1 to the row up to 9 and the next
                    // subtracts 1 down to 0, each then testing the target the same way.
                    case -2:
                    case Canvas.KEY_NUM8:
                        if (!inputReady) {
                            return;
                        }
                        cursorRow++;
                        if (cursorRow > 9) {
                            cursorRow = 9;
                        }
                        if (!dragging) {
                            return;
                        }
                        targetCol = cursorCol;
                        targetRow = cursorRow;
                        if (!host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol, targetRow,
                                host.rules.playerSide)
                                && (host.rules.playerSide != 22
                                        || !host.rules.isRedPiece(host.rules.squares[targetRow][targetCol]))
                                && (host.rules.playerSide != 11
                                        || !host.rules.isBlackPiece(host.rules.squares[targetRow][targetCol]))) {
                            handState = 2;
                            return;
                        }
                        handState = 1;
                        return;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (!inputReady) {
                            return;
                        }
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 0;
                        }
                        if (!dragging) {
                            return;
                        }
                        targetCol = cursorCol;
                        targetRow = cursorRow;
                        if (!host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol, targetRow,
                                host.rules.playerSide)
                                && (host.rules.playerSide != 22
                                        || !host.rules.isRedPiece(host.rules.squares[targetRow][targetCol]))
                                && (host.rules.playerSide != 11
                                        || !host.rules.isBlackPiece(host.rules.squares[targetRow][targetCol]))) {
                            handState = 2;
                            return;
                        }
                        handState = 1;
                        return;
                    case Canvas.KEY_NUM1: {
                        // take back the last pair of moves
                        if (host.rules.history.size() < 2) {
                            return;
                        }
                        if (locked) {
                            return;
                        }
                        dragging = false;
                        fromMarked = false;
                        toMarked = false;
                        // Counts this pair so that KEY_NUM3 may replay it.
                        undoCount++;
                        // The top move is undone first and then the one below, each pushed onto
                        // redoStack. Example: history [p1, e1, p2, e2] becomes [p1, e1], and
                        // redoStack gets e2 and then p2, leaving p2 on top.
                        Move first = (Move) host.rules.history.pop();
                        host.rules.redoStack.push(first);
                        host.rules.undoMove(first);
                        Move second = (Move) host.rules.history.pop();
                        host.rules.redoStack.push(second);
                        host.rules.undoMove(second);
                        return;
                    }
                    case Canvas.KEY_NUM3: {
                        // replay a pair of moves that was taken back
                        if (redoCount >= undoCount) {
                            return;
                        }
                        if (locked) {
                            return;
                        }
                        if (host.rules.redoStack.size() == 0) {
                            return;
                        }
                        dragging = false;
                        fromMarked = false;
                        toMarked = false;
                        redoCount++;
                        // Pops the earlier-played move of the pair first and applies it, then the
                        // later one, each going back onto history, so the moves return in the
                        // order they were played.
                        Move first = (Move) host.rules.redoStack.pop();
                        host.rules.history.push(first);
                        host.rules.doMove(first);
                        Move second = (Move) host.rules.redoStack.pop();
                        host.rules.history.push(second);
                        host.rules.doMove(second);
                        return;
                    }
                    case Canvas.KEY_NUM9:
                        if (locked) {
                            return;
                        }
                        // The save runs at once. Only a stored game gets the banner, which ends in
                        // state 1 and blocks keys until it finishes.
                        boolean saved = host.saver.saveGame();
                        if (saved && ChessCanvas.language == 1) {
                            showBanner("保存已经完成", 10, 10, 1);
                        } else if (saved && ChessCanvas.language == 2) {
                            showBanner("Replay Saved.", 10, 10, 1);
                        }
                        // Input is turned back on and the pick dropped whether or not the save
                        // succeeded.
                        inputReady = true;
                        dragging = false;
                        return;
                    default:
                        return;
                }
            // Setup menu: '*' shows the settings help for the language, and every other key goes
            // to handleSetupKey.
            case 5:
                if (keyCode == Canvas.KEY_STAR) {
                    if (ChessCanvas.language == 1) {
                        host.showList(host.app.wizard.settingsTexts);
                    } else if (ChessCanvas.language == 2) {
                        host.showList(host.app.wizard.settingsEnglishTexts);
                    }
                    host.showHelp();
                    return;
                }
                handleSetupKey(keyCode);
                return;
            // Placement that sends nothing; '*' shows the board help.
            case 8:
                if (keyCode == Canvas.KEY_STAR) {
                    if (ChessCanvas.language == 1) {
                        host.showList(host.app.wizard.boardHelpTexts);
                    } else if (ChessCanvas.language == 2) {
                        host.showList(host.app.wizard.boardHelpEnglishTexts);
                    }
                    host.showHelp();
                    return;
                }
                handlePlacementKey(keyCode);
                return;
            // Steps through the stored moves, see handleReplayKey.
            case 10:
                handleReplayKey(keyCode);
                return;
            // Options menu. After handleOptionKey has applied the key, every key, even one it
            // ignores, sends 'setOption side first row', with first written as 1 or 0. Example:
            // side 11, player not first, row 2 gives 'setOption 11 0 2'.
            case 11:
                handleOptionKey(keyCode);
                if (host.rules.playerFirst) {
                    host.sendMessage("setOption " + host.rules.playerSide + " " + "1" + " " + menuIndex);
                    return;
                }
                host.sendMessage("setOption " + host.rules.playerSide + " " + "0" + " " + menuIndex);
                return;
            // State 12 takes no keys; update draws the options panel.
            case 12:
                return;
            // Play in which each own move is sent with host.sendMessage. Keys are ignored while
            // locked, and while the hand is hidden (4), as it is from sending a move until
            // handState is set again.
            case 13:
                if (locked) {
                    return;
                }
                if (handState == 4) {
                    return;
                }
                fromCol = dragCol;
                fromRow = dragRow;
                switch (keyCode) {
                    // Pauses: sends 'pause' and shows state 20, where -6 sends 'resume' and -7
                    // quits.
                    case -7:
                        screenState = 20;
                        host.sendMessage("pause");
                        break;
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Same pick and select rules as state 1, but undo and redo aren't
                        // available here.
                        if (!inputReady) {
                            return;
                        }
                        if (handState == 2) {
                            return;
                        }
                        handState = 1;
                        if (cursorCol >= 0 && cursorCol < host.rules.squares[0].length && cursorRow >= 0
                                && cursorRow < host.rules.squares.length) {
                            if (dragging) {
                                if (cursorCol == selectedCol && cursorRow == selectedRow) {
                                    dragging = false;
                                    return;
                                }
                                if (host.rules.squares[cursorRow][cursorCol] != 0
                                        && (host.rules.playerSide == 22
                                                && host.rules.isRedPiece(host.rules.squares[cursorRow][cursorCol])
                                                || host.rules.playerSide == 11 && host.rules
                                                        .isBlackPiece(host.rules.squares[cursorRow][cursorCol]))) {
                                    selectedCol = cursorCol;
                                    selectedRow = cursorRow;
                                    dragging = true;
                                    dragCol = cursorCol;
                                    dragRow = cursorRow;
                                    return;
                                }
                                // The move is applied before checkResult. A game-ending move is
                                // sent as 'win' or 'lose' and is not pushed onto history. Any
                                // other move is pushed, announced by a banner that ends in state
                                // 14, and sent as 'domove'. Each message lists from file, from
                                // rank, to file, to rank, piece and captured, separated by spaces,
                                // as in 'domove 1 7 4 7 5 0'.
                                lastToCol = targetCol;
                                lastToRow = targetRow;
                                lastFromCol = dragCol;
                                lastFromRow = dragRow;
                                move = new Move();
                                move.from.file = dragCol;
                                move.from.rank = dragRow;
                                move.piece = host.rules.squares[dragRow][dragCol];
                                move.to.file = targetCol;
                                move.to.rank = targetRow;
                                host.rules.doMove(move);
                                switch (host.rules.checkResult(host.rules.squares)) {
                                    case -1:
                                        loseShowing = true;
                                        host.sendMessage("lose " + move.from.file + " " + move.from.rank + " "
                                                + move.to.file + " " + move.to.rank + " " + move.piece + " "
                                                + move.captured);
                                        return;
                                    case 1:
                                        winShowing = true;
                                        host.sendMessage("win " + move.from.file + " " + move.from.rank + " "
                                                + move.to.file + " " + move.to.rank + " " + move.piece + " "
                                                + move.captured);
                                        return;
                                    default:
                                        host.rules.history.push(move);
                                        fromMarked = true;
                                        toMarked = true;
                                        showBanner(host.rules.describeMove(move.from.file, move.from.rank,
                                                move.to.file, move.to.rank, move.piece), 10, 10, 14);
                                        host.sendMessage("domove " + move.from.file + " " + move.from.rank + " "
                                                + move.to.file + " " + move.to.rank + " " + move.piece + " "
                                                + move.captured);
                                        // Hand hidden and input off; the screen itself moves on to
                                        // state 14 when the banner ends.
                                        handState = 4;
                                        inputReady = false;
                                        return;
                                }
                            }
                            // Picks up a piece of the player's colour, as in state 1.
                            if (host.rules.squares[cursorRow][cursorCol] != 0) {
                                if (host.rules.playerSide == 22
                                        && host.rules.isRedPiece(host.rules.squares[cursorRow][cursorCol])) {
                                    selectedCol = cursorCol;
                                    selectedRow = cursorRow;
                                    dragging = true;
                                    dragCol = cursorCol;
                                    dragRow = cursorRow;
                                    return;
                                }
                                if (host.rules.playerSide == 11
                                        && host.rules.isBlackPiece(host.rules.squares[cursorRow][cursorCol])) {
                                    selectedCol = cursorCol;
                                    selectedRow = cursorRow;
                                    dragging = true;
                                    dragCol = cursorCol;
                                    dragRow = cursorRow;
                                    return;
                                }
                            }
                        }
                        break;
                    // The arrow keys below move the cursor and test the target as in state 1.
                    case -4:
                    case Canvas.KEY_NUM6:
                        if (!inputReady) {
                            return;
                        }
                        cursorCol++;
                        if (cursorCol > 8) {
                            cursorCol = 8;
                        }
                        if (!dragging) {
                            return;
                        }
                        targetCol = cursorCol;
                        targetRow = cursorRow;
                        System.out.println(host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol,
                                targetRow, host.rules.playerSide));
                        if (!host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol, targetRow,
                                host.rules.playerSide)
                                && (host.rules.playerSide != 22
                                        || !host.rules.isRedPiece(host.rules.squares[targetRow][targetCol]))
                                && (host.rules.playerSide != 11
                                        || !host.rules.isBlackPiece(host.rules.squares[targetRow][targetCol]))) {
                            handState = 2;
                            break;
                        }
                        handState = 1;
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        if (!inputReady) {
                            return;
                        }
                        cursorCol--;
                        if (cursorCol < 0) {
                            cursorCol = 0;
                        }
                        if (!dragging) {
                            return;
                        }
                        targetCol = cursorCol;
                        targetRow = cursorRow;
                        if (!host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol, targetRow,
                                host.rules.playerSide)
                                && (host.rules.playerSide != 22
                                        || !host.rules.isRedPiece(host.rules.squares[targetRow][targetCol]))
                                && (host.rules.playerSide != 11
                                        || !host.rules.isBlackPiece(host.rules.squares[targetRow][targetCol]))) {
                            handState = 2;
                            break;
                        }
                        handState = 1;
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        if (!inputReady) {
                            return;
                        }
                        cursorRow++;
                        if (cursorRow > 9) {
                            cursorRow = 9;
                        }
                        if (!dragging) {
                            return;
                        }
                        targetCol = cursorCol;
                        targetRow = cursorRow;
                        if (!host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol, targetRow,
                                host.rules.playerSide)
                                && (host.rules.playerSide != 22
                                        || !host.rules.isRedPiece(host.rules.squares[targetRow][targetCol]))
                                && (host.rules.playerSide != 11
                                        || !host.rules.isBlackPiece(host.rules.squares[targetRow][targetCol]))) {
                            handState = 2;
                            break;
                        }
                        handState = 1;
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        if (!inputReady) {
                            return;
                        }
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 0;
                        }
                        if (!dragging) {
                            return;
                        }
                        targetCol = cursorCol;
                        targetRow = cursorRow;
                        if (!host.rules.canMove(host.rules.squares, fromCol, fromRow, targetCol, targetRow,
                                host.rules.playerSide)
                                && (host.rules.playerSide != 22
                                        || !host.rules.isRedPiece(host.rules.squares[targetRow][targetCol]))
                                && (host.rules.playerSide != 11
                                        || !host.rules.isBlackPiece(host.rules.squares[targetRow][targetCol]))) {
                            System.out.println("HAND_DISABLE");
                            handState = 2;
                            break;
                        }
                        handState = 1;
                        break;
                    default:
                        break;
                }
                return;
            // State 14 waits for the other side, so keys do nothing.
            case 14:
                return;
            // Placement before a networked game, with every change sent as 'place row col'. Key -6
            // starts play from the placed board.
            case 15:
                switch (keyCode) {
                    case -6:
                        if (ChessCanvas.language == 1) {
                            showBanner("开始对弈", 10, 10, host.rules.playerFirst ? 13 : 14);
                        } else if (ChessCanvas.language == 2) {
                            showBanner("Start play", 10, 10, host.rules.playerFirst ? 13 : 14);
                        }
                        // -6 starts play from the placed board. The banner ends in state 13, or in
                        // 14 when the other side moves first. Side and first-move rules match the
                        // end of handleOptionKey.
                        host.sendMessage("startChess");
                        // The placed array itself becomes the playing board.
                        host.rules.squares = placementBoard;
                        // The cursor starts at column 1, row 7 for side 22 and row 2 for side 11.
                        // The player moving first gets state 13 with input on; otherwise
                        // host.gamePlay waits in state 14 with the hand hidden. These rules match
                        // the end of handleOptionKey.
                        if (host.rules.playerSide == 22) {
                            host.gamePlay.cursorCol = 1;
                            host.gamePlay.cursorRow = 7;
                        } else if (host.rules.playerSide == 11) {
                            host.gamePlay.cursorCol = 1;
                            host.gamePlay.cursorRow = 2;
                        }
                        if (!host.rules.playerFirst) {
                            host.gamePlay.inputReady = false;
                            host.gamePlay.screenState = 14;
                            host.gamePlay.handState = 4;
                        } else {
                            host.gamePlay.inputReady = true;
                            host.gamePlay.screenState = 13;
                            host.gamePlay.inputReady = true;
                            host.gamePlay.handState = 1;
                        }
                        if (host.rules.playerSide == 22) {
                            host.gamePlay.cursorCol = 1;
                            host.gamePlay.cursorRow = 7;
                        } else if (host.rules.playerSide == 11) {
                            host.gamePlay.cursorCol = 1;
                            host.gamePlay.cursorRow = 2;
                        }
                        if (!host.rules.playerFirst) {
                            host.gamePlay.inputReady = false;
                            host.gamePlay.screenState = 14;
                            host.gamePlay.handState = 4;
                        } else {
                            host.gamePlay.inputReady = true;
                            host.gamePlay.screenState = 13;
                            host.gamePlay.inputReady = true;
                            host.gamePlay.handState = 1;
                        }
                        // These reset this object's own fields, while the lines above set those of
                        // host.gamePlay.
                        inputReady = true;
                        dragging = false;
                        break;
                    case -5:
                    case Canvas.KEY_NUM5:
                        // Select toggles a square. An empty square gets back the piece
                        // Board.initialBoard holds there, so pieces only return to their starting
                        // squares, and a square empty in initialBoard stays empty but still sends
                        // 'place'. A filled square is cleared only if its piece is not of the
                        // other colour (black for side 22, red for side 11) and its code is
                        // neither 1 nor 8. Row 7, column 1 sends 'place 7 1'.
                        if (placementBoard[cursorRow][cursorCol] == 0) {
                            placementBoard[cursorRow][cursorCol] = Board.initialBoard[cursorRow][cursorCol];
                            host.sendMessage("place " + cursorRow + " " + cursorCol);
                            return;
                        }
                        if (placementBoard[cursorRow][cursorCol] != 0) {
                            if (host.rules.playerSide == 22
                                    && host.rules.isBlackPiece(placementBoard[cursorRow][cursorCol])) {
                                return;
                            }
                            if (host.rules.playerSide == 11
                                    && host.rules.isRedPiece(placementBoard[cursorRow][cursorCol])) {
                                return;
                            }
                            if (placementBoard[cursorRow][cursorCol] != 1 && placementBoard[cursorRow][cursorCol] != 8) {
                                host.sendMessage("place " + cursorRow + " " + cursorCol);
                                placementBoard[cursorRow][cursorCol] = 0;
                            }
                        }
                        break;
                    // The arrow keys move the cursor within columns 0 to 8 and rows 0 to 9, with
                    // no target test.
                    case -4:
                    case Canvas.KEY_NUM6:
                        cursorCol++;
                        if (cursorCol > 8) {
                            cursorCol = 8;
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        cursorCol--;
                        if (cursorCol < 0) {
                            cursorCol = 0;
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        cursorRow++;
                        if (cursorRow > 9) {
                            cursorRow = 9;
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 0;
                        }
                        break;
                    default:
                        break;
                }
                return;
            // Key -7 on either end screen sends 'quit' and ignores any exception. It clears the
            // end flags and scroll positions so the next game starts clean, sets the menu back to
            // index 0 in state 0, loads it through host.screenManager, and closes host.connection
            // if there is one, ignoring failures.
            case 17:
            case 18:
                if (keyCode == -7) {
                    try {
                        host.sendMessage("quit");
                    } catch (Exception ignored) {
                    }
                    fromMarked = false;
                    toMarked = false;
                    winShowing = false;
                    loseShowing = false;
                    winScrollX = 208;
                    loseScrollX = 208;
                    host.menu.menuIndex = 0;
                    host.menu.modeIndex = 0;
                    host.menu.deviceIndex = 0;
                    host.menu.selectedIndex = 0;
                    host.screenManager.startLoadDefault(this, host.menu);
                    host.menu.state = 0;
                    try {
                        if (host.connection != null) {
                            host.connection.close();
                        }
                    } catch (Exception ignored) {
                    }
                    return;
                }
                break;
            // Reached from state 1 by -7. Here -7 leaves for the menu in state 0 without sending
            // anything, and -6 resumes state 1.
            case 19:
                switch (keyCode) {
                    case -7: {
                        host.menu.menuIndex = 0;
                        host.menu.modeIndex = 0;
                        host.menu.deviceIndex = 0;
                        host.menu.selectedIndex = 0;
                        host.screenManager.startLoadDefault(this, host.menu);
                        host.menu.state = 0;
                        break;
                    }
                    case -6:
                        screenState = 1;
                        break;
                    default:
                        break;
                }
                return;
            // Reached from state 13 by -7, after 'pause' was sent.
            case 20:
                switch (keyCode) {
                    case -7: {
                        host.menu.menuIndex = 0;
                        host.menu.modeIndex = 0;
                        host.menu.deviceIndex = 0;
                        host.menu.selectedIndex = 0;
                        host.screenManager.startLoadDefault(this, host.menu);
                        host.menu.state = 0;
                        host.sendMessage("quit");
                        host.connection.close();
                        break;
                    }
                    case -6:
                        screenState = 13;
                        host.sendMessage("resume");
                        break;
                    default:
                        break;
                }
                return;
            // Offers only -7, which quits the same way state 20 does.
            case 21:
                switch (keyCode) {
                    case -7: {
                        host.menu.menuIndex = 0;
                        host.menu.modeIndex = 0;
                        host.menu.deviceIndex = 0;
                        host.menu.selectedIndex = 0;
                        host.screenManager.startLoadDefault(this, host.menu);
                        host.menu.state = 0;
                        host.sendMessage("quit");
                        host.connection.close();
                        break;
                    }
                    default:
                        break;
                }
                return;
            // Same placement toggle and cursor moves as state 15, but with no key that starts
            // play.
            case 25:
                switch (keyCode) {
                    case -5:
                    case Canvas.KEY_NUM5:
                        if (placementBoard[cursorRow][cursorCol] == 0) {
                            placementBoard[cursorRow][cursorCol] = Board.initialBoard[cursorRow][cursorCol];
                            host.sendMessage("place " + cursorRow + " " + cursorCol);
                            return;
                        }
                        if (placementBoard[cursorRow][cursorCol] != 0) {
                            if (host.rules.playerSide == 22
                                    && host.rules.isBlackPiece(placementBoard[cursorRow][cursorCol])) {
                                return;
                            }
                            if (host.rules.playerSide == 11
                                    && host.rules.isRedPiece(placementBoard[cursorRow][cursorCol])) {
                                return;
                            }
                            if (placementBoard[cursorRow][cursorCol] != 1 && placementBoard[cursorRow][cursorCol] != 8) {
                                host.sendMessage("place " + cursorRow + " " + cursorCol);
                                placementBoard[cursorRow][cursorCol] = 0;
                            }
                        }
                        break;
                    case -4:
                    case Canvas.KEY_NUM6:
                        cursorCol++;
                        if (cursorCol > 8) {
                            cursorCol = 8;
                        }
                        break;
                    case -3:
                    case Canvas.KEY_NUM4:
                        cursorCol--;
                        if (cursorCol < 0) {
                            cursorCol = 0;
                        }
                        break;
                    case -2:
                    case Canvas.KEY_NUM8:
                        cursorRow++;
                        if (cursorRow > 9) {
                            cursorRow = 9;
                        }
                        break;
                    case -1:
                    case Canvas.KEY_NUM2:
                        cursorRow--;
                        if (cursorRow < 0) {
                            cursorRow = 0;
                        }
                        break;
                    default:
                        break;
                }
                return;
            default:
                break;
        }
    }

    /**
     * Paints the current state, then runs updateBanner, then any win or lose scroll, so each
     * overlay lies on top of the previous drawing. Besides drawing, it advances the timed steps:
     * the engine play-out in state 1, the wait count in state 4, the banner and the end scroll.
     * The play-out returns early when the game ends, and each scroll returns after its paint.
     */
    public final void update() {
        switch (screenState) {
            case 1: {
                this.drawBoardBackground();

                // Cells are 20 pixels. Column c, row r is drawn at x = 15 + 20c, y = 20r, so (4,
                // 9) lands at (95, 180). The marker is 22 wide and one pixel further up and left,
                // at (94, 179).
                if (this.fromMarked) {
                    this.host.drawImage(25 + lastFromCol * 20 - 10 - 1, 10 + lastFromRow * 20 - 10 - 1, 22, 22, 0,
                            0, this.markerImage);
                }
                if (this.toMarked) {
                    this.host.drawImage(25 + lastToCol * 20 - 10 - 1, 10 + lastToRow * 20 - 10 - 1, 22, 22, 0, 0,
                            this.markerImage);
                }
                // Rows index the first array dimension and columns the second, matching
                // squares[row][col] in the key handlers.
                for (int row = 0; row < host.rules.squares.length; row++) {
                    for (int col = 0; col < host.rules.squares[0].length; col++) {
                        if (dragging) {
                            if (selectedCol == col && selectedRow == row) {
                                // blinkCount rises once per paint, because only one square matches
                                // the pick.
                                blinkCount++;
                                // Paints 1 to 4 draw the picked piece here. The general draw below
                                // skips this square, so paints 5 to 9 leave it blank and the piece
                                // blinks.
                                if (blinkCount > 0 && blinkCount < 5) {
                                    this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                            20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                                } else if (blinkCount >= 10) {
                                    if (animating) {
                                        // On paint 10 of a play-out, a copy of
                                        // host.engine.lastMove is applied to the board and pushed
                                        // onto history, and both markers appear at the squares
                                        // playComputerMove recorded.
                                        if (blinkCount == 10) {
                                            // The engine's move is copied field by field into a
                                            // new Move. history therefore holds its own object
                                            // rather than host.engine.lastMove itself.
                                            replayMove = new Move();
                                            replayMove.captured = host.engine.lastMove.captured;
                                            replayMove.piece = host.engine.lastMove.piece;
                                            replayMove.from.file = host.engine.lastMove.from.file;
                                            replayMove.from.rank = host.engine.lastMove.from.rank;
                                            replayMove.to.file = host.engine.lastMove.to.file;
                                            replayMove.to.rank = host.engine.lastMove.to.rank;
                                            host.rules.doMove(replayMove);
                                            host.rules.history.push(replayMove);

                                            fromMarked = true;
                                            toMarked = true;
                                        }
                                        // animTicks counts paints from 10 onward. When it passes
                                        // 10 (animTicks 11, blinkCount 20) the play-out ends and
                                        // the result is checked.
                                        animTicks++;
                                        if (animTicks > 10) {
                                            animating = false;
                                            animTicks = 0;
                                            // A game-ending result returns from update at once, so
                                            // neither the hand nor the banner is painted on this
                                            // frame, and the scroll begins on the next paint.
                                            // Otherwise the engine's move is announced in a banner
                                            // that ends back in state 1, and input is given back
                                            // to the player.
                                            switch (host.rules.checkResult(host.rules.squares)) {
                                                case -1:
                                                    loseShowing = true;
                                                    return;
                                                case 1:
                                                    winShowing = true;
                                                    return;
                                                default:
                                                    handState = 1;
                                                    if (this.pieceSkin == 0) {
                                                        this.showBanner(
                                                                host.rules.describeMove(host.engine.lastMove.from.file,
                                                                        host.engine.lastMove.from.rank,
                                                                        host.engine.lastMove.to.file,
                                                                        host.engine.lastMove.to.rank,
                                                                        host.engine.lastMove.piece),
                                                                10, 10, 1);
                                                    } else if (this.pieceSkin == 1) {
                                                        this.showBanner(
                                                                host.rules.describeMoveAlt(host.engine.lastMove.from.file,
                                                                        host.engine.lastMove.from.rank,
                                                                        host.engine.lastMove.to.file,
                                                                        host.engine.lastMove.to.rank,
                                                                        host.engine.lastMove.piece),
                                                                10, 10, 1);
                                                    }
                                                    inputReady = true;
                                                    dragging = false;
                                                    break;
                                            }
                                        }
                                    } else {
                                        // Without a play-out, the blink cycle restarts after paint
                                        // 10.
                                        blinkCount = 0;
                                    }
                                }
                            }
                            if ((host.rules.squares[row][col] != 0 && selectedCol != col) || (selectedRow != row)) {
                                this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                        20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                            }
                        } else {
                            if (host.rules.squares[row][col] != 0) {
                                this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                        20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                            }
                        }
                    }
                }

                this.drawHand();

                // When the other side moves first, the first paint of state 1 shows a banner that
                // leads to state 4. Setting playerFirst afterward stops this from running again,
                // and the setup menu then shows the player as moving first.
                if (!host.rules.playerFirst) {
                    if (ChessCanvas.language == 1) {
                        showBanner("电脑开始行动...", 10, 10, 4);
                    } else if (ChessCanvas.language == 2) {
                        showBanner("Computer move...", 10, 10, 4);
                    }
                    host.rules.playerFirst = true;
                }
                break;
            }
            // Draws the waiting text for three paints before host.canPaint is cleared and
            // host.engine.setBoard receives the current squares. The message is therefore on screen
            // before the board is handed over.
            case 4: {
                waitTicks++;
                host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);
                this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                this.host.graphics.setColor(255, 255, 255);
                if (ChessCanvas.language == 1) {
                    this.host.graphics.drawString("等待电脑行动", ChessCanvas.screenWidth / 2, bannerY + 10,
                            Graphics.TOP | Graphics.HCENTER);
                } else if (ChessCanvas.language == 2) {
                    this.host.graphics.drawString("Waitting...", ChessCanvas.screenWidth / 2, bannerY + 10,
                            Graphics.TOP | Graphics.HCENTER);
                }
                // host.canPaint is cleared before setBoard is called. waitTicks goes back to 0, so
                // a later visit to state 4 waits three paints again.
                if (waitTicks >= 3) {
                    this.waitTicks = 0;
                    host.canPaint = false;
                    host.engine.setBoard(host.rules.squares);
                }
                break;
            }
            // Setup menu over the title and board background.
            case 5: {
                this.drawBackground();
                this.drawSetupMenu();
                break;
            }
            // Placement that sends nothing, with the start label at the bottom left and the
            // abandon label at the bottom right. Any language other than 1 gets the English
            // labels.
            case 8: {
                this.drawBackground();

                this.drawPlacement();

                if (ChessCanvas.language == 1) {
                    this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    this.host.drawOutlinedString("开局", 0, ChessCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, 0, this.host.graphics);
                    this.host.drawOutlinedString("放弃", ChessCanvas.screenWidth, ChessCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT, 0xffffff, 0,
                            this.host.graphics);
                } else {
                    this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    this.host.drawOutlinedString("Start", 0, ChessCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, 0, this.host.graphics);
                    this.host.drawOutlinedString("Abandon", ChessCanvas.screenWidth, ChessCanvas.screenHeight, Graphics.BOTTOM | Graphics.RIGHT, 0xffffff, 0,
                            this.host.graphics);
                }
                this.drawHand();
                break;
            }
            // Replay view: the board only, with no hand and no markers.
            case 10: {
                this.drawBackground();

                this.drawPieces();
                break;
            }
            // Options menu with its caption at the bottom left; state 12 draws the same panel
            // without it.
            case 11: {
                this.drawBackground();

                this.drawOptionsWithSoftKeys();
                break;
            }
            case 12: {
                this.drawBackground();
                this.drawOptionsPanel();
                break;
            }
            // Draws the board as state 1 does, but without an engine play-out. Paint 10 of the
            // blink turns both markers on and paint 11 restarts the cycle.
            case 13: {
                this.drawBackground();
                if (this.fromMarked) {
                    this.host.drawImage(25 + lastFromCol * 20 - 10 - 1, 10 + lastFromRow * 20 - 10 - 1, 22, 22, 0,
                            0, this.markerImage);
                }
                if (this.toMarked) {
                    this.host.drawImage(25 + lastToCol * 20 - 10 - 1, 10 + lastToRow * 20 - 10 - 1, 22, 22, 0, 0,
                            this.markerImage);
                }
                for (int row = 0; row < host.rules.squares.length; row++) {
                    for (int col = 0; col < host.rules.squares[0].length; col++) {
                        if (dragging) {
                            if (selectedCol == col && selectedRow == row) {
                                blinkCount++;
                                if (blinkCount > 0 && blinkCount < 5) {
                                    this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                            20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                                } else if (blinkCount >= 10) {
                                    if (blinkCount == 10) {
                                        fromMarked = true;
                                        toMarked = true;
                                    } else {
                                        this.blinkCount = 0;
                                    }
                                }
                            }
                            if ((host.rules.squares[row][col] != 0 && selectedCol != col) || (selectedRow != row)) {
                                this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                        20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                            }
                        } else {
                            if (host.rules.squares[row][col] != 0) {
                                this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                        20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                            }
                        }
                    }
                }
                this.drawHand();
                break;
            }
            // Waiting for the other side. The pick is dropped on every paint, and the board is
            // drawn without the hand, with a waiting message on the banner.
            case 14: {
                dragging = false;
                this.drawBackground();
                if (this.fromMarked) {
                    this.host.drawImage(25 + lastFromCol * 20 - 10 - 1, 10 + lastFromRow * 20 - 10 - 1, 22, 22, 0,
                            0, this.markerImage);
                }
                if (this.toMarked) {
                    this.host.drawImage(25 + lastToCol * 20 - 10 - 1, 10 + lastToRow * 20 - 10 - 1, 22, 22, 0, 0,
                            this.markerImage);
                }

                for (int row = 0; row < host.rules.squares.length; row++) {
                    for (int col = 0; col < host.rules.squares[0].length; col++) {
                        if (host.rules.squares[row][col] != 0) {
                            this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                    20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                        }
                    }
                }
                this.host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);
                this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                this.host.graphics.setColor(255, 255, 255);
                if (ChessCanvas.language == 1) {
                    this.host.graphics.drawString("请等待...", ChessCanvas.screenWidth / 2, bannerY + 10,
                            Graphics.TOP | Graphics.HCENTER);
                } else if (ChessCanvas.language == 2) {
                    this.host.graphics.drawString("Please waitting...", ChessCanvas.screenWidth / 2, bannerY + 10,
                            Graphics.TOP | Graphics.HCENTER);
                }
                break;
            }
            // Placement with only the start label, since state 15 has no abandon key.
            case 15: {
                this.drawBackground();

                this.drawPlacement();
                if (ChessCanvas.language == 1) {
                    this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    this.host.drawOutlinedString("开局", 0, ChessCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, 0, this.host.graphics);
                } else {
                    this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    this.host.drawOutlinedString("Start", 0, ChessCanvas.screenHeight, Graphics.BOTTOM | Graphics.LEFT, 0xffffff, 0, this.host.graphics);
                }
                this.drawHand();
                break;
            }

            // Final screen after the loseShowing scroll: the board, the text on the banner and one
            // caption strip at the bottom right. Language 1 centres loseMessage, and language 2
            // writes the two loseLines at x 5.
            case 17: {
                this.drawBackground();

                for (int row = 0; row < host.rules.squares.length; row++) {
                    for (int col = 0; col < host.rules.squares[0].length; col++) {
                        if (host.rules.squares[row][col] != 0) {
                            this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                    20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                        }
                    }
                }
                this.host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);
                this.host.graphics.setColor(255, 255, 255);
                this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                if (ChessCanvas.language == 1) {
                    this.host.graphics.drawString(this.loseMessage, ChessCanvas.screenWidth / 2, bannerY + 5,
                            Graphics.TOP | Graphics.HCENTER);
                    // Strip 4 of the caption image, cut from source y 4 * h / 5, is placed 5
                    // pixels in from the right of the 208-wide area. The language 2 strip is
                    // placed 10 pixels beyond that width instead.
                    this.host.drawImage(208 - this.winTextImage.getWidth() - 5, 181, this.winTextImage.getWidth(),
                            winTextImage.getHeight() / 5, 0, 4 * winTextImage.getHeight() / 5, winTextImage);
                } else if (ChessCanvas.language == 2) {
                    this.host.graphics.drawString(this.loseLines[0], 5, bannerY + 2, Graphics.LEFT | Graphics.TOP);
                    this.host.graphics.drawString(this.loseLines[1], 5, bannerY + 5 + 20, Graphics.LEFT | Graphics.TOP);
                    this.host.drawImage(208 - this.loseTextImage.getWidth() + 10, 181,
                            this.loseTextImage.getWidth(), loseTextImage.getHeight() / 5, 0,
                            4 * this.loseTextImage.getHeight() / 5, loseTextImage);
                }
                break;
            }
            // Final screen after the winShowing scroll. In language 2 the lines stay at
            // winScrollX, where the scroll stopped.
            case 18: {
                this.drawBackground();

                for (int row = 0; row < host.rules.squares.length; row++) {
                    for (int col = 0; col < host.rules.squares[0].length; col++) {
                        if (host.rules.squares[row][col] != 0) {
                            this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                    20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                        }
                    }
                }
                this.host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);
                this.host.graphics.setColor(255, 255, 255);
                this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                if (ChessCanvas.language == 1) {
                    this.host.graphics.drawString(this.winMessage, ChessCanvas.screenWidth / 2, bannerY + 5,
                            Graphics.TOP | Graphics.HCENTER);
                    this.host.drawImage(208 - this.winTextImage.getWidth() - 5, 181, this.winTextImage.getWidth(),
                            winTextImage.getHeight() / 5, 0, 4 * winTextImage.getHeight() / 5, winTextImage);
                } else if (ChessCanvas.language == 2) {
                    this.host.graphics.drawString(this.winLines[0], this.winScrollX, bannerY + 2,
                            Graphics.LEFT | Graphics.TOP);
                    this.host.graphics.drawString(this.winLines[1], this.winScrollX, bannerY + 5 + 20,
                            Graphics.LEFT | Graphics.TOP);
                    this.host.drawImage(208 - this.loseTextImage.getWidth() + 10, 181,
                            this.loseTextImage.getWidth(), loseTextImage.getHeight() / 5, 0,
                            4 * this.loseTextImage.getHeight() / 5, loseTextImage);
                }
                break;
            }
            // Pause screens: the board, the language's pause image centred on the banner, and
            // caption strips 3 and 4 at y 181 on the left and the right.
            case 19:
            case 20: {
                this.drawBackground();
                for (int row = 0; row < host.rules.squares.length; row++) {
                    for (int col = 0; col < host.rules.squares[0].length; col++) {
                        if (host.rules.squares[row][col] != 0) {
                            this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                    20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                        }
                    }
                }
                this.host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);
                this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                this.host.graphics.setColor(255, 255, 255);

                if (ChessCanvas.language == 1) {
                    // Caption strips are h / 5 tall. With a 100-pixel-tall image, strip 3 starts
                    // at source y 60 and strip 4 at 80, each 20 high.
                    this.host.drawImage(5, 181, this.winTextImage.getWidth(), winTextImage.getHeight() / 5, 0,
                            3 * winTextImage.getHeight() / 5, winTextImage);
                    this.host.drawImage(208 - this.winTextImage.getWidth() - 5, 181, this.winTextImage.getWidth(),
                            winTextImage.getHeight() / 5, 0, 4 * winTextImage.getHeight() / 5, winTextImage);
                    this.host.drawImage((ChessCanvas.screenWidth - this.pauseImageSc.getWidth()) / 2, bannerY + 10,
                            this.pauseImageSc.getWidth(), this.pauseImageSc.getHeight(), 0, 0, this.pauseImageSc);
                } else if (ChessCanvas.language == 2) {
                    this.host.drawImage((ChessCanvas.screenWidth - this.pauseImageEn.getWidth()) / 2, bannerY + 10,
                            this.pauseImageEn.getWidth(), this.pauseImageEn.getHeight(), 0, 0, this.pauseImageEn);
                    this.host.drawImage(5, 181, this.loseTextImage.getWidth(), loseTextImage.getHeight() / 5, 0,
                            3 * this.loseTextImage.getHeight() / 5, loseTextImage);
                    this.host.drawImage(208 - this.loseTextImage.getWidth() + 10, 181,
                            this.loseTextImage.getWidth(), loseTextImage.getHeight() / 5, 0,
                            4 * this.loseTextImage.getHeight() / 5, loseTextImage);
                }
                break;
            }
            // Like the pause screens, but with only the right caption strip, matching the single
            // -7 key of state 21.
            case 21: {
                this.drawBackground();
                for (int row = 0; row < host.rules.squares.length; row++) {
                    for (int col = 0; col < host.rules.squares[0].length; col++) {
                        if (host.rules.squares[row][col] != 0) {
                            this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                                    20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                        }
                    }
                }
                this.host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);
                this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
                this.host.graphics.setColor(255, 255, 255);
                if (ChessCanvas.language == 1) {
                    this.host.drawImage(208 - this.winTextImage.getWidth() - 5, 181, this.winTextImage.getWidth(),
                            winTextImage.getHeight() / 5, 0, 4 * winTextImage.getHeight() / 5, winTextImage);
                    this.host.drawImage((ChessCanvas.screenWidth - this.pauseImageSc.getWidth()) / 2, bannerY + 10,
                            this.pauseImageSc.getWidth(), this.pauseImageSc.getHeight(), 0, 0, this.pauseImageSc);
                } else if (ChessCanvas.language == 2) {
                    this.host.drawImage((ChessCanvas.screenWidth - this.pauseImageEn.getWidth()) / 2, bannerY + 10,
                            this.pauseImageEn.getWidth(), this.pauseImageEn.getHeight(), 0, 0, this.pauseImageEn);
                    this.host.drawImage(208 - this.loseTextImage.getWidth() + 10, 181,
                            this.loseTextImage.getWidth(), loseTextImage.getHeight() / 5, 0,
                            4 * this.loseTextImage.getHeight() / 5, loseTextImage);
                }
                break;
            }
            // Placement for state 25, drawn without labels.
            case 25: {
                this.drawBackground();

                this.drawPlacement();
                this.drawHand();
                break;
            }
            default:
                break;
        }

        // The banner is painted after the state's own drawing so that it lies on top. When it
        // ends, it switches screenState for the next paint.
        this.updateBanner();

        // The text moves 16 pixels left per paint and is tested after drawing. Starting from 208,
        // it is drawn at 208, 192, ..., 32 and 16, thirteen paints in all. At 16 (at most 25) the
        // screen turns to state 18. The early return keeps the lose check out of the same paint.
        if (winShowing) {
            host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);
            this.host.graphics.setColor(255, 255, 255);
            this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            if (ChessCanvas.language == 1) {
                this.host.graphics.drawString(this.winMessage, winScrollX, bannerY + 5, Graphics.LEFT | Graphics.TOP);
            } else if (ChessCanvas.language == 2) {
                this.host.graphics.drawString(this.winLines[0], winScrollX, bannerY + 2, Graphics.LEFT | Graphics.TOP);
                this.host.graphics.drawString(this.winLines[1], winScrollX, bannerY + 5 + 20,
                        Graphics.LEFT | Graphics.TOP);
            }
            if (winScrollX <= 25) {
                winShowing = false;
                this.screenState = 18;
                return;
            }
            winScrollX -= 16;
            return;
        }

        if (loseShowing) {
            host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);
            this.host.graphics.setColor(255, 255, 255);
            this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            if (ChessCanvas.language == 1) {
                this.host.graphics.drawString(this.loseMessage, loseScrollX, bannerY + 5, Graphics.LEFT | Graphics.TOP);
            } else if (ChessCanvas.language == 2) {
                this.host.graphics.drawString(this.loseLines[0], loseScrollX, bannerY + 2, Graphics.LEFT | Graphics.TOP);
                this.host.graphics.drawString(this.loseLines[1], loseScrollX, bannerY + 5 + 20,
                        Graphics.LEFT | Graphics.TOP);
            }
            // Stops at the same x 16 as the win text, since 208 - 12 * 16 = 16, and then turns to
            // state 17.
            if (loseScrollX <= 16) {
                loseShowing = false;
                this.screenState = 17;
                return;
            }
            loseScrollX -= 16;
            return;
        }
    }

    /**
     * titleImage is drawn first, and backgroundImage over it at the same origin.
     */
    private void drawBackground() {
        this.host.drawImage(0, 0, this.titleImage.getWidth(), this.titleImage.getHeight(), 0, 0, this.titleImage);
        this.host.drawImage(0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0,
                this.backgroundImage);
    }

    /**
     * State 1 draws only backgroundImage, without the title.
     */
    private void drawBoardBackground() {
        this.host.drawImage(0, 0, this.backgroundImage.getWidth(), this.backgroundImage.getHeight(), 0, 0,
                this.backgroundImage);
    }

    /**
     * Draws the option rows with drawMenu, without its fourth row. The first button's column is
     * playerSide % 2 * w / 2, so side 22 gives column 0 and side 11 gives column 1. The second row
     * shows column 0 when the player moves first and column 1 otherwise. Language 2 uses the
     * second sheet at x 140, with the arrow at x 0.
     */
    private void drawOptionsPanel() {
        if (ChessCanvas.language == 1) {
            drawMenu(60, 30, false);
            this.host.drawImage(130, 30, this.optionButtonsImage.getWidth() / 2,
                    optionButtonsImage.getHeight() / 3, host.rules.playerSide % 2
                    * this.optionButtonsImage.getWidth() / 2, 0, this.optionButtonsImage);
            if (host.rules.playerFirst) {
                this.host.drawImage(130, 60, optionButtonsImage.getWidth() / 2,
                        this.optionButtonsImage.getHeight() / 3, 0 * optionButtonsImage.getWidth() / 2,
                        optionButtonsImage.getHeight() / 3, this.optionButtonsImage);
            } else {
                this.host.drawImage(130, 60, optionButtonsImage.getWidth() / 2,
                        this.optionButtonsImage.getHeight() / 3, 1 * optionButtonsImage.getWidth() / 2,
                        optionButtonsImage.getHeight() / 3, this.optionButtonsImage);
            }
            // The arrow marks row menuIndex at y 30, 60 or 90, level with the rows drawMenu draws.
            this.host.drawImage(35, 30 + menuIndex * 30, arrowImage.getWidth(), arrowImage.getHeight(), 0, 0,
                    arrowImage);
            return;
        }
        if (ChessCanvas.language == 2) {
            drawMenu(60, 30, false);
            this.host.drawImage(140, 30, this.optionButtons2Image.getWidth() / 2,
                    optionButtons2Image.getHeight() / 3, host.rules.playerSide
                    % 2 * this.optionButtons2Image.getWidth() / 2, 0, this.optionButtons2Image);
            if (host.rules.playerFirst) {
                this.host.drawImage(140, 60, optionButtons2Image.getWidth() / 2,
                        this.optionButtons2Image.getHeight() / 3, 0 * optionButtons2Image.getWidth() / 2,
                        optionButtons2Image.getHeight() / 3, this.optionButtons2Image);
            } else {
                this.host.drawImage(140, 60, optionButtons2Image.getWidth() / 2,
                        this.optionButtons2Image.getHeight() / 3, 1 * optionButtons2Image.getWidth() / 2,
                        optionButtons2Image.getHeight() / 3, this.optionButtons2Image);
            }
            this.host.drawImage(0, 30 + menuIndex * 30, arrowImage.getWidth(), arrowImage.getHeight(), 0, 0,
                    arrowImage);
        }
    }

    /**
     * Draws every non-empty square of host.rules.squares with the usual cell formula; the replay
     * state uses it.
     */
    private void drawPieces() {
        for (int row = 0; row < host.rules.squares.length; row++) {
            for (int col = 0; col < host.rules.squares[0].length; col++) {
                if (host.rules.squares[row][col] != 0) {
                    this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                            20 * (host.rules.squares[row][col] - 1), 0, this.pieceImage);
                }
            }
        }
    }

    /**
     * The hand's top-left corner sits at (20 + 20c, 8 + 20r), 5 pixels right of and 8 pixels below
     * the cell's corner at (15 + 20c, 20r). Within update, only states 1, 8, 13, 15 and 25 call
     * it.
     */
    private void drawHand() {
        if (handState == 1) {
            this.host.drawImage(20 + cursorCol * 20, 8 + cursorRow * 20, 12, 14, 0, 0,
                    this.handImage);
            return;
        }
        if (handState == 2) {
            this.host.drawImage(20 + cursorCol * 20, 8 + cursorRow * 20, 12, 14, 24, 0,
                    this.handImage);
            return;
        }
        if (handState == 3) {
            this.host.drawImage(20 + cursorCol * 20, 8 + cursorRow * 20, 12, 14, 12, 0,
                    this.handImage);
        }
    }

    /**
     * As drawOptionsPanel, plus caption strip 0 at the bottom left.
     */
    private void drawOptionsWithSoftKeys() {
        if (ChessCanvas.language == 1) {
            drawMenu(60, 30, false);
            this.host.drawImage(130, 30, this.optionButtonsImage.getWidth() / 2,
                    optionButtonsImage.getHeight() / 3, host.rules.playerSide % 2
                    * this.optionButtonsImage.getWidth() / 2, 0, this.optionButtonsImage);
            if (host.rules.playerFirst) {
                this.host.drawImage(130, 60, optionButtonsImage.getWidth() / 2,
                        this.optionButtonsImage.getHeight() / 3, 0 * optionButtonsImage.getWidth() / 2,
                        optionButtonsImage.getHeight() / 3, this.optionButtonsImage);
            } else {
                this.host.drawImage(130, 60, optionButtonsImage.getWidth() / 2,
                        this.optionButtonsImage.getHeight() / 3, 1 * optionButtonsImage.getWidth() / 2,
                        optionButtonsImage.getHeight() / 3, this.optionButtonsImage);
            }
            this.host.drawImage(35, 30 + menuIndex * 30, arrowImage.getWidth(), arrowImage.getHeight(), 0, 0,
                    arrowImage);

            this.host.drawImage(5, 181, this.winTextImage.getWidth(), winTextImage.getHeight() / 5, 0, 0,
                    winTextImage);
            return;
        }
        if (ChessCanvas.language == 2) {
            drawMenu(60, 30, false);
            this.host.drawImage(140, 30, this.optionButtons2Image.getWidth() / 2,
                    optionButtons2Image.getHeight() / 3, host.rules.playerSide
                    % 2 * this.optionButtons2Image.getWidth() / 2, 0, this.optionButtons2Image);
            if (host.rules.playerFirst) {
                this.host.drawImage(140, 60, optionButtons2Image.getWidth() / 2,
                        this.optionButtons2Image.getHeight() / 3, 0 * optionButtons2Image.getWidth() / 2,
                        optionButtons2Image.getHeight() / 3, this.optionButtons2Image);
            } else {
                this.host.drawImage(140, 60, optionButtons2Image.getWidth() / 2,
                        this.optionButtons2Image.getHeight() / 3, 1 * optionButtons2Image.getWidth() / 2,
                        optionButtons2Image.getHeight() / 3, this.optionButtons2Image);
            }
            this.host.drawImage(0, 30 + menuIndex * 30, arrowImage.getWidth(), arrowImage.getHeight(), 0, 0,
                    arrowImage);
            this.host.drawImage(5, 181, this.loseTextImage.getWidth(), loseTextImage.getHeight() / 5, 0,
                    0, loseTextImage);
        }
    }

    /**
     * Draws menu labels from one sheet as rows 30 pixels apart, cut from source y 0, 19, 38 and
     * 57. With hl true all four labels are drawn. With hl false the label at source y 38 is
     * skipped and the one at 57 moves up to y + 60, giving three rows. Language 2 uses
     * option2Image, shifted 40 pixels left.
     */
    public final void drawMenu(int x, int y, boolean hl) {
        if (ChessCanvas.language == 1) {
            if (hl) {
                this.host.drawImage(x, y + 0, optionImage.getWidth(), 19, 0, 0, optionImage);
                this.host.drawImage(x, y + 30, optionImage.getWidth(), 19, 0, 19, optionImage);
                this.host.drawImage(x, y + 60, optionImage.getWidth(), 18, 0, 38, optionImage);
                this.host.drawImage(x, y + 90, optionImage.getWidth(), 18, 0, 57, optionImage);
            } else {
                this.host.drawImage(x, y + 0, optionImage.getWidth(), 19, 0, 0, optionImage);
                this.host.drawImage(x, y + 30, optionImage.getWidth(), 19, 0, 19, optionImage);
                this.host.drawImage(x, y + 60, optionImage.getWidth(), 18, 0, 57, optionImage);
            }
            return;
        }
        if (ChessCanvas.language == 2) {
            if (hl) {
                this.host.drawImage(x - 40, y + 0, option2Image.getWidth(), 19, 0, 0, option2Image);
                this.host.drawImage(x - 40, y + 30, option2Image.getWidth(), 19, 0, 19, option2Image);
                this.host.drawImage(x - 40, y + 60, option2Image.getWidth(), 18, 0, 38, option2Image);
                this.host.drawImage(x - 40, y + 90, option2Image.getWidth(), 18, 0, 57, option2Image);
                return;
            }
            this.host.drawImage(x - 40, y + 0, option2Image.getWidth(), 19, 0, 0, option2Image);
            this.host.drawImage(x - 40, y + 30, option2Image.getWidth(), 19, 0, 19, option2Image);
            this.host.drawImage(x - 40, y + 60, option2Image.getWidth(), 18, 0, 57, option2Image);
        }
    }

    /**
     * Like drawPieces, but over placementBoard, which is null until the first placement, so it
     * must be set first.
     */
    public final void drawPlacement() {
        for (int row = 0; row < placementBoard.length; row++) {
            for (int col = 0; col < placementBoard[0].length; col++) {
                if (placementBoard[row][col] != 0) {
                    this.host.drawImage(25 + col * 20 - 10, 10 + row * 20 - 10, 20, 20,
                            20 * (placementBoard[row][col] - 1), 0, this.pieceImage);
                }
            }
        }
    }

    /**
     * Runs once per paint from update. While a banner shows, it sets locked and draws the text in
     * green over bannerImage. bannerFrame is raised before the tests. With delay 10 and hold 10:
     * frames 1 to 9 slide in by scrollStep, frames 10 to 19 hold the text centred, frames 21 to 29
     * slide it on, and frame 30 clears every banner field, unlocks the keys and enters nextState.
     */
    public final void updateBanner() {
        if (!bannerShowing) {
            return;
        }
        locked = true;

        host.drawImage(0, bannerY, 208, 45, 0, 0, bannerImage);

        bannerFrame++;
        if (bannerFrame < bannerDelay) {
            bannerX += scrollStep;
        } else if (bannerFrame >= bannerDelay && bannerFrame < bannerDelay + bannerHold) {
            // Centred as (screenWidth - bannerWidth) / 2, so a 100-pixel text on a 208-pixel
            // screen sits at x 54.
            bannerX = (ChessCanvas.screenWidth - this.bannerWidth) / 2;
        } else if (bannerFrame > (bannerDelay + bannerHold)
                && bannerFrame < (2 * bannerDelay + bannerHold)) {
            bannerX += scrollStep;
        } else if (bannerFrame >= (2 * bannerDelay + bannerHold)) {
            locked = false;
            this.bannerText = "";
            this.bannerDelay = 0;
            this.bannerHold = 0;
            this.bannerWidth = 0;
            bannerShowing = false;
            this.bannerFrame = 0;
            this.scrollStep = 0;
            this.bannerX = 0;

            // The new state takes effect for the next key and the next paint, since this frame's
            // state drawing is already done.
            this.screenState = nextState;
            nextState = -1;
        }
        this.host.graphics.setColor(0, 255, 0);
        this.host.graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
        this.host.graphics.drawString(this.bannerText, bannerX, bannerY + 10, Graphics.LEFT | Graphics.TOP);
    }

    /**
     * Keys for setup state 5, rows 0 to 3. Select (-6, -5 or 5) on rows 0 to 2 starts a game in
     * state 1: cursor at column 1, row 7, engine depth 2, the sheet chosen by pieceSkin loaded,
     * and the hand shown only when the player moves first. Row 3 opens placement in state 8. Left
     * and right change the row's setting: skin, who moves first, or level. Up and down wrap the
     * row. Key -7 returns to the menu in its state 6.
     */
    private void handleSetupKey(int keyCode) {
        switch (keyCode) {
            case -7: {
                host.menu.menuIndex = 0;
                host.menu.modeIndex = 0;
                host.menu.deviceIndex = 0;
                host.menu.selectedIndex = 0;
                host.screenManager.startLoadDefault(this, host.menu);
                host.menu.state = 6;
                host.menu.menuIndex = 0;
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (menuIndex) {
                    case 0:
                    case 1:
                    case 2:
                        // Only undoCount is cleared here; redoCount keeps its value until the
                        // first move sets both to 0.
                        undoCount = 0;
                        cursorCol = 1;
                        cursorRow = 7;
                        if (pieceSkin == 0) {
                            this.pieceImage = new ImageSprite("/chess.png");
                        } else if (pieceSkin == 1) {
                            this.pieceImage = new ImageSprite("/chess2.png");
                        }
                        host.engine.depth = 2;
                        if (host.rules.playerFirst) {
                            handState = 1;
                        } else {
                            handState = 4;
                        }
                        screenState = 1;
                        break;
                    case 3:
                        screenState = 8;
                        boardSnapshot = null;
                        // Placement always starts again from the initial layout, not from an
                        // earlier edit.
                        placementBoard = Struct.copy(Board.initialBoard);
                        if (pieceSkin == 0) {
                            this.pieceImage = new ImageSprite("/chess.png");
                            break;
                        }
                        if (pieceSkin == 1) {
                            this.pieceImage = new ImageSprite("/chess2.png");
                        }
                        break;
                    default:
                        break;
                }
                return;
            case -4:
            case Canvas.KEY_NUM6:
                switch (menuIndex) {
                    case 0:
                        // Both left and right flip the skin between 0 and 1, and flip who moves
                        // first.
                        if (this.pieceSkin == 0) {
                            this.pieceSkin = 1;
                            break;
                        }
                        if (this.pieceSkin == 1) {
                            this.pieceSkin = 0;
                        }
                        break;
                    case 1:
                        host.rules.playerFirst = !host.rules.playerFirst;
                        break;
                    case 2:
                        // Level has two values: right steps 0, 1, 0 and left steps 1, 0, 1.
                        host.rules.level++;
                        if (host.rules.level > 1) {
                            host.rules.level = 0;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case -3:
            case Canvas.KEY_NUM4:
                switch (menuIndex) {
                    case 0:
                        if (this.pieceSkin == 0) {
                            this.pieceSkin = 1;
                            break;
                        }
                        if (this.pieceSkin == 1) {
                            this.pieceSkin = 0;
                        }
                        break;
                    case 1:
                        host.rules.playerFirst = !host.rules.playerFirst;
                        break;
                    case 2:
                        host.rules.level--;
                        if (host.rules.level < 0) {
                            host.rules.level = 1;
                        }
                        break;
                    default:
                        break;
                }
                return;
            case -2:
            case Canvas.KEY_NUM8:
                // From row 3, down wraps to 0; from row 0, up wraps to 3.
                menuIndex++;
                if (menuIndex > 3) {
                    menuIndex = 0;
                    return;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = 3;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keys for replay state 10. '*' shows the step help, and -7 returns to the menu in its state
     * 6. Key -2 pops history, passes the move to doMove and pushes it onto redoStack. Key -1 pops
     * redoStack, passes the move to undoMove and pushes it onto history. Each of the two does
     * nothing when its stack is empty.
     */
    private void handleReplayKey(int keyCode) {
        if (keyCode == Canvas.KEY_STAR) {
            if (ChessCanvas.language == 1) {
                host.showList(host.app.wizard.stepHelpTexts);
            } else if (ChessCanvas.language == 2) {
                host.showList(host.app.wizard.stepHelpEnglishTexts);
            }
            host.showHelp();
            return;
        }
        switch (keyCode) {
            case -7: {
                host.menu.menuIndex = 0;
                host.menu.modeIndex = 0;
                host.menu.deviceIndex = 0;
                host.menu.selectedIndex = 0;
                host.screenManager.startLoadDefault(this, host.menu);
                host.menu.state = 6;
                break;
            }
            case -2:
                if (host.rules.history.size() > 0) {
                    Move step = (Move) host.rules.history.pop();
                    host.rules.doMove(step);
                    host.rules.redoStack.push(step);
                    return;
                }
                break;
            case -1:
                if (host.rules.redoStack.size() > 0) {
                    Move step = (Move) host.rules.redoStack.pop();
                    host.rules.undoMove(step);
                    host.rules.history.push(step);
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keys for options state 11, rows 0 to 2. Left and right swap the side between 22 and 11 on
     * row 0 and flip who moves first on row 1. Select on row 0 or 1 sends 'setOptionFinish' and
     * puts the cursor at column 1, row 7 for side 22 or row 2 for side 11. It then enters state 13
     * with input on if the player moves first, else state 14 with the hand hidden. Row 2 sends
     * 'gotoPlace' and opens placement state 15. After this returns, onKeyReleased sends
     * 'setOption'.
     */
    private void handleOptionKey(int keyCode) {
        switch (keyCode) {
            case -6:
            case -5:
            case Canvas.KEY_NUM5:
                switch (menuIndex) {
                    case 0:
                    case 1: {
                        host.sendMessage("setOptionFinish");
                        if (host.rules.playerSide == 22) {
                            this.cursorCol = 1;
                            this.cursorRow = 7;
                        } else if (host.rules.playerSide == 11) {
                            this.cursorCol = 1;
                            this.cursorRow = 2;
                        }
                        if (!host.rules.playerFirst) {
                            host.gamePlay.inputReady = false;
                            host.gamePlay.handState = 4;
                            screenState = 14;
                            return;
                        }
                        host.gamePlay.inputReady = true;
                        host.gamePlay.handState = 1;
                        this.screenState = 13;
                        return;
                    }
                    case 2:
                        host.sendMessage("gotoPlace");
                        screenState = 15;
                        placementBoard = Struct.copy(Board.initialBoard);
                        return;
                    default:
                        return;
                }
            case -4:
            case Canvas.KEY_NUM6:
                switch (menuIndex) {
                    case 0:
                        // A side other than 22 or 11 is left unchanged.
                        if (host.rules.playerSide == 22) {
                            host.rules.playerSide = 11;
                            break;
                        }
                        if (host.rules.playerSide == 11) {
                            host.rules.playerSide = 22;
                        }
                        break;
                    case 1:
                        host.rules.playerFirst = !host.rules.playerFirst;
                        break;
                    default:
                        break;
                }
                return;
            case -3:
            case Canvas.KEY_NUM4:
                switch (menuIndex) {
                    case 0:
                        if (host.rules.playerSide == 22) {
                            host.rules.playerSide = 11;
                            break;
                        }
                        if (host.rules.playerSide == 11) {
                            host.rules.playerSide = 22;
                        }
                        break;
                    case 1:
                        host.rules.playerFirst = !host.rules.playerFirst;
                        break;
                    default:
                        break;
                }
                return;
            case -2:
            case Canvas.KEY_NUM8:
                menuIndex++;
                // Three rows, so down from row 2 wraps to 0 and up from row 0 wraps to 2.
                if (menuIndex > 2) {
                    menuIndex = 0;
                    return;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = 2;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Keys for placement state 8, where nothing is sent. Key -7 returns to setup state 5. Key -6
     * announces play with a banner that ends in state 1, makes placementBoard the playing board
     * and keeps Struct.copy of it in boardSnapshot. Select toggles squares with the same rules as
     * state 15, and the arrow keys move the clamped cursor.
     */
    private void handlePlacementKey(int keyCode) {
        switch (keyCode) {
            case -7:
                screenState = 5;
                return;
            case -6:
                if (ChessCanvas.language == 1) {
                    showBanner("开始对弈", 10, 10, 1);
                } else if (ChessCanvas.language == 2) {
                    showBanner("Start play.", 10, 10, 1);
                }
                host.rules.squares = placementBoard;
                boardSnapshot = Struct.copy(placementBoard);
                inputReady = true;
                dragging = false;
                return;
            case -5:
            case Canvas.KEY_NUM5:
                if (placementBoard[cursorRow][cursorCol] == 0) {
                    placementBoard[cursorRow][cursorCol] = Board.initialBoard[cursorRow][cursorCol];
                    return;
                }
                if (placementBoard[cursorRow][cursorCol] != 0) {
                    if (host.rules.playerSide == 22 && host.rules.isBlackPiece(placementBoard[cursorRow][cursorCol])) {
                        return;
                    }
                    if (host.rules.playerSide == 11 && host.rules.isRedPiece(placementBoard[cursorRow][cursorCol])) {
                        return;
                    }
                    if (placementBoard[cursorRow][cursorCol] != 1 && placementBoard[cursorRow][cursorCol] != 8) {
                        placementBoard[cursorRow][cursorCol] = 0;
                    }
                }
                break;
            case -4:
            case Canvas.KEY_NUM6:
                cursorCol++;
                if (cursorCol > 8) {
                    cursorCol = 8;
                    return;
                }
                break;
            case -3:
            case Canvas.KEY_NUM4:
                cursorCol--;
                if (cursorCol < 0) {
                    cursorCol = 0;
                    return;
                }
                break;
            case -2:
            case Canvas.KEY_NUM8:
                cursorRow++;
                if (cursorRow > 9) {
                    cursorRow = 9;
                    return;
                }
                break;
            case -1:
            case Canvas.KEY_NUM2:
                cursorRow--;
                if (cursorRow < 0) {
                    cursorRow = 0;
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Starts a new game. It replaces host.rules with a new Board and returns the pick, the
     * markers, the menu row, the end scroll, the drag origin and pieceSkin to their start values.
     * screenState, the cursor, handState and the undo counters keep their values. lastFrom and
     * lastTo become 0 here instead of -1, but stay hidden while the marker flags are false.
     */
    public final void reset() {
        host.rules = new Board(host);
        inputReady = true;
        selectedCol = -1;
        selectedRow = -1;
        dragging = false;
        blinkCount = 0;
        fromCol = 0;
        fromRow = 0;
        targetCol = 0;
        targetRow = 0;
        toMarked = false;
        fromMarked = false;
        lastToCol = 0;
        lastToRow = 0;
        lastFromCol = 0;
        lastFromRow = 0;
        menuIndex = 0;
        winShowing = false;
        loseShowing = false;
        winScrollX = 208;
        loseScrollX = 208;
        this.dragCol = 0;
        this.dragRow = 0;
        move = new Move();
        this.pieceSkin = 0;
    }

    /**
     * Draws all four setup rows. Row 0 shows the button in column pieceSkin, read from
     * host.gamePlay; row 1 shows the first-move column; row 2 shows the level column. They sit at
     * y 30, 60 and 90, and a level other than 0 or 1 shows no button. Caption strips 0 and 2 go at
     * the bottom left and bottom right.
     */
    private void drawSetupMenu() {
        if (ChessCanvas.language == 1) {
            drawMenu(60, 30, true);
            this.host.drawImage(130, 30, this.optionButtonsImage.getWidth() / 2,
                    optionButtonsImage.getHeight() / 3,
                    host.gamePlay.pieceSkin * this.optionButtonsImage.getWidth() / 2, 0, this.optionButtonsImage);

            if (host.rules.playerFirst) {
                this.host.drawImage(130, 60, optionButtonsImage.getWidth() / 2,
                        this.optionButtonsImage.getHeight() / 3, 0 * optionButtonsImage.getWidth() / 2,
                        optionButtonsImage.getHeight() / 3, this.optionButtonsImage);
            } else {
                this.host.drawImage(130, 60, optionButtonsImage.getWidth() / 2,
                        this.optionButtonsImage.getHeight() / 3, 1 * optionButtonsImage.getWidth() / 2,
                        optionButtonsImage.getHeight() / 3, this.optionButtonsImage);
            }
            switch (host.rules.level) {
                case 0:
                    this.host.drawImage(130, 90, optionButtonsImage.getWidth() / 2,
                            this.optionButtonsImage.getHeight() / 3,
                            0 * optionButtonsImage.getWidth() / 2, 2 * optionButtonsImage.getHeight() / 3,
                            this.optionButtonsImage);
                    break;
                case 1:
                    this.host.drawImage(130, 90, optionButtonsImage.getWidth() / 2,
                            this.optionButtonsImage.getHeight() / 3,
                            1 * optionButtonsImage.getWidth() / 2, 2 * optionButtonsImage.getHeight() / 3,
                            this.optionButtonsImage);
                    break;
                default:
                    break;
            }
            this.host.drawImage(35, 30 + menuIndex * 30, arrowImage.getWidth(), arrowImage.getHeight(), 0, 0,
                    arrowImage);

            this.host.drawImage(5, 181, this.winTextImage.getWidth(), winTextImage.getHeight() / 5, 0, 0,
                    winTextImage);
            this.host.drawImage(208 - this.winTextImage.getWidth() - 5, 181, this.winTextImage.getWidth(),
                    winTextImage.getHeight() / 5, 0, 2 * winTextImage.getHeight() / 5, winTextImage);
            return;
        }
        if (ChessCanvas.language == 2) {
            drawMenu(60, 30, true);
            this.host.drawImage(140, 30, this.optionButtons2Image.getWidth() / 2,
                    optionButtons2Image.getHeight() / 3,
                    host.gamePlay.pieceSkin * this.optionButtons2Image.getWidth() / 2, 0, this.optionButtons2Image);
            if (host.rules.playerFirst) {
                this.host.drawImage(140, 60, optionButtons2Image.getWidth() / 2,
                        this.optionButtons2Image.getHeight() / 3, 0 * optionButtons2Image.getWidth() / 2,
                        optionButtons2Image.getHeight() / 3, this.optionButtons2Image);
            } else {
                this.host.drawImage(140, 60, optionButtons2Image.getWidth() / 2,
                        this.optionButtons2Image.getHeight() / 3, 1 * optionButtons2Image.getWidth() / 2,
                        optionButtons2Image.getHeight() / 3, this.optionButtons2Image);
            }
            switch (host.rules.level) {
                case 0:
                    this.host.drawImage(140, 90, optionButtons2Image.getWidth() / 2,
                            this.optionButtons2Image.getHeight() / 3, 0 * optionButtons2Image.getWidth() / 2,
                            2 * optionButtons2Image.getHeight() / 3, this.optionButtons2Image);
                    break;
                case 1:
                    this.host.drawImage(140, 90, optionButtons2Image.getWidth() / 2,
                            this.optionButtons2Image.getHeight() / 3, 1 * optionButtons2Image.getWidth() / 2,
                            2 * optionButtons2Image.getHeight() / 3, this.optionButtons2Image);
                    break;
                default:
                    break;
            }
            this.host.drawImage(0, 30 + menuIndex * 30, arrowImage.getWidth(), arrowImage.getHeight(), 0, 0,
                    arrowImage);

            this.host.drawImage(5, 181, this.loseTextImage.getWidth(), loseTextImage.getHeight() / 5, 0,
                    0, loseTextImage);
            this.host.drawImage(208 - this.loseTextImage.getWidth() - 5 + 20, 181,
                    this.loseTextImage.getWidth(), loseTextImage.getHeight() / 5, 0,
                    2 * loseTextImage.getHeight() / 5, loseTextImage);
        }
    }

    /**
     * Queues a sliding banner and the state to enter when it ends. The text starts off screen at x
     * -208. Its width is measured in the bold medium font that updateBanner draws with. scrollStep
     * is set so that bannerDelay - 1 steps bring the text near the centre: with a 208-pixel screen
     * and 100-pixel text, ((208 - 100) / 2 + 208) / 10 = 26, and -208 + 9 * 26 = 26. frames is the
     * divisor, so it must be above 0.
     */
    public final void showBanner(String text, int frames, int hold, int nextState) {
        this.nextState = nextState;
        bannerX = -208;
        // Null text records nextState and x but starts no banner, so no state change follows from
        // this call.
        if (text == null) {
            return;
        }
        bannerWidth = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM).stringWidth(text);
        // A call while a banner is running replaces its text, timing and nextState, but does not
        // restart bannerFrame.
        bannerShowing = true;
        this.bannerText = text;
        this.bannerDelay = frames;
        this.bannerHold = hold;
        scrollStep = ((ChessCanvas.screenWidth - this.bannerWidth) / 2 + ChessCanvas.screenWidth) / this.bannerDelay;
    }

    /**
     * Starts playing out host.engine.lastMove in state 1. The from-square becomes the selection, so
     * paint blinks it, and both markers point at the move. dragging and animating are set before
     * the null check. A null lastMove starts the lose scroll and drops the selection, and with no
     * move to play out animating is cleared again.
     */
    public final void playComputerMove() {
        dragging = true;
        animating = true;
        if (host.engine.lastMove == null) {
            loseShowing = true;
            dragging = false;
            animating = false;
            return;
        }
        // The move is not applied here. update applies it in state 1 on paint 10 of the blink, and
        // then the selected square shows the from-square.
        selectedCol = host.engine.lastMove.from.file;
        selectedRow = host.engine.lastMove.from.rank;

        // The marker squares are set now, so they frame the right squares once update turns the
        // markers on.
        lastFromCol = host.engine.lastMove.from.file;
        lastFromRow = host.engine.lastMove.from.rank;

        lastToCol = host.engine.lastMove.to.file;
        lastToRow = host.engine.lastMove.to.rank;
    }
}
