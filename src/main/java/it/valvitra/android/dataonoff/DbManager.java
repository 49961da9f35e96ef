/*
 * Wraps the SQLite file history.db, which holds one history table with an autoincrement id and
 * text columns for time, event and battery. open() must run before insertEntry, getAllEntries,
 * clearDatabase or close, because each of them uses the db field that only open() sets.
 */
package it.valvitra.android.dataonoff;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class DbManager {
	
	static final String COL_ID = "_id";
	static final String COL_TIME = "time";
	static final String COL_EVENT = "event";
	static final String COL_BATTERY = "battery";
	/**
	 * Projection order used by getAllEntries.
	 */
	static final String[] allColumns = {COL_ID, COL_TIME, COL_EVENT, COL_BATTERY};
	
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "history.db";
	private static final String TABLE_NAME = "history";
	/**
	 * The autoincrement key makes SQLite keep a counter row in sqlite_sequence, which
	 * clearDatabase resets.
	 */
	private static final String CREATE_TABLE_HISTORY = "create table " + TABLE_NAME 
		+ "(" + COL_ID + " integer primary key autoincrement, " 
		+ COL_TIME + " text, "
		+ COL_EVENT + " text, "
		+ COL_BATTERY + " text);";
	private DbHelper dbHelper;
	private SQLiteDatabase db;
	
	/* Extension of SQLiteOpenHelper */
	private class DbHelper extends SQLiteOpenHelper {    
	    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
	      super(context, name, factory, version);
	    }
	    
	    public void onCreate(SQLiteDatabase db) {
	      db.execSQL(CREATE_TABLE_HISTORY);
	    }   

	    /**
	     * Any version change drops the table and recreates it empty, discarding all history.
	     */
	    public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
	      _db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	      onCreate(_db);
	    }
	}
	
	DbManager(Context context) {  
		dbHelper = new DbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	/**
	 * Tries a writable database first; on SQLiteException it falls back to a readable one and
	 * returns false, so ActionService skips its insert. An exception from the readable attempt
	 * propagates.
	 */
	public boolean open() throws SQLException {
		boolean openForWriting = false;
		try {
			db = dbHelper.getWritableDatabase();
			openForWriting = true;
		} catch (SQLiteException ex) {
			db = dbHelper.getReadableDatabase();
		}
		return openForWriting;
	}
	
	public void close() {    db.close();  }

	public long insertEntry(ContentValues content) {
		return db.insert(TABLE_NAME, null, content);
	}

	public Cursor getAllEntries() {
		// Newest rows first, by descending id.
		return db.query(TABLE_NAME, allColumns, null, null, null, null, COL_ID + " DESC");
	}
	
	public void clearDatabase() {
		db.delete(TABLE_NAME, null, null);
		
	    /* Reset primary key index */
		db.execSQL("delete from sqlite_sequence where name='" + TABLE_NAME + "';");
	}
}
