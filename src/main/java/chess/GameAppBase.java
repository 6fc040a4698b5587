/*
 * Entry point that owns the ChessCanvas: startApp shows it and starts its thread, destroyApp drops
 * it, and showGame rebuilds it if it was dropped. Any command ends the MIDlet.
 */
package chess;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/** * 主函數 */
public class GameAppBase extends MIDlet implements CommandListener
{
	//遊戲類別
	public ChessCanvas game = new ChessCanvas(this);
	
	Wizard wizard = null;
	
  public final void commandAction(Command c, Displayable d)
   {notifyDestroyed();}
  protected final void destroyApp(boolean unconditional) throws MIDletStateChangeException
  {
    System.out.println("destroyApp");
    
    game = null;
  }
  public final void showGame()
  {
    // Recreates the canvas after destroyApp set it to null.
    if(game == null)
      game = new ChessCanvas(this);
    Display.getDisplay(this).setCurrent(game);
  }
  public final void showWizard()
  {
    Display.getDisplay(this).setCurrent(wizard);
  }
  protected final void pauseApp(){}
  protected final void startApp() throws MIDletStateChangeException
  {
    showGame();
    // game is non-null here because showGame has just ensured it.
    game.startThread();
  }
}
