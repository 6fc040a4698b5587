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
	    	// An empty result throws here, which sets menu state 11.
	    	if (connections[0]!=null)
	    	{
		    	game.setHostConnection(0);
		    	game.startReceiving();
		    	
		    	game.sendMessage("startOK");
		    	game.screenManager.switchScreen(game.menu, game.gamePlay);
		    	// The rules flag goes out as 1 or 0, with the option id and menu index.
		    	if (game.rules.enabled)
		    	game.sendMessage("setOption "+game.rules.optionId+" "+1+" "+game.gamePlay.menuIndex);
		    	else
		    	game.sendMessage("setOption "+game.rules.optionId+" "+0+" "+game.gamePlay.menuIndex);
		    	game.gamePlay.screenState=11;
	    	}
	    }
	    catch(Exception e)
	    {
	    	game.menu.state=11;
	    }
	}
}
