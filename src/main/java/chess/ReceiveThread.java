/*
 * Reads lines from the canvas's current connection in a loop and passes each one to the canvas's
 * listener, until stopReceive is set or a read fails.
 */
package chess;

import java.io.IOException;

final class ReceiveThread extends Thread {
	private final ChessCanvas canvas;

	ReceiveThread(ChessCanvas canvas) {
		this.canvas = canvas;
	}

	public final void run() {
		while (canvas.stopReceive == false) {
			String line=null;
			try {
				if (canvas.connection != null&&canvas.connection.isClosed()==false)
					line = canvas.connection.receiveMessage();
			} catch (IOException ie) {
					// After an IOException in game states 17, 18, 20 or 21, the connection is
					// closed and the menu is reset and shown; in any other state the error screen
					// loads. Either way the thread ends.
					if (canvas.gamePlay.screenState == 18
							|| canvas.gamePlay.screenState == 17
							|| canvas.gamePlay.screenState == 20
							|| canvas.gamePlay.screenState == 21) {
						canvas.connection.close();
						canvas.menu.menuIndex = 0;
						canvas.menu.modeIndex = 0;
						canvas.menu.deviceIndex = 0;
						canvas.menu.selectedIndex = 0;
						canvas.screenManager.startLoadDefault(null,
								canvas.menu);
						canvas.menu.state = 0;
						
					} else {
						canvas.screenManager.startLoadDefault(null,
								canvas.errorScreen);
					}
				return;

			} catch (Exception ie) {
				// Other exceptions reset to the menu only in states 17 or 18.
				if (canvas.gamePlay.screenState == 18
						|| canvas.gamePlay.screenState == 17) {
					canvas.connection.close();
					canvas.menu.menuIndex = 0;
					canvas.menu.modeIndex = 0;
					canvas.menu.deviceIndex = 0;
					canvas.menu.selectedIndex = 0;
					canvas.screenManager.startLoadDefault(null,
							canvas.menu);
					canvas.menu.state = 0;
				} else {
					canvas.screenManager.startLoadDefault(null,
							canvas.errorScreen);
				}
				return;
			}
			// With no open connection, line stays null, which onMessage ignores.
			canvas.listener.onMessage(line);
		}
	}
}
