/*
 * Keeps a list of titled groups in the table tbl_Groups, inside the shared SQLite file "db" at
 * version 1, using SQLiteOpenHelper. Callers must call open first, which fills the public db
 * field. Every later query and insert checks that field and quietly does nothing, or returns -1,
 * null or false, when it is null or closed. Closedb ends the session.
 */
package org.welvoria.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Groups extends SQLiteOpenHelper
{

	public SQLiteDatabase db;
	private static final String DATABASE_NAME = "db";
	public static final String TABLE_NAME = "tbl_Groups";
	
	public static final String ID = "id";
	public static final String TITLE = "title";
	
	public Groups(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// id is AUTOINCREMENT, so SQLite gives each inserted title a fresh key, and Insert leaves
		// the key out.
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title Text);");		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	
	Log.w("Groups", "Upgrading database, which will destroy all olddata");
	db.execSQL("DROP TABLE IF EXISTS constants");
	
	onCreate(db);

	}
	public void open(Context cn)
	{
		// A second helper instance opens the database; this instance only keeps the resulting
		// handle in db.
		db = new Groups(cn).getWritableDatabase();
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
	
	public int getCount()
	{
		int i = -1;
		if (db != null && db.isOpen() == true)
		{
			// Only the row count is used, so only the id column is selected. A result of -1 means
			// the database was not open, which differs from 0 for an empty table.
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
			cr = db.rawQuery("SELECT id, title FROM " + TABLE_NAME , null);
		}
		return cr;
	}
	public boolean Insert(String Title)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			try
			{
				ContentValues cv = new ContentValues();
				cv.put("title", Title);
				
				db.insert(TABLE_NAME, null, cv);
				res = true;
			}
			catch (Exception e)
			{}
		}
		return res;
	}
}
