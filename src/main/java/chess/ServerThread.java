/*
 * Waits on its own thread for an incoming Bluetooth connection. Once the first accepted one
 * exists, it becomes the host link, receiving starts, and the host sends startOK and the game
 * options before opening play. Any exception sets the menu state to 11.
 */
package chess;

/** 等待執行緒 */
public class ServerThread extends Thread
{
	ChessCanvas game=null;
	BluetoothConnection connections[]=null;	//藍牙連線
	public ServerThread(ChessCanvas game)
	{
	    connections=null;
	    this.game=game;
	}
	public final void run()
	{
	    try
	    {
	    	connections=game.discovery.acceptConnections();
	    	if (connections[0]!=null)
	    	{
		    	game.setHostConnection(0);
		    	game.startReceiving();
		    	
		    	game.sendMessage("startOK");
		    	game.screenManager.startLoadDefault(game.menu, game.gamePlay);
		    	// Who moves first goes out as 1 or 0, with the player's side and menu index.
		    	if (game.rules.playerFirst)
		    	game.sendMessage("setOption "+game.rules.playerSide+" "+1+" "+game.gamePlay.menuIndex);
		    	else
		    	game.sendMessage("setOption "+game.rules.playerSide+" "+0+" "+game.gamePlay.menuIndex);
		    	game.gamePlay.screenState=11;
	    	}
	    }
	    catch(Exception e)
	    {
	    	game.menu.state=11;
	    }
	}
}
