/*
 * Keeps the player's profile in the record store named by USER_RECORD as one record. The record
 * holds the name written with writeUTF, then nine longs in fixed order: score, total games, wins,
 * losses, landlord games, landlord wins, farmer games, farmer wins and escapes. Load and save must
 * use the same order, because the bytes carry no field tags. Both methods open the store with
 * create enabled, swallow IO and record store errors, and close what they opened in finally.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class UserInfoStore {
	
	public static final String USER_RECORD = "Landlord_userinfo";
	
	/**
	 * 从记录仓库读取玩家个人信息
	 */
	public static Menu loadUserInfo(){
		// Stays null when the store is empty or fails to open. If reading fails part way, the
		// partly filled object is still returned.
		Menu info = null;
		DataInputStream dataInputStream = null;
		RecordStore store = null;
		try {
			store = RecordStore.openRecordStore(UserInfoStore.USER_RECORD, true);
			if(store.getNumRecords() > 0){
				//从rms初始化记录对象
				info = new Menu();
				// Record IDs start at 1, so in a new store this is the first record added.
				byte[] raw = store.getRecord(1);
				dataInputStream = new DataInputStream(new ByteArrayInputStream(raw));
				info.name = dataInputStream.readUTF();
				info.score = dataInputStream.readLong();
				info.totalGames = dataInputStream.readLong();
				info.wins = dataInputStream.readLong();
				info.losses = dataInputStream.readLong();
				info.landlordGames = dataInputStream.readLong();
				info.landlordWins = dataInputStream.readLong();
				info.farmerGames = dataInputStream.readLong();
				info.farmerWins = dataInputStream.readLong();
				info.escapes = dataInputStream.readLong();
			}
		} catch (IOException e1) {
		} catch (RecordStoreException localException) {
		} finally {
			try {
				if (dataInputStream != null) {
					dataInputStream.close();
				}
				if (store != null) {
					// Every successful openRecordStore is matched here, whether reading succeeded
					// or not.
					store.closeRecordStore();
				}
			} catch (RecordStoreNotOpenException localRecordStoreNotOpenException1) {
			} catch (RecordStoreException localRecordStoreException1) {
			} catch (IOException localIOException2) {
			}
		}
		return info;
	}
	
	/**
	 * 将用户信息对象保存到记录仓库
	 */
	public static void saveUserInfo(Menu info){
		
		ByteArrayOutputStream byteArrayOutputStream = null;
		DataOutputStream dataOutputStream = null;
		RecordStore store = null;
				try {
					byteArrayOutputStream = new ByteArrayOutputStream();
					dataOutputStream = new DataOutputStream(byteArrayOutputStream);
					
					// A null name makes writeUTF throw NullPointerException, which neither catch
					// handles.
					dataOutputStream.writeUTF(info.name);
					dataOutputStream.writeLong(info.score);
					dataOutputStream.writeLong(info.totalGames);
					dataOutputStream.writeLong(info.wins);
					dataOutputStream.writeLong(info.losses);
					dataOutputStream.writeLong(info.landlordGames);
					dataOutputStream.writeLong(info.landlordWins);
					dataOutputStream.writeLong(info.farmerGames);
					dataOutputStream.writeLong(info.farmerWins);
					dataOutputStream.writeLong(info.escapes);
					// Layout: 2 length bytes plus the name's modified UTF-8 bytes, then 72 bytes
					// of longs. A four-letter ASCII name gives 6 + 72 = 78 bytes.
					byte[] raw = byteArrayOutputStream.toByteArray();
					
					// The profile is record 1, which loadUserInfo reads. It is replaced in place, so a
					// failed write keeps the old one, and a new store gets it as its first record.
					store = RecordStore.openRecordStore(UserInfoStore.USER_RECORD, true);
					if(store.getNumRecords() > 0)
						store.setRecord(1, raw, 0, raw.length);
					else
						store.addRecord(raw, 0, raw.length);
				} catch (RecordStoreException localRecordStoreException1) {
				} catch (IOException localIOException1) {
				} finally {
					// Close failures are ignored, so the caller gets no sign that a save failed.
					try {
						if (dataOutputStream != null) {
							dataOutputStream.close();
						}
						if (byteArrayOutputStream != null) {
							byteArrayOutputStream.close();
						}
						if (store != null) {
							store.closeRecordStore();
						}
					} catch (RecordStoreNotOpenException localRecordStoreNotOpenException2) {
					} catch (RecordStoreException localRecordStoreException2) {
					} catch (IOException localIOException2) {
					}
				}
	}
}
