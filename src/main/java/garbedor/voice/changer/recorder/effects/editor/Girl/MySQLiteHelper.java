/*
 * Holds the app's SQLite store: saved file names with their playback rates, plus one-row tables
 * for call status, gender and call voice types. AddFile, DeleteFile and the Get methods each open
 * the database, run one statement, binding arguments where they take input, and close the
 * connection before returning. onCreate seeds every table it makes with one default row.
 */
package garbedor.voice.changer.recorder.effects.editor.Girl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class MySQLiteHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "DBPackageName";

	public MySQLiteHelper(Context context) {
		// The version is fixed at 1, so onUpgrade runs only if that number is raised.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// FilesTable's seed row means GetFileNames starts with file0 and GetFileValues with
		// value0.
		db.execSQL("CREATE TABLE IF NOT EXISTS FilesTable("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "file_name VARCHAR, " + "file_value VARCHAR" + ");");

		db.execSQL("INSERT INTO FilesTable VALUES(" + "NULL," + "'file0',"
				+ "'value0'" + ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS IncomingCallTable("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "status VARCHAR" + ");");

		db.execSQL("INSERT INTO IncomingCallTable VALUES(" + "NULL," + "'dont show'"
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS OutgoingCallTable("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "status VARCHAR" + ");");

		db.execSQL("INSERT INTO OutgoingCallTable VALUES(" + "NULL," + "'dont show'"
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS GenderTable("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "gender VARCHAR" + ");");

		db.execSQL("INSERT INTO GenderTable VALUES(" + "NULL," + "'male'"
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS OutgoingCallVoiceTypeTable("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "voice_type VARCHAR" + ");");

		db.execSQL("INSERT INTO OutgoingCallVoiceTypeTable VALUES(" + "NULL," + "'Young Girl Voice Type'"
				+ ");");
		
		db.execSQL("CREATE TABLE IF NOT EXISTS IncomingCallVoiceTypeTable("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "voice_type VARCHAR" + ");");

		db.execSQL("INSERT INTO IncomingCallVoiceTypeTable VALUES(" + "NULL," + "'Young Girl Voice Type'"
				+ ");");

		ShowToast("table created");

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops only UserTable, which onCreate never makes. The other tables survive because of IF
		// NOT EXISTS, and onCreate then inserts a second seed row into each of them.
		db.execSQL("DROP TABLE IF EXISTS UserTable");
		this.onCreate(db);
	}

	public void AddFile(String file_name, String file_value) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Created again here if missing, so an insert never meets an absent table.
		db.execSQL("CREATE TABLE IF NOT EXISTS FilesTable("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "file_name VARCHAR, " + "file_value VARCHAR" + ");");
		
		// A NULL id lets AUTOINCREMENT assign the key. Names are not unique, so saving the same
		// name twice leaves two rows.
		db.execSQL("INSERT INTO FilesTable VALUES(" + "NULL," + "?," + "?" + " "
				+ ");", new Object[]{file_name, file_value});
		ShowToast("NEW FILE added successfuly");

		db.close(); // Closing database connection

	}

	public void DeleteFile(String file_name) {

		SQLiteDatabase db = this.getWritableDatabase();
		// Removes every row with that exact name, including duplicates.
		db.execSQL("DELETE FROM FilesTable WHERE file_name=?", new Object[]{file_name});
		db.close(); // Closing database connection

		Log.d("DELTIING...", "LANGUAGE Deleted successfulys");

	}
	
	public String GetGenderType() {

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM GenderTable", null);
		// The loop keeps the last row's value, so the newest row wins over the seeded male. female
		// is returned only when the table is empty, and a NULL column gives the text null.
		String gender="female";
			if (cursor.moveToFirst()) {
			do {
				 gender="" + cursor.getString(1);
				}
			 while (cursor.moveToNext());}

		cursor.close();
		db.close();
		return gender;
			}

	public ArrayList<String> GetFileNames() {

		ArrayList<String> fileNames = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Column 1 is file_name. Neither this query nor the one in GetFileValues has ORDER BY, so
		// pairing names with values by index relies on SQLite returning both identical scans in
		// the same order.
		Cursor cursor = db.rawQuery("SELECT * FROM FilesTable", null);

		if (cursor.moveToFirst()) {
			do {

				fileNames.add("" + cursor.getString(1));
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return fileNames;

	}

	public ArrayList<String> GetFileValues() {

		ArrayList<String> frequency = new ArrayList<String>();
		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM FilesTable", null);
		if (cursor.moveToFirst()) {
			do {
				// Column 2 holds the rate as text, such as 18500 for a file saved as Small Baby
				// Voice Type.
				frequency.add("" + cursor.getString(2));
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		return frequency;

	}
	

	/**
	 * Only logs the message; no toast is shown.
	 */
	public void ShowToast(String msg) {

		Log.e("Message",""+msg);
	}

}
