/*
 * Holds a single-row record in tbl_Limits of the shared "db" file: a sended flag, a count and a
 * shoro timestamp. onCreate seeds that row with 0, 0 and the creation time. The getters read the
 * first row, and the Update methods rewrite their column on every row, which is that one row. open
 * must run before any other call. Each method returns its default, false or 0, when db is null or
 * closed.
 */
package org.welvoria.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Limits extends SQLiteOpenHelper
{

	public SQLiteDatabase db;
	private static final String DATABASE_NAME = "db";
	public static final String TABLE_NAME = "tbl_Limits";
	
	public static final String SENDED = "sended";
	public static final String COUNT = "count";
	public static final String SHORO = "shoro";
	
	public Limits(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (sended INTEGER, count INTEGER, shoro LONG);");
		// shoro is seeded with System.currentTimeMillis when the table is created, so getShoro
		// returns the epoch-millisecond time the table was made.
		db.execSQL("INSERT INTO " + TABLE_NAME + " (sended, count, shoro) VALUES (0, 0, " + Long.toString(System.currentTimeMillis()) + ")");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	Log.w("Constants", "Upgrading database, which will destroy all olddata");
	db.execSQL("DROP TABLE IF EXISTS constants");
	
	onCreate(db);

	}
	public void open(Context cn)
	{
		Settings cdb = new Settings(cn);
		// The handle comes from a Settings helper rather than a Limits one. Both name the same
		// "db" file, so this connection reaches tbl_Limits as well.
		db = (SQLiteDatabase)cdb.getWritableDatabase();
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
	
	public boolean isSended()
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			Cursor cr = db.rawQuery("SELECT sended FROM " + TABLE_NAME , null);
			if (cr.getCount() > 0)
			{
				cr.moveToFirst();
				// Any nonzero stored value counts as sent; with no row at all the result stays
				// false.
				if (cr.getInt(0) == 0)
					res = false;
				else
					res = true;
			}
		}
		return res;
	}
	public int getCount()
	{
		int i = 0;
		if (db != null && db.isOpen() == true)
		{
			Cursor cr = db.rawQuery("SELECT count FROM " + TABLE_NAME , null);
			if (cr.getCount() > 0)
			{
				cr.moveToFirst();
				i = cr.getInt(0);
			}
		}
		return i;
	}
	public long getShoro()
	{
		long l = 0;
		if (db != null && db.isOpen() == true)
		{
			Cursor cr = db.rawQuery("SELECT shoro FROM " + TABLE_NAME , null);
			if (cr.getCount() > 0)
			{
				cr.moveToFirst();
				l = cr.getLong(0);
			}
		}
		return l;
	}
	
	public boolean UpdateSended(boolean sended)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			// There is no WHERE clause, so the UPDATE touches every row, which here is the single
			// seeded row.
			String sql = "UPDATE " + TABLE_NAME + " SET " + SENDED + "=" + (sended ? "1" : "0");
			try
			{
				db.execSQL(sql);
				res = true;
			}
			catch (Exception e)
			{}
		}
		return res;		
	}
	public boolean UpdateCount(int count)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			String sql = "UPDATE " + TABLE_NAME + " SET " + COUNT + "=" + Integer.toString(count);
			try
			{
				db.execSQL(sql);
				res = true;
			}
			catch (Exception e)
			{}
		}
		return res;		
	}
}
