/*
 * Stores bookmarks in tbl_Bookmarks of the shared "db" file. Each row has an auto-assigned id and
 * is found by a c_id and s_id pair; it also holds an i_id, an inContent flag, a title, a
 * description and a Pic number. After open sets db, callers add rows with Insert, test for a pair
 * with getBookmark and delete by pair with removeBookmark. Rows are read through the getAllData
 * and getInContent cursors, which are null when db is null or closed and are owned by the caller.
 */
package org.welvoria.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class cBookmarks extends SQLiteOpenHelper
{

	public SQLiteDatabase db;
	private static final String DATABASE_NAME = "db";
	public static final String TABLE_NAME = "tbl_Bookmarks";
	
	public static final String ID = "id";
	public static final String C_ID = "c_id";
	public static final String S_ID = "s_id";
	public static final String I_ID = "i_id";
	public static final String INCONTENT = "inContent";
	public static final String TITLE = "Title";
	public static final String DESC = "Desc";
	public static final String PIC = "Pic";
	
	public cBookmarks(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, c_id INTEGER, s_id INTEGER, i_id INTEGER, inContent INTEGER, Title TEXT, Desc TEXT, Pic INTEGER);");		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	
	Log.w("cBookmarks", "Upgrading database, which will destroy all olddata");
	db.execSQL("DROP TABLE IF EXISTS constants");
	
	onCreate(db);

	}
	public void open(Context cn)
	{
		db = new cBookmarks(cn).getWritableDatabase();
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
	public void removeBookmark(int c_id, int s_id)
	{
		if (db != null)
		{
			try
			{
				// Deletes every row with this c_id and s_id, so duplicate bookmarks for one pair
				// all go at once; a SQL error is caught and ignored.
				db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + C_ID 
						+ "=" + Integer.toString(c_id) + " AND " + S_ID 
						+ "=" + Integer.toString(s_id));
			}
			catch (Exception e)
			{}
		}
	}
	
	public boolean getBookmark(int c_id, int s_id)
	{
		boolean res = false;
		if (db != null)
		{
			// Returns true when at least one row matches the pair. Only id is fetched, because
			// only the count matters.
			Cursor c = db.rawQuery("SELECT " + ID + " FROM " + TABLE_NAME 
					+ " WHERE " + C_ID + "=" + Integer.toString(c_id) 
					+ " AND " + S_ID + "=" + Integer.toString(s_id), null);
			if (c.getCount() > 0)
				res = true;
			c.close();
		}
		return res;
	}
	
	public int getCount()
	{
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
			// Column order here is id, c_id, s_id, inContent, Title, Desc, Pic, with i_id left
			// out, so readers must index by this order.
			cr = db.rawQuery("SELECT id, c_id, s_id, inContent, Title, Desc, Pic FROM " + TABLE_NAME , null);
		}
		return cr;
	}
	public Cursor getAllData(int c_id)
	{
		Cursor cr = null;
		if (db != null && db.isOpen() == true)
		{
			// A narrower result for one c_id: only id, c_id, s_id and inContent.
			cr = db.rawQuery("SELECT id, c_id, s_id, inContent FROM " + TABLE_NAME + " WHERE " + C_ID + "=" + Integer.toString(c_id) , null);
		}
		return cr;
	}
	public Cursor getInContent(int c_id)
	{
		Cursor cr = null;
		if (db != null && db.isOpen() == true)
		{
			// Keeps only rows whose inContent equals 1. This is the only read here that returns
			// i_id.
			cr = db.rawQuery("SELECT id, c_id, s_id, i_id, inContent FROM " + TABLE_NAME + " WHERE " + C_ID + "=" + Integer.toString(c_id) + " AND " + INCONTENT + "=1", null);
		}
		return cr;
	}
	public boolean Insert(int c_id, int s_id, int i_id, int inContent, String Title, String Desc, int Pic)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			try
			{
				ContentValues cv = new ContentValues();
				cv.put(C_ID, c_id);
				cv.put(S_ID, s_id);
				cv.put(I_ID, i_id);
				cv.put(INCONTENT, inContent);
				cv.put(TITLE, Title);
				cv.put(DESC, Desc);
				cv.put(PIC, Pic);
				
				db.insert(TABLE_NAME, null, cv);
				res = true;
			}
			catch (Exception e)
			{}
		}
		return res;
	}
	public boolean Insert(int c_id, int s_id, int inContent, String Title, String Desc, int Pic)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			try
			{
				ContentValues cv = new ContentValues();
				cv.put(C_ID, c_id);
				cv.put(S_ID, s_id);
				// Same as the seven-argument Insert, except that i_id is stored as 0.
				cv.put(I_ID, 0);
				cv.put(INCONTENT, inContent);
				cv.put(TITLE, Title);
				cv.put(DESC, Desc);
				cv.put(PIC, Pic);
				
				db.insert(TABLE_NAME, null, cv);
				res = true;
			}
			catch (Exception e)
			{}
		}
		return res;
	}
}
