package chess;

import java.io.IOException;

import javax.bluetooth.L2CAPConnection;
import javax.microedition.io.Connector;

/**
 * Frames every message as a two-byte little-endian length followed by UTF-8 text, sent as one
 * L2CAP packet.
 */
public class BluetoothConnection {
	private L2CAPConnection channel; // connection

	/** opens connection to device */
	public BluetoothConnection(String deviceId, String receiveServiceId,
			String sendServiceId) throws IOException {
		// open connection
		channel = (L2CAPConnection) Connector.open(deviceId);
	}

	/** wraps an already opened connection */
	public BluetoothConnection(L2CAPConnection serviceConnection,
			String receiveServiceId, String sendServiceId) throws IOException {
		channel = serviceConnection;
	}

	/** safe close for all connections */
	public final synchronized void close() {
		try {
			if (channel != null) {
				channel.close();
				// Nulling the channel is what makes isClosed true; if close throws, the channel
				// stays set.
				channel = null;
			}
		} catch (IOException exe) {
		}
	}

	public final boolean isClosed() {
		return (channel == null);
	}

	/** receive a message; blocking */
	public final String receiveMessage() throws IOException {
		// Packets longer than the buffer are cut, so their length check below fails.
		byte[] buf = new byte[512]; // reserve memory
		int len;
		int received = channel.receive(buf);
		if (received < 2) {
			throw new IOException("message too short");
		}
		
		// little-endian 16-bit length prefix
		len = (buf[0] & 0xFF) + ((buf[1] & 0xFF) << 8);
		// Rejects a prefix that claims more bytes than the packet holds.
		if (len > received - 2) {
			throw new IOException("invalid message length");
		}

		return new String(buf, 2, len, "UTF-8");
	}

	/** send a message to a device */
	public final void sendMessage(String message) throws IOException {
		byte[] raw = message.getBytes("UTF-8");
		
		// Only the low 16 bits of the length are sent, low byte first.
		short rawLen = (short) raw.length;
		
		byte[] buf = new byte[rawLen + 2];
		buf[0] = (byte) rawLen; //長度
        buf[1] = (byte) (rawLen >> 8);
        //設定資料
        System.arraycopy(raw, 0, buf, 2, rawLen);
        
		channel.send(buf);
	}

}
