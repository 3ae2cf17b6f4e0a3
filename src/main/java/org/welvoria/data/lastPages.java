/*
 * Keeps a short history of visited pages (c_id, page number, title) in tbl_lastPages inside the
 * SQLite database file "db". A caller opens it with open() and reads with getAllData, newest first
 * and optionally filtered by c_id. Insert adds rows and trims the oldest once more than ten are
 * stored, and Closedb ends the session. The query and write methods act on the public db field and
 * return -1, null or false, or do nothing, while it is unset or closed.
 */
package org.welvoria.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class lastPages extends SQLiteOpenHelper {
	public SQLiteDatabase db;
	private static final String DATABASE_NAME = "db";
	public final static String TABLE_NAME = "tbl_lastPages";
	public final static String ID = "id";
	public final static String C_ID = "c_id";
	public final static String PAGE = "page";
	public final static String TITLE = "title";
	
	public lastPages(Context context) {
		super(context, DATABASE_NAME, null, 1);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, c_id INTEGER, page INTEGER, title TEXT);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("lastPages", "Upgrading database, which will destroy all old"
				+ "data");
		db.execSQL("DROP TABLE IF EXISTS constants");
		onCreate(db);
	}

	//open db
	public void open(Context cn) {
		db = new lastPages(cn).getWritableDatabase();
	}
	
	public void removeAll() {
		if(db != null) {
			try{
				db.execSQL("DELETE FROM " + lastPages.TABLE_NAME );
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * Counts rows by fetching every id. It returns -1 when no open database is held, which Insert
	 * then treats as under the limit.
	 */
	public int getCount() {
		int i = -1;
		if(db!=null && db.isOpen()) {
			Cursor cr = db.rawQuery("SELECT id FROM " + TABLE_NAME, null);
			i = cr.getCount();
			cr.close();
			Runtime.getRuntime().gc();	
		}
		return i;
	}
	
	public void Closedb() {
		try{
			db.close();
		} catch(Exception e) {
			
		}
	}

	public Cursor getAllData() {
		if(db != null && db.isOpen())
			return db.rawQuery("SELECT " + ID + ", " + C_ID + ", " + PAGE + ", " + TITLE + " FROM " + TABLE_NAME + " ORDER BY " + ID + " desc", null);
		else
			return null;
	}
	
	public Cursor getAllData(int c_id) {
		if(db != null && db.isOpen())
			return db.rawQuery("SELECT " + ID + ", " + C_ID + ", " + PAGE + ", " + TITLE + " FROM " + TABLE_NAME + " WHERE " + C_ID+"="+Integer.toString(c_id) + " ORDER BY " + ID + " desc", null);
		else
			return null;
	}	
	
	/**
	 * Trimming runs before the insert. From empty, the table grows to 11 rows. After that, each
	 * call finds 11, deletes the lowest id to leave 10 and adds one, so it stays at 11. Returns
	 * true once db.insert has returned without throwing.
	 */
	public boolean Insert(int c_id, int page, String title) {
		boolean b = false;
		if(db != null && db.isOpen()) {	
			int count = getCount();			
			if(count > 10)// drop the oldest page to keep the history short
			{
				String sql = "DELETE FROM tbl_lastPages WHERE id = " +
						"(SELECT min(id) FROM tbl_lastPages)";
				db.execSQL(sql);
			}
			try {
				ContentValues cv = new ContentValues();
				cv.put(C_ID, c_id);
				cv.put(PAGE, page);
				cv.put(TITLE, title);
				db.insert(TABLE_NAME, null, cv);
				b = true;
			} catch(Exception e) {
				
			}
		}
		return (b);
	}
	
}
