package chess;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.DeviceClass;
import javax.bluetooth.DiscoveryAgent;
import javax.bluetooth.DiscoveryListener;
import javax.bluetooth.L2CAPConnectionNotifier;
import javax.bluetooth.LocalDevice;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;
import javax.microedition.io.Connector;

/**
 * 藍牙搜尋: hosts a game as an L2CAP service, or finds the phones around, lets the player pick one
 * and joins the game it hosts. Nothing touches Bluetooth before a game is hosted or joined, so
 * the game starts on a phone without it.
 */
public class BluetoothDiscovery {
	ChessCanvas canvas;
	DiscoveryAgent agent;
	/** Set while a join runs: it hears the inquiry and the service search. */
	DiscoveryListener inquiryListener;
	/** The phones found, at most as many as connectTo was asked for. */
	Vector devices = new Vector();
	private String uuid;
	private String localName;
	private L2CAPConnectionNotifier notifier;
	private String serviceUrl;
	/** A search step has ended, the player has picked a phone, or the player has cancelled. */
	private boolean stepDone, picked, cancelled;

	public BluetoothDiscovery(ChessCanvas canvas) {
		this.canvas = canvas;
	}

	public final void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public final void setLocalName(String name) {
		localName = name;
	}

	/** Waits for one phone to join; a cancelled wait returns no connection in its one slot. */
	public final BluetoothConnection[] acceptConnections() throws IOException {
		synchronized (this) {
			cancelled = false;
		}
		LocalDevice.getLocalDevice().setDiscoverable(DiscoveryAgent.GIAC);
		L2CAPConnectionNotifier server = (L2CAPConnectionNotifier) Connector.open("btl2cap://localhost:" + uuid
				+ ";name=" + localName + ";TransmitMTU=512;ReceiveMTU=512");
		synchronized (this) {
			notifier = server;
			if (cancelled)
				server.close();
		}
		try {
			return new BluetoothConnection[] { new BluetoothConnection(server.acceptAndOpen(), null, null) };
		} catch (IOException e) {
			if (cancelled)
				return new BluetoothConnection[1];
			throw e;
		} finally {
			notifier = null;
			server.close();
		}
	}

	/**
	 * Finds up to max phones, shows them to the player and joins the game of the one picked. No
	 * phone found sets menu state 12; a cancel returns no connection.
	 */
	public final BluetoothConnection[] connectTo(final int max) throws IOException, InterruptedException {
		synchronized (this) {
			cancelled = false;
			picked = false;
			stepDone = false;
		}
		agent = LocalDevice.getLocalDevice().getDiscoveryAgent();
		inquiryListener = new DiscoveryListener() {
			public void deviceDiscovered(RemoteDevice device, DeviceClass type) {
				if (devices.size() < max && !devices.contains(device))
					devices.addElement(device);
			}

			public void inquiryCompleted(int type) {
				endStep();
			}

			public void servicesDiscovered(int transaction, ServiceRecord[] records) {
				serviceUrl = records[0].getConnectionURL(ServiceRecord.NOAUTHENTICATE_NOENCRYPT, false);
			}

			public void serviceSearchCompleted(int transaction, int response) {
				endStep();
			}
		};
		try {
			agent.startInquiry(DiscoveryAgent.GIAC, inquiryListener);
			if (!awaitStep())
				return new BluetoothConnection[0];
			if (devices.size() == 0) {
				canvas.menu.state = 12;
				return new BluetoothConnection[0];
			}
			for (int i = 0; i < devices.size(); i++) {
				RemoteDevice device = (RemoteDevice) devices.elementAt(i);
				String name = null;
				try {
					name = device.getFriendlyName(false);
				} catch (IOException e) {
				}
				canvas.addMessage(name != null ? name : device.getBluetoothAddress());
			}
			canvas.menu.showDevices();
			synchronized (this) {
				while (!picked && !cancelled)
					wait();
			}
			if (cancelled)
				return new BluetoothConnection[0];
			serviceUrl = null;
			agent.searchServices(null, new UUID[] { new UUID(uuid, false) }, (RemoteDevice) devices.elementAt(0),
					inquiryListener);
			if (!awaitStep())
				return new BluetoothConnection[0];
			if (serviceUrl == null)
				throw new IOException("no game on the phone picked");
			return new BluetoothConnection[] { new BluetoothConnection(serviceUrl, null, null) };
		} finally {
			inquiryListener = null;
		}
	}

	/** The menu has cancelled the search. */
	public final synchronized void onInquiryCancelled() {
		cancelled = true;
		notifyAll();
	}

	/** Forgets the phones found and ends a host or join still waiting. */
	public final synchronized void reset() {
		devices.removeAllElements();
		onInquiryCancelled();
		if (notifier != null) {
			try {
				notifier.close();
			} catch (IOException e) {
			}
		}
	}

	/** The player picked the phone that devices now holds alone. */
	public final synchronized void connectSelected() {
		picked = true;
		notifyAll();
	}

	private synchronized void endStep() {
		stepDone = true;
		notifyAll();
	}

	/** Waits for the running inquiry or service search; false when the player cancelled. */
	private synchronized boolean awaitStep() throws InterruptedException {
		while (!stepDone && !cancelled)
			wait();
		stepDone = false;
		return !cancelled;
	}
}
