/*
 * Stores labels in tbl_cLabels of the shared "db" file: an auto-assigned id, a c_id and s_id pair,
 * and a title. open must run first to set db. Insert adds a row, removeLabel deletes rows by pair,
 * removeAll empties the table, and getAllData returns all four columns as a cursor owned by the
 * caller. When db is null or unusable, calls do nothing or return null, false or -1.
 */
package org.welvoria.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class cLabels extends SQLiteOpenHelper
{

	public SQLiteDatabase db;
	private static final String DATABASE_NAME = "db";
	public static final String TABLE_NAME = "tbl_cLabels";
	
	public static final String ID = "id";
	public static final String C_ID = "c_id";
	public static final String S_ID = "s_id";
	public static final String TITLE = "title";
	
	public cLabels(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT,c_id INTEGER, s_id INTEGER, title TEXT);");		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	
	Log.w("cLabels", "Upgrading database, which will destroy all olddata");
	db.execSQL("DROP TABLE IF EXISTS constants");
	
	onCreate(db);

	}
	public void open(Context cn)
	{
		db = new cLabels(cn).getWritableDatabase();
	}
	public void removeAll()
	{
		if (db != null)
		{
			try
			{
				db.execSQL("DELETE FROM " + TABLE_NAME);
			}
			catch (Exception e)
			{}
		}
	}
	public void removeLabel(int c_id, int s_id)
	{
		if (db != null)
		{
			try
			{
				// Removes every label for this c_id and s_id pair; a SQL error is caught and
				// ignored.
				db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + C_ID 
						+ "=" + Integer.toString(c_id) + " AND " + S_ID 
						+ "=" + Integer.toString(s_id));
			}
			catch (Exception e)
			{}
		}
	}
	
	public int getCount()
	{
		// -1 signals that the database was not open, as distinct from an empty table's 0.
		int i = -1;
		if (db != null && db.isOpen() == true)
		{
			Cursor cr = db.rawQuery("SELECT id FROM " + TABLE_NAME, null);
			i = cr.getCount();
			cr.close();
			Runtime.getRuntime().gc();
		}
		return i;
	}
	public void Closedb()
	{
		try
		{
			// If this is called before open, db is null and the NullPointerException is caught, so
			// the call quietly does nothing.
			db.close();
		}
		catch (Exception e)
		{}
	}
	public Cursor getAllData()
	{
		Cursor cr = null;
		if (db != null && db.isOpen() == true)
		{
			cr = db.rawQuery("SELECT id, c_id, s_id, title FROM " + TABLE_NAME , null);
		}
		return cr;
	}
	public boolean Insert(int c_id, int s_id, String Title)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			try
			{
				ContentValues cv = new ContentValues();
				
				cv.put(C_ID,c_id);
				cv.put(S_ID, s_id);
				cv.put(TITLE, Title);
				
				db.insert(TABLE_NAME, null, cv);
				res = true;
			}
			catch (Exception e)
			{}
		}
		return res;
	}
}
