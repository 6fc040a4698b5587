/*
 * Drives the game's single full-screen canvas: a frame thread calls tick to repaint the current
 * Screen at about one frame per 75 ms, while key and command events are normalised and passed to
 * that same screen. Text lines from the selected Bluetooth connection reach onMessage, which
 * splits them on spaces and matches the first token against commandNames to update the rules and
 * gamePlay state; outgoing lines go through sendMessage. The graphics field is set only while
 * paint runs, so drawImage has an effect only from inside a screen's update. setClientConnection
 * or setHostConnection must pick a connection before sendMessage or ReceiveThread can use it.
 */
package chess;

import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

final class ChessCanvas extends Canvas implements Runnable, CommandListener,
		BTListener {
	/**
	 * Frames counted in the current one-second window; tick clears it together with frameTime once
	 * 1000 ms have built up.
	 */
	private int frameCount;
	/**
	 * When true, ReceiveThread's loop ends before its next read.
	 */
	boolean stopReceive;

	/**
	 * The thread that run compares itself against; clearing or replacing it ends the running loop
	 * after its current frame.
	 */
	Thread thread;

	/**
	 * Non-null only while paint runs; drawImage returns early at any other time.
	 */
	public Graphics graphics;

	Board rules;
	ClientThread client;
	BluetoothConnection connection = null;
	public Screen screen;

	public static BluetoothDiscovery discovery;

	boolean canPaint;

	ErrorScreen errorScreen;

	Settings settings = null;

	boolean exiting;

	MenuScreen menu;

	private long startOffset;

	HelpScreen help;
	SplashScreen splash;

	ChessGameScreen gamePlay;

	LoadingScreen screenManager;

	/**
	 * Strings queued by addMessage, which getMessages copies out in the order they were added.
	 */
	public Vector messages;
	/**
	 * Set by showHelp so that the next key release is swallowed; while set it also blocks the
	 * pause and resume handling in hideNotify and showNotify.
	 */
	boolean skipKeys;

	static int language;
	private long lastTick;

	BTListener listener;
	GameAppBase app;

	short imageCount;
	/**
	 * A name's position here is the command number that onMessage switches on, for example domove
	 * is 1 and lose is 12.
	 */
	final String[] commandNames;
	MoveGenerator moveGenerator = null;

	chessSaver saver;

	static int screenHeight;

	static int screenWidth;

	GameBase engine = null;

	ServerThread server;

	private long pausedSpan;

	static String version = "Ver 1.0.0";

	ImageSprite[] images;

	private long frameTime;

	ReceiveThread receiver;
	static {

		language = 1;
	}

	protected ChessCanvas(GameAppBase gameAppBase) {
		saver = new chessSaver(this);
		rules = new Board(this);
		skipKeys = false;
		graphics = null;
		imageCount = 0;
		screen = null;
		thread = null;
		// With lastTick at -1, the first tick adds almost the whole clock value to frameTime, so
		// that first window resets at once.
		lastTick = -1L;
		frameTime = 0L;
		frameCount = 0;
		canPaint = true;
		screenManager = null;
		gamePlay = null;
		menu = null;
		help = null;
		splash = null;
		errorScreen = null;
		new Random();
		exiting = false;

		server = new ServerThread(this);

		client = new ClientThread(this, 3);
		messages = new Vector();

		listener = null;
		stopReceive = false;
		receiver = null;

		commandNames = new String[] { "startOK", "domove", "setOption",
				"setOptionFinish", "domoveOK", "gotoPlace", "startChess",
				"place", "pause", "resume", "quit", "win", "lose" };

		app = gameAppBase;
		setFullScreenMode(true);
		// Shows the MIDlet-Version property when it is present; any exception keeps the default
		// text.
		try {
			String ver = app.getAppProperty("MIDlet-Version");
			if (ver != null)
				version = "Ver " + ver;
		} catch (Exception e) {
			version = "Ver 1.0.0";
		}

		// Drawing and clip restoring use this fixed 208 by 208 area, not the size the device
		// reports.
		screenHeight = 208;
		screenWidth = 208;

		moveGenerator = new MoveGenerator();
		settings = new Settings();
		engine = new AiSearch(this);

		// The engine shares the canvas's settings and move generator objects.
		engine.settings = settings;
		engine.moveGenerator = moveGenerator;
		engine.depth = 3;
		// the top-level-depth

		images = new ImageSprite[12];

		// Every slot is filled so that loadImage can call load on the next free one.
		for (int i = 11; i >= 0; i--)
			images[i] = new ImageSprite();

		// The loading screen must exist before startLoad below hands it the splash screen to show.
		screenManager = new LoadingScreen();
		screenManager.attach(this);
		gamePlay = new ChessGameScreen();
		menu = new MenuScreen();
		help = new HelpScreen();
		splash = new SplashScreen(this);

		errorScreen = new ErrorScreen();
		screenManager.startLoad(null, splash, false);

		discovery = new BluetoothDiscovery(this);
		discovery.setUuid("20000000000010008000006057028C19");
		// Makes the canvas the listener that ReceiveThread hands each received line to.
		setMessageListener(this);
	}

	/**
	 * Draws a sub-rectangle of a sprite sheet: the clip limits output to the target box, and the
	 * image is shifted by the source offset. For example, x 10 with sourceX 32 places the image at
	 * -22, so source column 32 lands at x 10.
	 */
	public final void drawImage(int x, int y, int width, int height,
			int sourceX, int sourceY, ImageSprite image) {
		if (image.image == null || graphics == null)
			return;
		graphics.setClip(x, y, width, height);
		graphics.drawImage(image.image, x - sourceX, y - sourceY, Graphics.TOP | Graphics.LEFT);
		// Restores the full-area clip so later drawing is not limited to this box.
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}


	/**
	 * serviceRepaints blocks until paint has run, so each frame finishes before it is timed; if
	 * exiting is set, the loop is stopped and the MIDlet ends after that last frame.
	 */
	public final void tick() {
		if (screen == null)
			return;
		repaint(0, 0, screenWidth, screenHeight);
		serviceRepaints();

		if (exiting) {
			stopThread();
			app.notifyDestroyed();
		}

		frameCount++;

		// Adds the time since the previous tick; for example, after 14 ticks 75 ms apart the total
		// passes 1000 and both counters restart.
		frameTime += System.currentTimeMillis() - lastTick;
		if (frameTime >= 1000) {
			frameCount = 0;
			frameTime = 0;
		}

		lastTick = System.currentTimeMillis();
	}

	/**
	 * run keeps looping only while this new thread is the one stored in thread.
	 */
	public final void startThread() {
		pausedSpan = System.currentTimeMillis() - startOffset;
		thread = new Thread(this);
		thread.start();

	}

	/**
	 * Clearing thread ends run's loop after its current frame; the thread is not interrupted.
	 */
	public final void stopThread() {
		startOffset = System.currentTimeMillis() - pausedSpan;
		thread = null;

	}

	/**
	 * Returns false and queues nothing for null.
	 */
	public final boolean addMessage(String message) {
		if (message != null) {
			messages.addElement(message);
			return true;
		}

		return false;
	}

	/**
	 * The OK command becomes key code -6 and any other command becomes -7, the same two codes
	 * mapKeyCode passes through unchanged.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c.getCommandType() == Command.OK) {
			screen.onKeyPressed(-6);
			return;
		} else {
			screen.onKeyPressed(-7);
			return;
		}
	}

	/**
	 * Checks bounds against rules.squares, indexed [rank][file]. It returns false when no board is
	 * set, so move messages naming squares outside the board are dropped.
	 */
	private boolean isOnBoard(int rank, int file) {
		return rules.squares != null && rank >= 0 && rank < rules.squares.length
				&& file >= 0 && file < rules.squares[rank].length;
	}

	/**
	 * Sizes the array as the number of spaces plus one, then copies each run between spaces, with
	 * the last token taking the rest of the string. For example, place 3 4 gives place, 3 and 4,
	 * and two adjacent spaces give an empty token. Any exception is printed and null is returned.
	 */
	private String[] splitBySpace(String s) {
		String[] result = null;
		int index = 0;
		int count = 0;

		try {
			count = 1;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == 32)
					count++;
			}
			result = new String[count];
			int begin = -1;

			while (true) {
				begin++;
				if (s.indexOf(" ", begin) == -1) {
					result[index] = s.substring(begin, s.length());
					return result;
				}
				int start = begin;
				begin = s.indexOf(32, start);
				result[index] = s.substring(start, begin);
				index++;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Drawing the string at the eight neighbouring offsets in outlineColor and then at the centre
	 * in color leaves a one-pixel outline.
	 */
	public final void drawOutlinedString(String s, int drawX, int drawY,
			int anchor, int color, int outlineColor, Graphics g) {
		g.setColor(outlineColor);
		g.drawString(s, drawX - 1, drawY - 1, anchor);
		g.drawString(s, drawX + 1, drawY - 1, anchor);
		g.drawString(s, drawX - 1, drawY + 1, anchor);
		g.drawString(s, drawX + 1, drawY + 1, anchor);
		g.drawString(s, drawX, drawY + 1, anchor);
		g.drawString(s, drawX, drawY - 1, anchor);
		g.drawString(s, drawX + 1, drawY, anchor);
		g.drawString(s, drawX - 1, drawY, anchor);
		g.setColor(color);
		g.drawString(s, drawX, drawY, anchor);
	}

	public final String[] getMessages() {
		String[] result = new String[messages.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = (String) messages.elementAt(i);
		}

		return result;
	}

	/**
	 * Number keys 2, 8, 6 and 4 reach the screen with the same codes as -1, -2, -4 and -3; all
	 * other codes pass through unchanged.
	 */
	private int mapKeyCode(int keyCode) {
		switch (keyCode) {
		case -1:
		case KEY_NUM2:
			return -1;

		case -2:
		case KEY_NUM8:
			return -2;

		case -4:
		case KEY_NUM6:
			return -4;

		case -3:
		case KEY_NUM4:
			return -3;

		case -6:
			return -6;

		case -7:
			return -7;

		default:
			return keyCode;
		}
	}

	/**
	 * skipKeys stops the release of the key that opened help from reaching the screen.
	 */
	public final void showHelp() {
		skipKeys = true;
		if (language == 1)
			setTitle("\u5E2E\u52A9");
		else if (language == 2)
			setTitle("HELP");
		app.showWizard();
	}

	/**
	 * Commands that carry a move expect seven tokens: name, from file, from rank, to file, to
	 * rank, piece and captured.
	 */
	public final void onMessage(String newMessage) {
		if (newMessage == null)
			return;

		System.out.println("handleMessage : " + newMessage);

		int command = -1;

		String[] values = splitBySpace(newMessage);
		for (int i = 0; i < commandNames.length; i++) {
			if (values[0].equals(commandNames[i])) {
				command = i;
				break;
			}
		}

		// A first token matching no name leaves command at -1, so no case runs.
		switch (command) {
		// The peer accepted the start: the game screen loads from the menu in state 12.
		case 0:
			screenManager.startLoadDefault(menu, gamePlay);
			gamePlay.screenState = 12;
			break;
		case 5:
			gamePlay.screenState = 25;
			gamePlay.placementBoard = Struct.copy(Board.initialBoard);
			break;
		// The placement board becomes the live board, then the cursor and turn are set up the same
		// way as for setOptionFinish.
		case 6:
			rules.squares = gamePlay.placementBoard;
			// Side 22 puts the cursor at column 1, row 7 and side 11 at column 1, row 2; any other
			// side leaves the cursor where it is.
			if (rules.playerSide == 22) {
				gamePlay.cursorCol = 1;
				gamePlay.cursorRow = 7;
			} else if (rules.playerSide == 11) {
				gamePlay.cursorCol = 1;
				gamePlay.cursorRow = 2;
			}
			// If the peer moves first, input is disabled and the screen waits in state 14 with
			// hand state 4; otherwise it accepts input in state 13 with hand state 1.
			if (!rules.playerFirst) {
				gamePlay.inputReady = false;
				gamePlay.screenState = 14;
				gamePlay.handState = 4;
				break;
			} else {
				gamePlay.inputReady = true;
				gamePlay.screenState = 13;
				gamePlay.inputReady = true;
				gamePlay.handState = 1;
			}
			break;
		// The peer reports its own side, so 22 and 11 are swapped. For example, setOption 22 0 3
		// gives side 11, playerFirst true and menuIndex 3; a ready value other than 0 or 1 changes
		// nothing.
		case 2:
			int side = Integer.parseInt(values[1]);
			int ready = Integer.parseInt(values[2]);
			int index = Integer.parseInt(values[3]);

			if (side == 22)
				side = 11;
			else if (side == 11) {
				side = 22;
			}
			if (ready == 0) {
				setOption(side, true, index);
				break;
			}
			if (ready == 1) {
				setOption(side, false, index);
				break;
			}

			break;
		case 3:
			if (rules.playerSide == 22) {
				gamePlay.cursorCol = 1;
				gamePlay.cursorRow = 7;
			} else if (rules.playerSide == 11) {
				gamePlay.cursorCol = 1;
				gamePlay.cursorRow = 2;
			}
			if (!rules.playerFirst) {
				gamePlay.inputReady = false;
				gamePlay.screenState = 14;
				gamePlay.handState = 4;
			} else {
				gamePlay.inputReady = true;
				gamePlay.screenState = 13;
				gamePlay.inputReady = true;
				gamePlay.handState = 1;
			}
			break;

		// Pause and resume only switch between waiting state 14 and state 21; other states ignore
		// them.
		case 8:
			if (gamePlay.screenState == 14)
				gamePlay.screenState = 21;
			break;
		case 9:
			if (gamePlay.screenState == 21)
				gamePlay.screenState = 14;
			break;
		// The peer's last move is applied, then loseShowing is set.
		case 11:
			if (values.length < 7)
				break;
			int fromFile = Integer.parseInt(values[1]);
			int fromRank = Integer.parseInt(values[2]);
			int toFile = Integer.parseInt(values[3]);
			int toRank = Integer.parseInt(values[4]);
			int piece = Integer.parseInt(values[5]);
			int captured = Integer.parseInt(values[6]);
			if (!isOnBoard(fromRank, fromFile) || !isOnBoard(toRank, toFile))
				break;

			Move move = new Move();
			move.from.file = fromFile;
			move.from.rank = fromRank;
			move.to.file = toFile;
			move.to.rank = toRank;
			move.piece = (byte) piece;
			move.captured = (byte) captured;
			gamePlay.lastToCol = toFile;
			gamePlay.lastToRow = toRank;
			gamePlay.lastFromCol = fromFile;
			gamePlay.lastFromRow = fromRank;
			rules.doMove(move);
			gamePlay.loseShowing = true;
			break;

		// The peer acknowledged this side's move, so the screen waits for its reply.
		case 4:
			gamePlay.screenState = 14;
			gamePlay.handState = 4;
			break;

		case 7:
			if (values.length < 3)
				break;
			int row = Integer.parseInt(values[1]);
			int col = Integer.parseInt(values[2]);
			if (gamePlay.placementBoard == null || row < 0
					|| row >= gamePlay.placementBoard.length
					|| row >= Board.initialBoard.length || col < 0
					|| col >= gamePlay.placementBoard[row].length
					|| col >= Board.initialBoard[row].length)
				break;

			// This toggles a square: an empty square gets the piece from Board.initialBoard, and a
			// filled one is cleared unless it holds 1 or 8, which stay.
			if (gamePlay.placementBoard[row][col] == 0)
				gamePlay.placementBoard[row][col] = Board.initialBoard[row][col];
			else if (gamePlay.placementBoard[row][col] != 0) {
				if (gamePlay.placementBoard[row][col] != 1
						&& gamePlay.placementBoard[row][col] != 8)
					gamePlay.placementBoard[row][col] = 0;
			}
			break;
		// Applies the peer's move after announcing it with describeMove, then acknowledges it and
		// hands input to the local player.
		case 1:
			if (values.length < 7)
				break;
			int fromFile1 = Integer.parseInt(values[1]);
			int fromRank1 = Integer.parseInt(values[2]);
			int toFile1 = Integer.parseInt(values[3]);
			int toRank1 = Integer.parseInt(values[4]);
			int piece1 = Integer.parseInt(values[5]);
			int captured1 = Integer.parseInt(values[6]);
			if (!isOnBoard(fromRank1, fromFile1) || !isOnBoard(toRank1, toFile1))
				break;

			Move move1 = new Move();
			move1.from.file = fromFile1;
			move1.from.rank = fromRank1;
			move1.to.file = toFile1;
			move1.to.rank = toRank1;
			move1.piece = (byte) piece1;
			move1.captured = (byte) captured1;
			gamePlay.lastToCol = toFile1;
			gamePlay.lastToRow = toRank1;
			gamePlay.lastFromCol = fromFile1;
			gamePlay.lastFromRow = fromRank1;

			gamePlay.showBanner(rules.describeMove(move1.from.file,
					move1.from.rank, move1.to.file, move1.to.rank,
					move1.piece), 10, 10, 13);

			rules.doMove(move1);

			// The acknowledgement lets the peer move into its waiting state.
			sendMessage("domoveOK");

			gamePlay.inputReady = true;
			gamePlay.screenState = 13;
			gamePlay.handState = 1;
			break;

		// Returns to the menu with every menu selection reset to 0.
		case 10:
			screenManager.startLoadDefault(null, menu);
			menu.menuIndex = 0;
			menu.modeIndex = 0;
			menu.deviceIndex = 0;
			menu.selectedIndex = 0;
			menu.state = 0;

			break;
		// The peer's final move is applied, then winShowing is set.
		case 12:
			if (values.length < 7)
				break;
			int fromFile2 = Integer.parseInt(values[1]);
			int fromRank2 = Integer.parseInt(values[2]);
			int toFile2 = Integer.parseInt(values[3]);
			int toRank2 = Integer.parseInt(values[4]);
			int piece2 = Integer.parseInt(values[5]);
			int captured2 = Integer.parseInt(values[6]);
			if (!isOnBoard(fromRank2, fromFile2) || !isOnBoard(toRank2, toFile2))
				break;

			Move move2 = new Move();
			move2.from.file = fromFile2;
			move2.from.rank = fromRank2;
			move2.to.file = toFile2;
			move2.to.rank = toRank2;
			move2.piece = (byte) piece2;
			move2.captured = (byte) captured2;
			gamePlay.lastToCol = toFile2;
			gamePlay.lastToRow = toRank2;
			gamePlay.lastFromCol = fromFile2;
			gamePlay.lastFromRow = fromRank2;

			rules.doMove(move2);
			gamePlay.winShowing = true;
			break;
		}

		return;

	}

	/**
	 * Being hidden during local play (state 13) moves to pause state 20 and tells the peer.
	 */
	protected final void hideNotify() {
		if (screen == gamePlay && !skipKeys
				&& gamePlay.screenState == 13) {
			gamePlay.screenState = 20;
			sendMessage("pause");
		}
	}

	protected final void keyPressed(int keyCode) {
		screen.onKeyPressed(mapKeyCode(keyCode));
	}

	/**
	 * Release codes go to the screen raw, unlike keyPressed, which maps them first.
	 */
	protected final void keyReleased(int keyCode) {
		if (skipKeys == true) {
			skipKeys = false;
			return;
		} else {
			screen.onKeyReleased(keyCode);

			return;

		}
	}

	/**
	 * Fills the twelve image slots in call order, so at most twelve loads fit.
	 */
	protected final ImageSprite loadImage(String filename) {
		images[imageCount].load(filename);
		imageCount++;
		return images[imageCount - 1];
	}

	/**
	 * graphics is cleared after update so that drawImage does nothing outside paint.
	 */
	protected final void paint(Graphics g) {
		graphics = g;
		screen.graphics = g;
		if (canPaint)
			screen.update();
		graphics = null;
		screen.graphics = null;
	}

	public final void pointerDragged(int x, int y) {
	}

	public final void pointerPressed(int x, int y) {
	}

	public final void pointerReleased(int x, int y) {
	}

	/**
	 * Paces frames to at least 75 ms: if a tick takes 20 ms the thread waits 55 ms, and a tick of
	 * 75 ms or longer only yields.
	 */
	public final void run() {
		Thread currentThread = Thread.currentThread();

		try {
			while (currentThread == thread) {

				long elapsed = System.currentTimeMillis();

				tick();

				if ((elapsed = System.currentTimeMillis() - elapsed) < 75)
					synchronized (this) {
						wait(75 - elapsed);
					}
				else
					Thread.yield();
			}
			return;
		} catch (InterruptedException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Any failure, including a missing connection, switches from the current screen to the error
	 * screen.
	 */
	public final void sendMessage(String message) {
		System.out.println("sendMessage : " + message);
		try {
			if (message != null) {
				connection.sendMessage(message);
			}
			return;
		} catch (IOException e) {
			screenManager.startLoadDefault(screen, errorScreen);
		} catch (Exception e) {
			screenManager.startLoadDefault(screen, errorScreen);
		}
	}

	/**
	 * Chooses the connection that sendMessage and ReceiveThread use.
	 */
	public final void setClientConnection(int index) {
		System.out.println("setClientConnect " + index);
		connection = client.connections[index];
	}

	public final void setHostConnection(int index) {
		System.out.println("setHostConnect " + index);
		connection = server.connections[index];
	}

	/**
	 * Null is ignored, so the listener already set stays in place.
	 */
	public final void setMessageListener(BTListener listener) {
		if (listener != null)
			this.listener = listener;
	}

	/**
	 * The ready flag is stored as playerFirst.
	 */
	public final void setOption(int side, boolean ready, int index) {
		rules.playerSide = side;
		rules.playerFirst = ready;
		gamePlay.menuIndex = index;
	}

	/**
	 * Replaces the wizard's contents with one line per item.
	 */
	public final void showList(String[] items) {
		app.wizard.deleteAll();
		for (int i = 0; i < items.length; i++)
			app.wizard.append(items[i] + '\n');
	}

	/**
	 * Returning to the screen while in state 1 moves it to state 19 and restarts the frame thread.
	 */
	protected final void showNotify() {
		if (screen == gamePlay && !skipKeys && canPaint
				&& gamePlay.screenState == 1) {
			System.out.println("gamePlay.PLAYING");
			gamePlay.screenState = 19;
			startThread();
		}
	}

	/**
	 * Each call starts a new reader thread on the current connection.
	 */
	public final void startReceiving() {
		System.out.println("startRecive");
		receiver = new ReceiveThread(this);
		receiver.start();
	}
}
