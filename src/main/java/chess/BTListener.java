package chess;

/**
 * Receives each text message read from a Bluetooth connection.
 */
public interface BTListener {
	/** called when its getting a message from it stream */
	public void onMessage(String message);
  
}
