/*
 * Runs the front-end menus of a chess game: language choice, main menu, new or saved game choice,
 * the Bluetooth host and join flow with its device list, and the screens for failures and loading.
 * onKeyReleased moves one integer state machine, and update draws whatever state is current, with
 * the cover image painted first on every frame. The screen shares the static ChessCanvas.language
 * and ChessCanvas.discovery with other code. It also replaces objects held by game (gamePlay,
 * rules, server, client) as games start. The screen starts in state 9; fire there leads to state
 * 13, which after two frames loads the help texts and opens the main menu.
 */
package chess;

import javax.bluetooth.BluetoothStateException;
import javax.bluetooth.LocalDevice;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class MenuScreen extends Screen {
    /**
     * Set by attach. Every key handler and draw method dereferences it, so attach must run before
     * the first key release or update.
     */
    ChessCanvas game = null;
    /*
     * Screen state: 0 main menu, 1 bluetooth mode, 2 hosting, 3 joining,
     * 4 device list, 5 clients connected, 6 new/saved game, 8 connection failed,
     * 9 language selection, 10 nothing saved, 11 no bluetooth, 12 no devices found,
     * 13 loading.
     * ChessCanvas.language: 1 = Chinese, 2 = English.
     * Key codes: -1/50 up, -2/56 down, -5/53 fire, -6 left soft, -7 right soft, 42 '*'.
     */
    int state = 9;

    /**
     * English and Chinese sprite pairs. The *Current fields point at one member of a pair:
     * titleCurrent is swapped on the language screen, and menuTextCurrent starts as the Chinese
     * text. statusEn and statusCn are used as five stacked bands, drawn one band at a time.
     */
    ImageSprite 	 menuFrameEn,				  menuFrameCn,	 coverImage,			 menuTextEn,		    menuTextCn,                 menuTextCurrent,
 				 selectFrameEn, 		       selectFrameCn,	     lanImage,					 titleEn,					 titleCn,                    titleCurrent,      
 			       cursorLeft, 				       cursorRight,      statusEn,               statusCn;
       /**
        * Main menu cursor, 0 to 4, wrapping at both ends. Its value picks the action on fire in
        * state 0 and the cursor row drawn by drawMainMenu.
        */
       int menuIndex = 0;
	   /**
	    * Row in the Bluetooth mode menu: 0 hosts through startServer, 1 joins through startClient.
	    */
	   int modeIndex = 0;
	   		 /**
	   		  * Filled by showDevices from game.getMessages and listed in state 4; deviceIndex is a
	   		  * position in it.
	   		  */
	   		 String[] deviceNames  = null;
	   		 /**
	   		  * Only its length is read here, by the state 5 screen, so it must be non-null
	   		  * whenever state is 5.
	   		  */
	   		 String[] clientNames = null;
	   int deviceIndex = 0;
	   /**
	    * Row on the new or saved game screen (state 6): 0 starts a new game and 1 loads the saved
	    * one.
	    */
	   int selectedIndex = 0;
	   /**
	    * Counts frames drawn in state 13; the help texts are loaded when it reaches 2.
	    */
	   int loadingTicks = 0;
	   
       /**
        * paletteOffset rotates the progress bar colours in drawColorBar; buttonIndex is the
        * language screen row, 0 or 1.
        */
       int paletteOffset,buttonIndex;

    public final void attach(ChessCanvas gameCanvas) {
        game = gameCanvas;
    }

    /**
     * Loads every sprite up front. cursorLeft and cursorRight come from one image, so drawSubMenu
     * can size cursorRight with cursorLeft's width and height. The Chinese title and menu text
     * start as the current sprites.
     */
    public MenuScreen() {
        lanImage = new ImageSprite("/lan.png");
        coverImage = new ImageSprite("/cover.png");
        cursorLeft = new ImageSprite("/shi1.png");
        cursorRight = new ImageSprite("/shi1.png");
        menuFrameEn = new ImageSprite("/menu2.png");
        menuFrameCn = new ImageSprite("/menu.png");
        selectFrameEn = new ImageSprite("/selectbt2.png");
        selectFrameCn = new ImageSprite("/selectbt.png");
        menuTextEn = new ImageSprite("/txt42.png");
        menuTextCn = new ImageSprite("/txt4.png");
        menuTextCurrent = menuTextCn;
        statusCn = new ImageSprite("/txt2.png");
        statusEn = new ImageSprite("/txt22.png");
        titleEn = new ImageSprite("/title2.png");
        titleCn = new ImageSprite("/title.png");
        titleCurrent = titleCn;
        paletteOffset = 0;
        buttonIndex = 0;
    }
    
    /**
     * Presses are ignored; all navigation happens on key release.
     */
    @Override
    public void onKeyPressed(int keyCode) {

    }

    /**
     * Dispatches on state, and each branch acts only on the keys listed for it, so any other key
     * changes nothing. Most branches return, so only one state's handler runs per release even
     * when a handler changes state.
     */
    @Override
    public void onKeyReleased(int keyCode) {

        // Moving the cursor also flips ChessCanvas.language and titleCurrent, so row and language
        // toggle together. From buttonIndex 0 and language 1, one down press gives 1 and 2, and
        // another gives 0 and 1 again.
        if (state == 9) {
            switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                buttonIndex--;
                if (buttonIndex < 0) {
                    buttonIndex = 1;
                }
                // A language value other than 1 or 2 is left as it is, while buttonIndex still
                // moves.
                if (ChessCanvas.language == 1) {
                    ChessCanvas.language = 2;
                    titleCurrent = titleEn;
                } else if (ChessCanvas.language == 2) {
                    titleCurrent = titleCn;
                    ChessCanvas.language = 1;
                }
                break;
            }
            case -2:
            case Canvas.KEY_NUM8: {

                buttonIndex++;
                if (buttonIndex > 1) {
                    buttonIndex = 0;
                }
                if (ChessCanvas.language == 1) {
                    ChessCanvas.language = 2;
                    titleCurrent = titleEn;
                } else if (ChessCanvas.language == 2) {
                    titleCurrent = titleCn;
                    ChessCanvas.language = 1;
                }
                break;

            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                // State 13 is driven by update, which loads the help texts on its second frame and
                // then switches to the main menu.
                state = 13;
                // game.app.wizard is replaced here. The '*' handlers in states 0, 1 and 6 later fill
                // it with their help texts.
                game.app.wizard = new Wizard(game);
                // Both language branches return, and the break below also reaches the return after
                // the switch, so fire always ends the handler here.
                if (ChessCanvas.language == 1) {
                    return;
                } else if (ChessCanvas.language == 2) {
                    return;
                }
                break;
            }
            }
            return;
        }
        if (state == 0) {
            // The help form is filled with this screen's texts, then shown.
            if (keyCode == Canvas.KEY_STAR) {
                if (ChessCanvas.language == 1) {
                    game.showList(game.app.wizard.mainMenuTexts);
                } else if (ChessCanvas.language == 2) {
                    game.showList(game.app.wizard.mainMenuEnglishTexts);
                }
                game.showHelp();
                return;
            }

            // Up and down wrap the cursor over five entries: up from 0 gives 4, and down from 4
            // gives 0.
            switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                menuIndex--;
                if (menuIndex < 0) {
                    menuIndex = 4;
                }
                break;

            }
            case -2:
            case Canvas.KEY_NUM8: {
                menuIndex++;
                if (menuIndex > 4) {
                    menuIndex = 0;
                }
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                // 0 goes to new/saved game, 1 to Bluetooth mode, 2 and 3 open the help screen
                // in its modes 1 and 2, and 4 exits the MIDlet.
                switch (menuIndex) {
                // Entry 0 opens the new or saved game screen and replaces game.rules with a fresh
                // Board before any choice is made there.
                case 0: {
                    state = 6;
                    game.gamePlay.screenState = 5;
                    game.rules = null;
                    game.rules = new Board(game);
                    // System.gc() runs just after the old Board is dropped, asking the VM to
                    // reclaim it before the next screen is built.
                    System.gc();
                    break;
                }
                case 4: {
                    game.app.notifyDestroyed();
                    break;
                }
                case 2: {
                    game.screenManager.startLoad(this,game.help, false);
                    game.help.state = 1;
                    break;
                }
                case 3: {
                    game.screenManager.startLoad(this,game.help, false);
                    game.help.state = 2;
                    break;
                }
                case 1:{
                	// Entering Bluetooth mode goes through cancelSearch, which clears messages,
                	// stops any inquiry still running and resets discovery, then sets state 1.
                	// Each visit to the mode menu therefore starts without an old search.
                	cancelSearch();
                }
                
                
                }
                break;
            }
            }
            return;
        }
        // Bluetooth mode menu: up and down toggle two rows, the right soft key returns to the main
        // menu with both cursors reset, and fire hosts or joins.
        if (state == 1) {
            if (keyCode == Canvas.KEY_STAR) {
                if (ChessCanvas.language == 1) {
                    game.showList(game.app.wizard.networkHelpTexts);
                } else if (ChessCanvas.language == 2) {
                    game.showList(game.app.wizard.networkHelpEnglishTexts);
                }
                game.showHelp();
                return;
            }

            switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                modeIndex--;
                if (modeIndex < 0) {
                    modeIndex = 1;
                }

                break;

            }
            case -2:
            case Canvas.KEY_NUM8: {
                modeIndex++;
                if (modeIndex > 1) {
                    modeIndex = 0;
                }
                break;
            }
            case -7: {
                modeIndex = 0;
                state = 0;
                menuIndex = 0;
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                // A fresh game screen and Board are built, and any open connection is closed,
                // before a new host or join begins. Nothing from an earlier game or link carries
                // into the new session.
                game.gamePlay = new ChessGameScreen();
                game.rules = new Board(game);
                if (game.connection != null) {
                    game.connection.close();
                }
                // startServer and startClient set state themselves, to 2 and 3.
                switch (modeIndex) {

                case 0: {
                    startServer();
                    break;
                }
                case 1: {
                    startClient();
                    break;
                }

                }

                break;
            }
  
            }
            return;
        } else if (state == 2) {
            // Every key release in this state prints the line; only the right soft key acts.
            System.out.println("WAITTING_TO_JOIN");
            switch (keyCode) {
            case -7: {
                // The inquiry is cancelled only when a listener is registered; then the listener
                // is cleared and discovery reset. state becomes 1 only if all of this succeeds. If
                // a call throws, the trace is printed and the screen stays in state 2.
                try {
                    if (ChessCanvas.discovery.inquiryListener != null) {
                        ChessCanvas.discovery.agent.cancelInquiry(ChessCanvas.discovery.inquiryListener);
                        ChessCanvas.discovery.onInquiryCancelled();
                    }
                    ChessCanvas.discovery.inquiryListener = null;
                    ChessCanvas.discovery.reset();
                    state = 1;
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }

            }
            return;
        } else if (state == 3) {
            switch (keyCode) {
            case -7: {
                try {
                    if (ChessCanvas.discovery.inquiryListener != null) {
                        ChessCanvas.discovery.agent.cancelInquiry(ChessCanvas.discovery.inquiryListener);
                        ChessCanvas.discovery.onInquiryCancelled();
                    }
                    ChessCanvas.discovery.inquiryListener = null;
                    ChessCanvas.discovery.reset();
                    state = 1;
                    modeIndex = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // state 1 is set again after the try, so joining returns to the mode menu even
                // when cancelling throws; modeIndex is reset only on success.
                state = 1;
            }

            }
            return;
        } else if (state == 4) {
            // Up and down wrap over deviceNames; for example, with three names, up from 0 gives 2
            // and down from 2 gives 0.
            switch (keyCode) {
            case -1:
            case Canvas.KEY_NUM2: {
                deviceIndex--;
                if (deviceIndex < 0) {
                    deviceIndex = deviceNames.length - 1;
                }
                break;

            }
            case -2:
            case Canvas.KEY_NUM8: {
                deviceIndex++;
                if (deviceIndex > deviceNames.length - 1) {
                    deviceIndex = 0;
                }
                break;
            }
            case -7: {
                // Leaving the list clears game.messages first, then cancels the search and returns
                // to state 1 when cancelling succeeds.
                game.messages.removeAllElements();
                try {
                    if (ChessCanvas.discovery.inquiryListener != null) {
                        ChessCanvas.discovery.agent.cancelInquiry(ChessCanvas.discovery.inquiryListener);
                        ChessCanvas.discovery.onInquiryCancelled();
                    }
                    ChessCanvas.discovery.inquiryListener = null;
                    ChessCanvas.discovery.reset();
                    state = 1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                // keep only the selected device; walk backwards so removals don't shift pending indices
                for (int i = ChessCanvas.discovery.devices.size() - 1; i >= 0; i--) {
                    if (i != deviceIndex)
                        ChessCanvas.discovery.devices.removeElementAt(i);
                }
                // With three devices and deviceIndex 1, the loop removes index 2 and then index 0,
                // leaving one device for connectSelected. The position chosen in deviceNames is
                // used as the position in discovery.devices.
                ChessCanvas.discovery.connectSelected();
                // Once the connection has been started, the game screen is loaded from this screen
                // and given screenState 12.
                game.screenManager.startLoadDefault(this, game.gamePlay);
                game.gamePlay.screenState = 12;
            }

            }
            return;
        }

        else if (state == 6) {
            if (keyCode == Canvas.KEY_STAR) {
                if (ChessCanvas.language == 1) {
                    game.showList(game.app.wizard.gameModeTexts);
                } else if (ChessCanvas.language == 2) {
                    game.showList(game.app.wizard.gameModeEnglishTexts);
                }
                game.showHelp();
                return;
            }
            switch (keyCode) {

            case -1:
            case Canvas.KEY_NUM2: {
                // Up and down wrap over the two rows, so either key from one row reaches the
                // other.
                selectedIndex--;
                if (selectedIndex < 0) {
                    selectedIndex = 1;
                }

                break;

            }
            case -2:
            case Canvas.KEY_NUM8: {
                selectedIndex++;
                if (selectedIndex > 1) {
                    selectedIndex = 0;
                }
                break;
            }
            case -6:
            case -5:
            case Canvas.KEY_NUM5: {
                switch (selectedIndex) {
                case 1: {
                    // A game screen is attached and reset before loading. If loadGame returns
                    // null, only this fresh screen stays in place and the menu remains in state 6.
                    game.gamePlay = new ChessGameScreen();
                    game.gamePlay.attach(game);
                    game.gamePlay.reset();
                    Move[] moves = game.saver.loadGame();
                    if (moves != null) {
                        // startBoard is read from the current Board here, because the lines below
                        // replace game.rules with a new Board.
                        byte[][] start = game.rules.startBoard;
                        game.gamePlay = new ChessGameScreen();
                        game.gamePlay.attach(game);
                        game.gamePlay.reset();

                        game.rules = new Board(game);
                        // The replay starts from the board that was loaded, not the full opening.
                        game.rules.squares = start;
                        // history is cleared if present, then moves are pushed from last to first;
                        // with three moves the order is moves[2], moves[1], moves[0], so moves[0]
                        // is pushed last.
                        if (game.rules.history != null) {
                            game.rules.history.removeAllElements();

                        }
                        for (int i = moves.length - 1; i >= 0; i--) {

                            game.rules.history.push(moves[i]);
                        }
                        // game.menu is passed as the screen being left, and screenState 10 is set
                        // on the new game screen after the load has been started.
                        game.screenManager.startLoadDefault(game.menu, game.gamePlay);
                        game.gamePlay.screenState = 10;

                    }
                    break;
                }
                case 0: {
                    // A new game builds a fresh game screen, starts loading it, and only then sets
                    // screenState 5 and calls reset on it.
                    game.gamePlay = new ChessGameScreen();

                    game.screenManager.startLoadDefault(game.menu, game.gamePlay);
                    game.gamePlay.screenState = 5;
                    game.gamePlay.reset();
                    break;
                }
                }
                break;
            }
            case -7: {
                // The right soft key returns to the main menu with this screen's cursor and the
                // main menu cursor both reset to 0.
                selectedIndex = 0;
                state = 0;
                menuIndex = 0;
                break;
            }
            }

        } else if (state == 10) {
            // On the nothing-saved screen, the left soft key returns to the new or saved game
            // screen.
            if (keyCode == -6) {
                state = 6;
            }
        } else if (state == 8) {
            // Connection failed: the left soft key clears messages and cancels the search. state 1
            // is set again after the try, so the mode menu is reached even if cancelling throws.
            // States 11 and 12 below do the same.
            switch (keyCode) {
            case -6: {
                game.messages.removeAllElements();
                try {
                    if (ChessCanvas.discovery.inquiryListener != null) {
                        ChessCanvas.discovery.agent.cancelInquiry(ChessCanvas.discovery.inquiryListener);
                        ChessCanvas.discovery.onInquiryCancelled();
                    }
                    ChessCanvas.discovery.inquiryListener = null;

                    ChessCanvas.discovery.reset();
                    state = 1;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                state = 1;
            }
            }

        }
        else if(state==11){
            switch(keyCode){
        
            case -6:{
             game.messages.removeAllElements();
             try {
                  if (ChessCanvas.discovery.inquiryListener != null) {
                      ChessCanvas.discovery.agent.cancelInquiry(ChessCanvas.discovery.inquiryListener);
                      ChessCanvas.discovery.onInquiryCancelled();
                  }
                  ChessCanvas.discovery.inquiryListener = null;
                 
                  ChessCanvas.discovery.reset();
                  state=1;
              } catch (Exception ex) {
                  ex.printStackTrace();
              }
                state=1;  
                break;
            }
            }
            
        
        }
        else if (this.state == 12){
			switch (keyCode) {
			case -6: {
				game.messages.removeAllElements();
				try {
					if (ChessCanvas.discovery.inquiryListener != null) {
						ChessCanvas.discovery.agent.cancelInquiry(ChessCanvas.discovery.inquiryListener);
						ChessCanvas.discovery.onInquiryCancelled();
					}
					ChessCanvas.discovery.inquiryListener = null;

					ChessCanvas.discovery.reset();
					state=1;
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				 state=1; 
				break;
			}
			}
		}        
    }
    
    

    /**
     * Shared cancel path. It clears game.messages, cancels the inquiry only when a listener is
     * registered, clears the listener and resets discovery. It leaves state at 1 whether or not a
     * call threw.
     */
    public final void cancelSearch(){
        game.messages.removeAllElements();
        try {
            if (ChessCanvas.discovery.inquiryListener != null) {
                ChessCanvas.discovery.agent.cancelInquiry(ChessCanvas.discovery.inquiryListener);
                ChessCanvas.discovery.onInquiryCancelled();
            }
            ChessCanvas.discovery.inquiryListener = null;
            ChessCanvas.discovery.reset();
            state=1;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
         state=1;  
}
    /**
     * Switches to the joining screen, sets the local name, and starts a ClientThread kept in
     * game.client. Any exception from creating or starting it is discarded, and the screen stays
     * in state 3.
     */
    public final void startClient(){
    	state=3;
        ChessCanvas.discovery.setLocalName("joini123");
        ClientThread clientThread;
        try {
            clientThread = new ClientThread(game,3);
            game.client = clientThread;
            clientThread.start();
        } catch (Exception e) {
        
        }
           
    }

    /**
     * This must run before state 4 is drawn, because update iterates deviceNames. Each new list
     * starts with its first phone selected.
     */
    public final void showDevices() {
        state = 4;
        deviceNames = game.getMessages();
        deviceIndex = 0;
    }

    /**
     * Switches to the hosting screen, names the local device and starts a ServerThread kept in
     * game.server.
     */
    public final void startServer() {
    	state = 2;
        String myName = null;
         try{
        	 // The device's own friendly name is used when the Bluetooth stack answers; on
        	 // BluetoothStateException a fixed name is used instead.
        	 LocalDevice ld = LocalDevice.getLocalDevice();
        	 myName=ld.getFriendlyName();
        }catch(BluetoothStateException e){
            myName="Nokia 6230i";
        }     
        
        ChessCanvas.discovery.setLocalName(myName);
        game.server = new ServerThread(game);
        game.server.start();
    }
    
    

    /**
     * Called once per frame. The cover is drawn first as background, then the current state's
     * content on top. A state with no case here, such as 7, shows only the cover.
     */
    public final void update() {
        Graphics g = game.graphics;

        game.drawImage(0, 0, coverImage.getWidth(), coverImage.getHeight(), 0, 0, coverImage);
        switch (state) {
		case 0: {
			drawMainMenu();
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			// The version text is right-aligned 5 pixels in from x = screenHeight, the same value
			// drawColorBar uses for the screen's width.
			g.drawString(ChessCanvas.version, ChessCanvas.screenHeight - 5, 5, Graphics.TOP | Graphics.RIGHT);
			break;

		}
		case 1: {
			drawSubMenu();
			break;
		}
		case 2: {
			drawColorBar(g);
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (ChessCanvas.language == 2) {
				g.drawString("Blue tooth connecting...", 40, 60, Graphics.TOP | Graphics.LEFT);
				// The status image is split into five bands, each getHeight()/5 tall. This draws
				// band 2, from source row 2*h/5, at the bottom right: for h = 100, the 20-pixel
				// band starting at row 40. The English and Chinese images are offset from x 208 by
				// +10 and -5.
				game.drawImage(208 - statusEn.getWidth() + 10, 181, statusEn.getWidth(), statusEn.getHeight() / 5, 0, 2 * statusEn.getHeight() / 5, statusEn);
			} else if (ChessCanvas.language == 1) {
				g.drawString("\u84dd\u7259\u8fde\u63a5\u4e2d...", 40, 60, Graphics.TOP | Graphics.LEFT);
				game.drawImage(208 - statusCn.getWidth() - 5, 181, statusCn.getWidth(), statusCn.getHeight() / 5, 0, 2 * statusCn.getHeight() / 5, statusCn);
				
			}
			break;
		}
		case 6: {
			drawModeMenu();
			break;
		}
		case 11: {
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (ChessCanvas.language == 1) {
				g.drawString("  \u9700\u8981\u4f7f\u7528\u201c\u84dd\u7259\u201d\u529f", 30, 50, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u80fd\uff0c\u8bf7\u91cd\u65b0\u542f\u52a8\u6e38\u620f\uff01", 30, 70, Graphics.TOP | Graphics.LEFT);
				// Band 0 of the status image, from source row 0, is drawn at the bottom left at x
				// 5, y 181; the message screens show only this band.
				game.drawImage(5, 181, statusCn.getWidth(), statusCn.getHeight() / 5, 0, 0, statusCn);
			} else if (ChessCanvas.language == 2) {
				g.drawString("If you want to play ", 30, 50, Graphics.TOP | Graphics.LEFT);
				g.drawString("\u201cbluetooth fight\u201d. ", 30, 70, Graphics.TOP | Graphics.LEFT);
				g.drawString("please restart the game!", 30, 90, Graphics.TOP | Graphics.LEFT);
				game.drawImage(5, 181, statusEn.getWidth(), statusEn.getHeight() / 5, 0, 0, statusEn);
			}
			break;
		}
		case 8: {
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (ChessCanvas.language == 1) {
				g.drawString("\u84dd\u7259\u8fde\u63a5\u5931\u8d25", 30, 50, Graphics.TOP | Graphics.LEFT);
				game.drawImage(5, 181, statusCn.getWidth(), statusCn.getHeight() / 5, 0, 0, statusCn);
			} else if (ChessCanvas.language == 2) {
				g.drawString("Blue tooth connecting failed.", 30, 50, Graphics.TOP | Graphics.LEFT);
				game.drawImage(5, 181, statusEn.getWidth(), statusEn.getHeight() / 5, 0, 0, statusEn);
			}

			break;
		}
		case 3: {
			drawColorBar(g);
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (ChessCanvas.language == 2) {
				g.drawString("Blue tooth searching...", 40, 60, Graphics.TOP | Graphics.LEFT);
				game.drawImage(208 - statusEn.getWidth() + 10, 181, statusEn.getWidth(), statusEn.getHeight() / 5, 0, 2 * statusEn.getHeight() / 5, statusEn);
			} else if (ChessCanvas.language == 1) {
				g.drawString("\u84dd\u7259\u641c\u7d22\u4e2d...", 40, 60, Graphics.TOP | Graphics.LEFT);
				game.drawImage(208 - statusCn.getWidth() - 5, 181, statusCn.getWidth(), statusCn.getHeight() / 5, 0, 2 * statusCn.getHeight() / 5, statusCn);
				
			}
			break;
		}
		case 4: {
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			// One name per row, 20 pixels apart from y 50 (rows at 50, 70, 90 and so on). The row
			// at deviceIndex is white and the rest are green.
			for (int i = 0; i < deviceNames.length; i++) {
				if (deviceIndex == i) {
					g.setColor(255, 255, 255);
				} else {
					g.setColor(0, 255, 0);
				}
				g.drawString(deviceNames[i], 30, 20 * i + 50, Graphics.TOP | Graphics.LEFT);

			}
			if (ChessCanvas.language == 2) {
				// The device list shows both band 0 at the left and band 2 at the right.
				game.drawImage(5, 181, statusEn.getWidth(), statusEn.getHeight() / 5, 0, 0, statusEn);
				game.drawImage(208 - statusEn.getWidth() + 10, 181, statusEn.getWidth(), statusEn.getHeight() / 5, 0, 2 * statusEn.getHeight() / 5, statusEn);
			} else if (ChessCanvas.language == 1) {
				game.drawImage(5, 181, statusCn.getWidth(), statusCn.getHeight() / 5, 0, 0, statusCn);
				game.drawImage(208 - statusCn.getWidth() - 5, 181, statusCn.getWidth(), statusCn.getHeight() / 5, 0, 2 * statusCn.getHeight() / 5, statusCn);

			}
			break;
		}
		case 5: {
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (ChessCanvas.language == 2) {
				// Only the number of entries in clientNames is shown, not the names.
				g.drawString(clientNames.length + " client connected.", 30, 50, Graphics.TOP | Graphics.LEFT);
			} else if (ChessCanvas.language == 1) {
				g.drawString(clientNames.length + "\u4e2a\u5ba2\u6237\u7aef\u5df2\u7ecf\u8fde\u63a5.", 30, 50, Graphics.TOP | Graphics.LEFT);
			}
			break;
		}
		case 9: {
			game.drawImage(0, 0, titleCurrent.getWidth(), titleCurrent.getHeight(), 0, 0, titleCurrent);
			// The language image holds two stacked halves: the lower half is drawn at y 80 and the
			// upper half at y 50. Cursors sit at y 52 + buttonIndex*30, so row 0 (y 52) marks the
			// upper half; both use cursorLeft.
			game.drawImage(110, 80, lanImage.getWidth(), lanImage.getHeight() / 2, 0, 0, lanImage);
			game.drawImage(110, 50, lanImage.getWidth(), lanImage.getHeight() / 2, 0, lanImage.getHeight() / 2, lanImage);
			game.drawImage(90, 52 + buttonIndex * 30, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
			game.drawImage(185, 52 + buttonIndex * 30, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
			break;
		}
		case 12: {
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (ChessCanvas.language == 1) {
				g.drawString("  \u6ca1\u6709\u627e\u5230\u84dd\u7259\u8bbe\u5907\u3002", 30, 50, Graphics.TOP | Graphics.LEFT);
				game.drawImage(5, 181, statusCn.getWidth(), statusCn.getHeight() / 5, 0, 0, statusCn);
			} else if (ChessCanvas.language == 2) {
				g.drawString(" No devices found.", 30, 50, Graphics.TOP | Graphics.LEFT);
				game.drawImage(5, 181, statusEn.getWidth(), statusEn.getHeight() / 5, 0, 0, statusEn);
			}
			break;
		}
		case 10: {
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_LARGE));

			if (ChessCanvas.language == 1) {
				g.drawString("\u65e0\u4fdd\u5b58\u68cb\u5c40.", 30, 50, Graphics.TOP | Graphics.LEFT);
				game.drawImage(5, 181, statusCn.getWidth(), statusCn.getHeight() / 5, 0, 0, statusCn);
			} else if (ChessCanvas.language == 2) {
				g.drawString("Nothing saved.", 30, 50, Graphics.TOP | Graphics.LEFT);
				game.drawImage(5, 181, statusEn.getWidth(), statusEn.getHeight() / 5, 0, 0, statusEn);
			}

			break;
		}
		case 13: {
			
			// On the first frame the counter becomes 1 and the loading text is drawn. On the
			// second it reaches 2 and is reset, the help texts are loaded, state becomes 0, and
			// break leaves the switch without drawing. If loadTexts throws, the text is drawn and
			// state 13 retries two frames later.
			try {
				loadingTicks++;
				if (loadingTicks >= 2) {
					loadingTicks = 0;
					game.help.loadTexts();
					state = 0;
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			g.setColor(0, 255, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			if (ChessCanvas.language == 1) {
				// The loading text is centred on x = screenHeight/2.
				g.drawString("  \u52a0\u8f7d...", ChessCanvas.screenHeight / 2, 130, Graphics.TOP | Graphics.HCENTER);
			} else
				if (ChessCanvas.language == 2) {
				g.drawString("  Loading...", ChessCanvas.screenHeight / 2, 130, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		}
		}
	}

	/**
	 * New or saved game screen: the two halves of the menu text image are drawn 30 pixels apart.
	 * Chinese draws menuTextCurrent with cursors at y 50 + selectedIndex*30, while English draws
	 * menuTextEn with its own cursor positions per row.
	 */
	private void drawModeMenu() {
		if (ChessCanvas.language == 1) {
			game.drawImage(0, 0, titleCn.getWidth(), titleCn.getHeight(), 0, 0, titleCn);
			game.drawImage(110, 50, menuTextCurrent.getWidth(), menuTextCurrent.getHeight() / 2, 0, 0, menuTextCurrent);
			game.drawImage(110, 80, menuTextCurrent.getWidth(), menuTextCurrent.getHeight() / 2, 0, menuTextCurrent.getHeight() / 2, menuTextCurrent);
			game.drawImage(90, 50 + selectedIndex * 30, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
			game.drawImage(155, 50 + selectedIndex * 30, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
		} else if (ChessCanvas.language == 2) {
			game.drawImage(0, 0, titleEn.getWidth(), titleEn.getHeight(), 0, 0, titleEn);
			game.drawImage(90, 47, menuTextEn.getWidth(), menuTextEn.getHeight() / 2, 0, 0, menuTextEn);
			game.drawImage(90, 77, menuTextEn.getWidth(), menuTextEn.getHeight() / 2, 0, menuTextEn.getHeight() / 2, menuTextEn);
			// Each English row has its own cursor pair: row 0 at x 85 and 152, y 50, and row 1 at
			// x 68 and 168, y 82.
			switch (selectedIndex) {
			case 0: {
				game.drawImage(85, 50 + selectedIndex * 30, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(152, 50 + selectedIndex * 30, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			case 1: {
				game.drawImage(68, 52 + selectedIndex * 30, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(168, 52 + selectedIndex * 30, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			}
		}
	}

	/**
	 * Draws the title and menu frame for the current language, then a cursor pair at y 85 +
	 * menuIndex*24 (85, 109, 133, 157 and 181 for rows 0 to 4), with x values chosen per row.
	 */
	private void drawMainMenu() {
		if (ChessCanvas.language == 1) {
			game.drawImage(0, 0, titleCn.getWidth(), titleCn.getHeight(), 0, 0, titleCn);
			game.drawImage(105, 82, menuFrameCn.getWidth(), menuFrameCn.getHeight(), 0, 0, menuFrameCn);

			switch (menuIndex) {
			case 2: {
				game.drawImage(100, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(170, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			case 0: {
				game.drawImage(85, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(185, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			case 1: {
				game.drawImage(85, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(185, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			case 3: {
				game.drawImage(100, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(170, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			case 4: {
				game.drawImage(100, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(170, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			}
		} else if (ChessCanvas.language == 2) {
			game.drawImage(0, 0, titleEn.getWidth(), titleEn.getHeight(), 0, 0, titleEn);
			game.drawImage(60, 84, menuFrameEn.getWidth(), menuFrameEn.getHeight(), 0, 0, menuFrameEn);
			// The English layout uses its own frame position (x 60, y 84) and its own pair of
			// cursor x values for every row.
			switch (menuIndex) {
			case 0: {
				game.drawImage(55, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(173, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);

				break;
			}
			case 1: {
				game.drawImage(41, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(190, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			case 2: {
				game.drawImage(85, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(145, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			case 3: {
				game.drawImage(75, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(153, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);

				break;
			}
			case 4: {
				game.drawImage(85, 85 + menuIndex * 24, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
				game.drawImage(145, 85 + menuIndex * 24, cursorRight.getWidth(), cursorRight.getHeight(), 0, 0, cursorRight);
				break;
			}
			}
		}

	}
    /**
     * Draws a framed white bar, 114 by 14 pixels, centred on screenHeight at y 110, then fills its
     * inside with palette colours. Each call advances paletteOffset, so on repeated frames the
     * colours shift along the bar.
     */
    final void drawColorBar(Graphics g) {
        

        int colorBarWidth = 114;
        int colorBarHeight = 14;
        int colorBarX = (ChessCanvas.screenHeight - colorBarWidth) / 2;
        int colorBarY = 110;
        int i = 0, j = 0;
        g.setColor(0x00FFFFFF);
        g.fillRect(colorBarX, colorBarY, colorBarWidth, colorBarHeight);
        g.setColor(0x00000000);
        g.drawRect(colorBarX, colorBarY, colorBarWidth, colorBarHeight);
        // shift the palette one step per frame so the bar appears to move
        paletteOffset++;
        paletteOffset %= palette.length; // color array offset
        g.setClip(colorBarX + 2, colorBarY + 2, colorBarWidth - 3, colorBarHeight - 3);

        // With eight palette colours, each section is 114/8 = 14 pixels wide, so the sections span
        // 112 pixels from 2 pixels in, and the clip trims the last pixel column. Section n takes
        // palette[(n + paletteOffset) % 8]: with offset 3, section 0 shows palette[3] and section
        // 5 wraps to palette[0].
        int sectionWidth = colorBarWidth / palette.length;
        for (int n = palette.length - 1; n >= 0; n--) {

            g.setColor(palette[(n + paletteOffset) % palette.length]);
            g.fillRect((colorBarX + 2 + (sectionWidth) * n), colorBarY + 2, sectionWidth, colorBarHeight - 3);

        }
        // The clip is widened again afterwards so later drawing in the same frame is not limited
        // to the bar.
        g.setClip(0, 0, ChessCanvas.screenHeight, ChessCanvas.screenWidth);
       }

    /**
     * Bluetooth mode menu: the title and option frame for the current language, then a cursor pair
     * on the modeIndex row, at y 62 for hosting and y 84 or 86 for joining.
     */
    private void drawSubMenu() {

        if (ChessCanvas.language == 1) {
            game.drawImage(0, 0, titleCn.getWidth(), titleCn.getHeight(), 0, 0, titleCn);
            game.drawImage(90, 60, selectFrameCn.getWidth(), selectFrameCn.getHeight(), 0, 0, selectFrameCn);
            switch (modeIndex) {

            case 0: {
                game.drawImage(70, 62, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
                game.drawImage(170, 62, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorRight);
                break;
            }
            case 1: {
                game.drawImage(70, 84, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
                game.drawImage(170, 84, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorRight);
                break;
            }
            }
        } else if (ChessCanvas.language == 2) {
            game.drawImage(0, 0, titleEn.getWidth(), titleEn.getHeight(), 0, 0, titleEn);
            game.drawImage(70, 60, selectFrameEn.getWidth(), selectFrameEn.getHeight(), 0, 0, selectFrameEn);
            switch (modeIndex) {

            case 0: {
                game.drawImage(50, 62, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
                game.drawImage(183, 62, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorRight);
                break;
            }
            case 1: {
                game.drawImage(61, 86, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorLeft);
                game.drawImage(175, 86, cursorLeft.getWidth(), cursorLeft.getHeight(), 0, 0, cursorRight);
                break;
            }
            }
        }

    }

    /**
     * Colours cycled through the progress bar.
     */
    static final int[] palette = { 0x101010, // dark gray
            0x213042,
            0x314552, 0x526573,
            0x738A9C, 0x8C9AAD,
            0xBDBDBD,
            0xDEDEDE };

}
