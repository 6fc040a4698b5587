/*
 * Plays one phone of a Bluetooth game by handing the other side's messages straight to
 * game.onMessage and reading what the phone sends back from the Link set as its connection. Each
 * test starts with a new Board and setOption 22 1 0, so this phone is the top side and does not
 * move first.
 */
package chess;

import static chess.Phone.*;
import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Vector;

import javax.bluetooth.L2CAPConnection;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** A phone of a Bluetooth game, mostly the joiner, reading what the host sends as ChessCanvas.onMessage does. */
public class BluetoothMessagesTest {
	/** The host's end of the link, played by the test: keeps what this phone sends, breaks when read. */
	static class Link implements L2CAPConnection {
		final Vector sent = new Vector();

		public int getTransmitMTU() {
			return 512;
		}

		public int getReceiveMTU() {
			return 512;
		}

		public void send(byte[] packet) throws IOException {
			// Drops each packet's first two bytes and decodes the rest as UTF-8, so sent holds
			// message text such as domoveOK.
			sent.addElement(new String(packet, 2, packet.length - 2, "UTF-8"));
		}

		public int receive(byte[] buffer) throws IOException {
			// Every read fails, so a receiver thread started on this link stops at once.
			throw new IOException("link lost");
		}

		public boolean ready() {
			return false;
		}

		public void close() {
		}
	}

	private Link link;

	@BeforeClass
	public static void startPhone() throws Exception {
		startInEnglish();
	}

	@Before
	public void joinTheHost() throws Exception {
		toMainMenu();
		link = new Link();
		game.connection = new BluetoothConnection(link, null, null);
		game.rules = new Board(game);
		game.onMessage("startOK");
		// the host is the bottom side and moves first
		game.onMessage("setOption 22 1 0");
	}

	@Test
	public void theHostsOptionsAndPlacementReachThisPhone() {
		assertSame(game.gamePlay, game.screen);
		assertEquals(12, game.gamePlay.screenState);
		// The host took side 22, so this phone gets 11 and waits for the host's first move.
		assertEquals(11, game.rules.playerSide);
		assertFalse(game.rules.playerFirst);
		game.onMessage("gotoPlace");
		assertEquals(25, game.gamePlay.screenState);
		game.onMessage("place 9 0");
		game.onMessage("place 9 4");
		// The rook's square is empty after its place message, while the general at row 9, column 4
		// keeps code 8.
		assertEquals(0, game.gamePlay.placementBoard[9][0]);
		assertEquals(8, game.gamePlay.placementBoard[9][4]);
		game.onMessage("startChess");
		assertSame(game.gamePlay.placementBoard, game.rules.squares);
		assertEquals(14, game.gamePlay.screenState);
		assertEquals(2, game.gamePlay.cursorRow);
	}

	@Test
	public void movesGoBothWaysThenPauseAndTheEndOfTheGame() {
		game.onMessage("setOptionFinish");
		assertEquals(14, game.gamePlay.screenState);
		// Traced: column 1, row 7 to column 4, row 7 with piece 11, so the host's cannon now
		// stands on squares[7][4].
		game.onMessage("domove 1 7 4 7 11 0");
		assertEquals(11, game.rules.squares[7][4]);
		assertEquals("domoveOK", link.sent.lastElement());
		settle();
		assertEquals(13, game.gamePlay.screenState);
		// this phone's cannon, at the cursor, one row down
		press(FIRE, DOWN, FIRE);
		// The cannon, code 4 at column 1, row 2, went to row 3; columns come before rows, as in
		// the host's message.
		assertEquals("domove 1 2 1 3 4 0", link.sent.lastElement());
		settle();
		game.onMessage("domoveOK");
		assertEquals(14, game.gamePlay.screenState);
		game.onMessage("pause");
		assertEquals(21, game.gamePlay.screenState);
		game.onMessage("resume");
		assertEquals(14, game.gamePlay.screenState);
		game.onMessage("lose 4 7 4 0 11 1");
		settle();
		assertEquals(18, game.gamePlay.screenState);
		game.onMessage("quit");
		assertSame(game.menu, game.screen);
		assertEquals(0, game.menu.state);
	}

	@Test
	public void aHostsPlacedGameWaitsWhenTheOtherSideMovesFirst() {
		// this phone hosting instead: its options, as the host reaches them, then placement
		game.gamePlay.screenState = 11;
		press(DOWN, DOWN, FIRE);
		assertEquals(15, game.gamePlay.screenState);
		press(LEFT_SOFT);
		assertEquals("startChess", link.sent.lastElement());
		settle();
		// 14 is the state shown after domoveOK above, while the other phone has the move.
		assertEquals(14, game.gamePlay.screenState);
	}

	@Test
	public void aNewSearchListsItsPhonesFromTheFirst() {
		toMainMenu();
		press(DOWN, FIRE);
		foundPhones("phone A", "phone B");
		press(DOWN, RIGHT_SOFT);
		assertEquals(1, game.menu.state);
		foundPhones("phone A");
		// FIRE picks the first entry of the new list, not phone B where the cancelled search's
		// cursor stood, and devices keeps only the pick.
		press(FIRE);
		assertEquals(1, ChessCanvas.discovery.devices.size());
		assertEquals("phone A", ChessCanvas.discovery.devices.elementAt(0));
	}

	/** What BluetoothDiscovery.connectTo hands the menu once its search has found these phones. */
	private static void foundPhones(String... names) {
		for (String name : names) {
			ChessCanvas.discovery.devices.addElement(name);
			game.addMessage(name);
		}
		game.menu.showDevices();
	}

	@Test
	public void aBrokenLinkShowsTheErrorScreenWhoseLeftSoftKeyReturns() throws Exception {
		game.gamePlay.screenState = 13;
		// With screen state 13 set, Link.receive throws, the receiver thread ends and the join
		// waits up to five seconds for it.
		game.startReceiving();
		game.receiver.join(5000);
		assertSame(game.errorScreen, game.screen);
		press(LEFT_SOFT);
		assertSame(game.menu, game.screen);
		assertEquals(0, game.menu.state);
	}
}
