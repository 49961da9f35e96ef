/*
 * Wraps an SQLite file holding one history table of text time, event and battery columns, keyed by
 * an autoincrement _id. The constructor only builds the private open helper; open() must run
 * before insertEntry, getAllEntries or clearDatabase, because they all use the db handle it sets,
 * and close() releases that handle. open() asks for a writable handle and falls back to a
 * read-only one, returning which it got. Queries return rows newest id first.
 */
package it.valvitra.android.dataonoff.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import it.valvitra.android.dataonoff.utils.LLog;

public class DbManager {
  private static final String DATABASE_NAME = "history.db";
  private static final int DATABASE_VERSION = 1;
  private static final String TABLE_NAME = "history";
  public static final String COL_EVENT = "event";
  public static final String COL_TIME = "time";
  public static final String COL_BATTERY = "battery";
  private static final String COL_ID = "_id";

  private DbHelper dbHelper;
  private SQLiteDatabase db;
  
  private static final String[] allColumns = new String[] {
    COL_ID,       // 0
    COL_TIME,     // 1
    COL_EVENT,    // 2
    COL_BATTERY   // 3
  };

  private static final String CREATE_TABLE_HISTORY =
			"create table " + TABLE_NAME + "(" + COL_ID + " integer primary key autoincrement, " + COL_TIME + " text, " + COL_EVENT
			+ " text, " + COL_BATTERY + " text);";

  public DbManager(Context context) {
    LLog.error(this, "DbManager");
    this.dbHelper = new DbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
  }

  public boolean open() throws SQLException {
    LLog.error(this);
    // Ends true only when getWritableDatabase succeeded; after an SQLiteException the read-only
    // handle is kept and false is returned, so writes on it can fail.
    boolean rw=false;
    try {
      db = dbHelper.getWritableDatabase();
      rw=true;
    } catch(SQLiteException e) {
      db = dbHelper.getReadableDatabase();
    }
    return rw;
  }

  public void close() {
    LLog.error(this);
    db.close();
  }

  public long insertEntry(ContentValues values) {
    LLog.error(this, "contentValues = {" + values + "}");
    // SQLiteDatabase.insert returns the new row id, or -1 if the insert failed; with a null
    // nullColumnHack, an empty ContentValues cannot be inserted.
    return db.insert(TABLE_NAME, null, values);
  }

  public Cursor getAllEntries() {
    LLog.error(this);
    // Ordering by descending _id gives newest first, since autoincrement ids only grow;
    // HistoryFragment relies on this order to map a list position back to a row.
    String orderBy = COL_ID + " DESC";
    return db.query(TABLE_NAME, allColumns, null, null, null, null, orderBy);
  }

  public void clearDatabase() {
    LLog.error(this);
    // Deleting all rows does not reset the autoincrement counter, so the next statement also
    // removes this table's entry in sqlite_sequence; ids then start again at 1.
    db.delete(TABLE_NAME, null, null);
    db.execSQL("delete from sqlite_sequence where name='" + TABLE_NAME +
      "';");
  }

  private class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
      super(context, name, factory, version);
      LLog.error(this, "DbHelper");
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
      LLog.error(this);
      sqLiteDatabase.execSQL(CREATE_TABLE_HISTORY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
      LLog.error(this);
      // Any version change drops the table and recreates it empty, so all stored history is lost
      // on upgrade.
      sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
      onCreate(sqLiteDatabase);
    }
  }
}
