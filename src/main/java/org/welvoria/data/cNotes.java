/*
 * Stores notes in tbl_cNotes of the shared "db" file. Each has an auto-assigned id, a c_id and
 * s_id pair, an i_id, a title, note text and an inContent flag. After open, Insert adds a row and
 * reports whether SQLite accepted it, and remove deletes by id. The two getNote overloads turn the
 * first matching row into a Note or return null, and the getAllData cursors return id, c_id, s_id,
 * title and note.
 */
package org.welvoria.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Note;

public class cNotes extends SQLiteOpenHelper{

	public SQLiteDatabase db;
	private static final String DATABASE_NAME = "db";
	public static final String TABLE_NAME = "tbl_cNotes";
	
	public static final String ID = "id";
	public static final String C_ID = "c_id";
	public static final String S_ID = "s_id";
	public static final String I_ID = "i_id";
	public static final String INCONTENT = "inContent";
	public static final String TITLE = "title";
	public static final String NOTE = "note";
	
	public cNotes(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (id INTEGER PRIMARY KEY AUTOINCREMENT, c_id INTEGER, s_id INTEGER, i_id INTEGER, title TEXT, note TEXT, inContent INTEGER);");		
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	
	Log.w("cNotes", "Upgrading database, which will destroy all olddata");
	db.execSQL("DROP TABLE IF EXISTS constants");
	
	onCreate(db);

	}
	public void open(Context cn)
	{
		db = new cNotes(cn).getWritableDatabase();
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
	public void remove(long id)
	{
		if (db != null)
		{
			try
			{
				// Matches the primary key, so at most one note is deleted; an error is swallowed.
				db.execSQL("DELETE FROM " + TABLE_NAME + " WHERE " + ID + "=" + Long.toString(id));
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
			Cursor cr = db.rawQuery("SELECT id FROM " + TABLE_NAME, null);
			i = cr.getCount();
			cr.close();
			Runtime.getRuntime().gc();
		}
		return i;
	}
	public Note getNote(int c_id, int s_id)
	{
		Note n = null;
		if (db != null)
		{
			// The select order fixes the indexes used below: 0 id, 1 i_id, 2 s_id, 3 title, 4
			// note, 5 inContent.
			Cursor c = db.rawQuery("SELECT " + ID + ", " + I_ID + ", " + S_ID + ", " + TITLE + ", " + NOTE + ", " + INCONTENT + " FROM " + TABLE_NAME + " WHERE " + C_ID + "=" + Integer.toString(c_id) + " AND " + S_ID + "=" + Integer.toString(s_id), null);
			// If several rows share the pair, only the first one the query yields becomes the
			// Note; with no match the result is null.
			if (c.getCount() != 0)
			{
				c.moveToFirst();
				n = new Note();
				n.Text = c.getString(4);
				n.Title = c.getString(3);
				n.id = c.getInt(0);
				// contentID takes the i_id column, and only when inContent is exactly 1. Otherwise
				// both fields keep whatever a new Note starts with.
				if (c.getInt(5) == 1)
				{
					n.inContent = true;
					n.contentID = c.getInt(1);					
				}
			}
			c.close();
		}
		return n;
	}
	public Note getNote(long id)
	{
		Note n = null;
		if (db != null)
		{
			Cursor c = db.rawQuery("SELECT " + ID + ", " + I_ID + ", " + S_ID + ", " + TITLE + ", " + NOTE + ", " + INCONTENT + " FROM " + TABLE_NAME + " WHERE " + ID + "=" + Long.toString(id), null);
			if (c.getCount() != 0)
			{
				c.moveToFirst();
				n = new Note();
				n.Text = c.getString(4);
				n.Title = c.getString(3);
				n.id = c.getInt(0);
				if (c.getInt(5) == 1)
				{
					n.inContent = true;
					n.contentID = c.getInt(1);					
				}
				else
				{
					// Unlike the lookup by pair, this overload sets inContent to false explicitly
					// when the stored flag is not 1.
					n.inContent = false;
				}
			}
			c.close();
		}
		return n;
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
			cr = db.rawQuery("SELECT id, c_id, s_id, title, note FROM " + TABLE_NAME , null);
		}
		return cr;
	}
	public Cursor getAllData(int c_id)
	{
		Cursor cr = null;
		if (db != null && db.isOpen() == true)
		{
			// Same columns as getAllData, limited to one c_id.
			cr = db.rawQuery("SELECT id, c_id, s_id, title, note FROM " + TABLE_NAME + " WHERE " + C_ID + "=" + Integer.toString(c_id) , null);
		}
		return cr;
	}
	public boolean Insert(int c_id, int s_id, int i_id, String title, String note, int inContent)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			try
			{
				ContentValues cv = new ContentValues();
				
				cv.put(C_ID,c_id);
				cv.put(S_ID, s_id);
				cv.put(I_ID, i_id);
				cv.put(TITLE, title);
				cv.put(NOTE, note);
				cv.put(INCONTENT, inContent);
				
				// insert reports a failure as -1 rather than throwing.
				res = db.insert(TABLE_NAME, null, cv) != -1;
			}
			catch (Exception e)
			{}
		}
		return res;
	}
	/**
	 * Stores 0 as i_id and puts inContent in as the given string. SQLite's INTEGER affinity turns
	 * numeric text such as "1" into the integer 1, so getNote still sees 1.
	 */
	public boolean Insert(int c_id, int s_id, String title, String note, String inContent)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			try
			{
				ContentValues cv = new ContentValues();
				
				cv.put(C_ID,c_id);
				cv.put(S_ID, s_id);
				cv.put(TITLE, title);
				cv.put(I_ID, 0);
				cv.put(NOTE, note);
				cv.put(INCONTENT, inContent);
				
				// insert reports a failure as -1 rather than throwing.
				res = db.insert(TABLE_NAME, null, cv) != -1;
			}
			catch (Exception e)
			{}
		}
		return res;
	}
}
