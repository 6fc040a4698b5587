package chess;

import java.lang.reflect.Field;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the MIDlet in MicroEmulator's Headless and drives its canvas as a phone's keypad does. */
class Phone {
	static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7,
			STAR = 42;
	static GameAppBase app;
	static ChessCanvas game;
	private static Graphics graphics;

	/** Starts the game with its canvas loop stopped: each paint is then one frame of the test's. */
	static void start() throws Exception {
		Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "chess.GameAppBase" });
		app = (GameAppBase) MIDletBridge.getCurrentMIDlet();
		game = app.game;
		game.stopThread();
		Thread.sleep(300);
		graphics = Image.createImage(208, 208).getGraphics();
	}

	/** Starts the game and chooses English, ending on the main menu. */
	static void startInEnglish() throws Exception {
		start();
		while (game.screen != game.menu)
			paint(1);
		press(DOWN, FIRE);
		paint(3);
	}

	/** Returns to the main menu, as the game's own exits do. */
	static void toMainMenu() {
		game.screenManager.startLoadDefault(null, game.menu);
		game.skipKeys = false;
		game.menu.state = 0;
		game.menu.menuIndex = 0;
		game.menu.selectedIndex = 0;
		game.menu.modeIndex = 0;
	}

	/** From the main menu: Start game, New game, and fire on the setup's first row. */
	static void newGame() {
		press(FIRE, FIRE, FIRE);
	}

	static void paint(int frames) {
		for (int i = 0; i < frames; i++)
			game.paint(graphics);
	}

	/** Presses and releases each key, painting a frame after each. */
	static void press(int... keys) {
		for (int key : keys) {
			game.keyPressed(key);
			game.keyReleased(key);
			paint(1);
		}
	}

	/** Paints until the banner, the computer's move or the end-of-game scroll has run out. */
	static void settle() {
		for (int i = 0; i < 200 && (game.gamePlay.locked || game.gamePlay.animating || game.gamePlay.bannerShowing
				|| game.gamePlay.screenState == 4 || game.gamePlay.winShowing || game.gamePlay.loseShowing); i++)
			paint(1);
	}

	/** Waits for the phone to show the displayable. */
	static void awaitCurrent(Displayable shown) throws InterruptedException {
		for (int i = 0; i < 100 && Display.getDisplay(app).getCurrent() != shown; i++)
			Thread.sleep(20);
	}

	/** Runs the command as the phone does when the player picks it on a form. */
	static void command(Displayable form, javax.microedition.lcdui.Command command) throws Exception {
		Field listener = Displayable.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((CommandListener) listener.get(form)).commandAction(command, form);
	}
}
