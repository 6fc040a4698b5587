/*
 * Runs discovery's connectTo for one device index off the UI thread; a non-empty result becomes
 * the client connection and starts receiving, and any exception loads the error screen.
 */
package chess;

/** 連接執行緒 */
public class ClientThread extends Thread
{
	ChessCanvas game;	//遊戲類別
	BluetoothConnection connections[]=null;	//藍牙連線
	private int index;
	//建構子
    protected ClientThread(ChessCanvas game,int index)
    {
      this.game=game;
      this.index=index;
    }
    //執行緒
    public final void run()
    {
      try
      {
      connections=game.discovery.connectTo(index);
      if (connections.length!=0)
      {
    	  game.setClientConnection(0);
	      game.startReceiving();
      }
      }
      catch(Exception e)
      {
    	  game.screenManager.startLoadDefault(game.screen, game.errorScreen);
      }
    }
}
