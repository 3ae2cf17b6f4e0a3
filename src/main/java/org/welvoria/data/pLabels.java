/*
 * Stores labelled text spans in tbl_pLabels inside the same database file "db". Each row records
 * the ids c_id, g_id and p_id, a first and an end index, and the text. Callers open it with
 * open(), add rows with Insert, read every row with getAllData and finish with Closedb. Each
 * method works on the public db field and returns -1, null or false, or does nothing, when it is
 * unset or closed.
 */
package org.welvoria.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class pLabels extends SQLiteOpenHelper {
	public SQLiteDatabase db;
	private static final String DATABASE_NAME = "db";
	public final static String TABLE_NAME = "tbl_pLabels";
	public final static String ID = "id";
	public final static String G_ID = "g_id";
	public final static String C_ID = "c_id";
	public final static String P_ID = "p_id";
	public final static String FIRSTINDEX = "firstindex";
	public final static String ENDINDEX = "endindex";
	public final static String TEXT = "ptext";
	public pLabels(Context context) {
		super(context, DATABASE_NAME, null, 1);		
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT," +
				"c_id INTEGER, g_id INTEGER, p_id INTEGER, firstindex INTEGER, endindex INTEGER, ptext TEXT);");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("pLabels", "Upgrading database, which will destroy all old"
				+ "data");
		db.execSQL("DROP TABLE IF EXISTS constants");
		onCreate(db);
	}

	//open db
	public void open(Context cn) {
		db = new pLabels(cn).getWritableDatabase();
	}
	
	public void removeAll() {
		if(db != null) {
			try{
				db.execSQL("DELETE FROM " + pLabels.TABLE_NAME );
			} catch (Exception e) {
			}
		}
	}	
	
	/**
	 * Counts rows by loading every id into a cursor. A result of -1 means no open database is
	 * held.
	 */
	public int getCount() {
		int i = -1;
		if(db!=null && db.isOpen()) {
			Cursor cr = db.rawQuery("SELECT " + ID + " FROM " + TABLE_NAME, null);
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

	/**
	 * There is no ORDER BY, so callers must not rely on the row order.
	 */
	public Cursor getAllData() {
		if(db != null && db.isOpen())
			return db.rawQuery("SELECT " + ID + ", " + C_ID + ", " + G_ID + ", " + P_ID + ", " +FIRSTINDEX + ", " + ENDINDEX + ", " + TEXT + " FROM " + TABLE_NAME, null);
		else
			return null;
	}
	
	/**
	 * The parameters come as c_id, p_id, g_id, which differs from the table's column order. Each
	 * value is bound by column name, so argument position does not matter. Returns true once
	 * db.insert has returned without throwing.
	 */
	public boolean Insert(int c_id, int p_id, int g_id, int fIndex, int eIndex, String text) {
		boolean b = false;
		if(db != null && db.isOpen()) {	
			
			try {						
				ContentValues cv = new ContentValues();
				cv.put(C_ID, c_id);
				cv.put(P_ID, p_id);
				cv.put(G_ID, g_id);
				cv.put(FIRSTINDEX, fIndex);
				cv.put(ENDINDEX, eIndex);
				cv.put(TEXT, text);
				db.insert(TABLE_NAME, null, cv);
				b = true;
			} catch(Exception e) {
				
			}
		}
		return (b);
	}
	
}
