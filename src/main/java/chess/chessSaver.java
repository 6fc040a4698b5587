/*
 * Saves and restores a game in record 1 of the "CHESS" record store. A record holds the start
 * position as one byte per square in row-major order, then an int move count. Each move follows as
 * seven ints: captured, piece, score, from file, from rank, to file, to rank. saveGame writes that
 * layout from the game's snapshot or start board and the rules history, and loadGame reads it back
 * into rules.startBoard and returns the moves.
 */
package chess;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * 棋局存档和读档类
 * 
 * 
 */
public class chessSaver {
	ChessCanvas owner = null;

	public chessSaver(ChessCanvas o) {
		owner = o;
	}

	/**
	 * 读档
	 */
	public final Move[] loadGame() {
		RecordStore rs = null;
		ByteArrayInputStream bais = null;
		DataInputStream input = null;
		try {
			// Opening without create means a missing store fails with a RecordStoreException,
			// which sets menu.state to 10 and returns null.
			rs = RecordStore.openRecordStore("CHESS", false);

			byte[] data = rs.getRecord(1);
			// The store is closed before parsing, so read errors below do not need to close it.
			rs.closeRecordStore();

			bais = new ByteArrayInputStream(data);
			input = new DataInputStream(bais);
			// The copy only gives startBoard the dimensions of Board.initialBoard; its squares are
			// cleared and then overwritten from the record.
			owner.rules.startBoard = Struct.copy(Board.initialBoard);
			for (int i = 0; i < owner.rules.startBoard.length; i++) {
				for (int j = 0; j < owner.rules.startBoard[0].length; j++) {
					owner.rules.startBoard[i][j] = 0;
				}
			}
			try {
				for (int i = 0; i < owner.rules.startBoard.length; i++) {
					for (int j = 0; j < owner.rules.startBoard[0].length; j++) {
						owner.rules.startBoard[i][j] = input.readByte();
						System.out.print(owner.rules.startBoard[i][j] + " ");
					}
					System.out.println();
				}
				Move moves[] = new Move[input.readInt()];
				for (int i = 0; i < moves.length; i++) {
					moves[i] = new Move();
					// Piece codes were written as ints and are narrowed back to bytes here.
					moves[i].captured = (byte) input.readInt();
					moves[i].piece = (byte) input.readInt();
					moves[i].score = input.readInt();
					moves[i].from.file = input.readInt();
					moves[i].from.rank = input.readInt();
					moves[i].to.file = input.readInt();
					moves[i].to.rank = input.readInt();
				}
				return moves;
			} catch (IOException e) {
				e.printStackTrace();
				owner.menu.state = 10;
				return null;
			}
		} catch (RecordStoreException e) {
			owner.menu.state = 10;
			e.printStackTrace();
			close(rs);
			return null;
		}
	}

	/** 存档; false when nothing was stored. */
	public final boolean saveGame() {
		RecordStore rs = null;
		byte[] data = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream output = null;
		baos = new ByteArrayOutputStream();
		output = new DataOutputStream(baos);
		// 数据汇入
		try {
			// An empty history still produces a record holding the board and a move count of zero.
			if (owner.rules.history.size() == 0) {
				System.out.println("没有步骤可以保存");
			}
			// The snapshot is saved when one exists, otherwise the start board; either way each
			// row's length comes from row 0.
			if(owner.gamePlay.boardSnapshot!=null){
				for (int i = 0; i < owner.gamePlay.boardSnapshot.length; i++) {
					for (int j = 0; j < owner.gamePlay.boardSnapshot[0].length; j++) {
						System.out.print(owner.gamePlay.boardSnapshot[i][j] + " ");
						output.writeByte(owner.gamePlay.boardSnapshot[i][j]);
					}
				}
			}else{
				for (int i = 0; i < owner.rules.startBoard.length; i++) {
					for (int j = 0; j < owner.rules.startBoard[0].length; j++) {
						System.out.print(owner.rules.startBoard[i][j] + " ");
						output.writeByte(owner.rules.startBoard[i][j]);
					}
				}
			}
			
			output.writeInt(owner.rules.history.size());
			for (int i = 0; i < owner.rules.history.size(); i++) {
				Move move = (Move) owner.rules.history.elementAt(i);
				output.writeInt(move.captured);
				output.writeInt(move.piece);
				output.writeInt(move.score);
				output.writeInt(move.from.file);
				output.writeInt(move.from.rank);
				output.writeInt(move.to.file);
				output.writeInt(move.to.rank);
			}
		} catch (IOException e3) {
			e3.printStackTrace();
		}
		data = baos.toByteArray();

		try {
			rs = RecordStore.openRecordStore("CHESS", true);
			// A new store has no records, so addRecord creates record 1, which setRecord then
			// overwrites with the same data.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			}
			try {
				rs.setRecord(1, data, 0, data.length);
			} catch (InvalidRecordIDException e2) {
				e2.printStackTrace();
				rs.closeRecordStore();
			}
			rs.closeRecordStore();
			return true;
		} catch (RecordStoreException e) {
			e.printStackTrace();
			close(rs);
			return false;
		}

	}

	/** Closes a store that a failed read or write left open. */
	private static void close(RecordStore rs) {
		try {
			if (rs != null)
				rs.closeRecordStore();
		} catch (RecordStoreException e) {
		}
	}

}
