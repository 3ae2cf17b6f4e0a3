/*
 * Stores display preferences as one row in tbl_Settings of the shared "db" file: font, size,
 * speed, an isTree flag and an Active flag. onCreate builds the table and seeds the row, taking
 * size from a font asset and Active from info after info.Init. After open, Insert replaces the
 * row, Update rewrites it in place, and getAllData returns its preference columns. isActive and
 * setActive read and set the Active flag. Methods do nothing or return defaults when db is null or
 * closed.
 */
package org.welvoria.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.DataInputStream;

import org.welvoria.Tools.Tools;
import org.welvoria.book.info;

public class Settings extends SQLiteOpenHelper
{
	public SQLiteDatabase db;
	private static final String DATABASE_NAME = "db";
	public static final String TABLE_NAME = "tbl_Settings";
	
	public static final String FONT = "font";
	public static final String SIZE = "size";
	public static final String SPEED = "speed";	
	public static final String ISTREE = "isTree";
	public static final String ACTIVE = "Active";
	
	public Settings(Context context)
	{
		super(context, DATABASE_NAME, null, 1);
	}
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("CREATE TABLE " + TABLE_NAME + " (font INTEGER, size INTEGER, speed INTEGER, isTree INTEGER, Active INTEGER);");
		// info.Init runs before info.Active is read for the seed row below.
		info.Init();
		int size = 1;
		try
		{
			DataInputStream din = new DataInputStream(Tools.res.getAssets().open("font/f1/fs.dsn"));
			// size is the asset's first int plus one, reset to 1 when it exceeds the second int.
			// Values 3 and 5 give 4, while 5 and 5 give 6 and so 1. A missing asset or a short
			// read leaves size at 1.
			size = din.readInt() + 1;
			if (size > din.readInt())
				size = 1;
			din.close();
		}
		catch (Exception e)
		{}
		db.execSQL("INSERT INTO " + TABLE_NAME + " (font, size, speed, isTree, Active) VALUES (1, " + Integer.toString(size) + ", 1000, 0, " + (info.Active ? "1" : "0") + ");");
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
		db = (SQLiteDatabase)cdb.getWritableDatabase();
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
			Cursor cr = db.rawQuery("SELECT font FROM " + TABLE_NAME, null);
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
			cr = db.rawQuery("SELECT font, size, speed, isTree FROM " + TABLE_NAME , null);
		}
		return cr;
	}
	public boolean isActive()
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{

			// Reads the first row only. Active counts as true just when it equals 1; any other
			// value reads false.
			Cursor cr = db.rawQuery("SELECT " + Settings.ACTIVE + " FROM " + Settings.TABLE_NAME , null);
			cr.moveToFirst();
			res = cr.getInt(0) == 1;
			cr.deactivate();
		}
		return res;
	}
	public void setActive()
	{
		if (db != null && db.isOpen() == true)
		{
			db.execSQL("UPDATE " + Settings.TABLE_NAME + " SET " + Settings.ACTIVE + "=1");
		}
	}
	public boolean Insert(int Font, int Size, int Speed, boolean isTree )
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			try
			{

				// Clearing the table first keeps it at one row. The insert sets no Active value,
				// so an earlier setActive is not carried over into the new row.
				removeAll();
				ContentValues cv = new ContentValues();
				
				cv.put("font", Font);
				cv.put("size", Size);
				cv.put("speed", Speed);
				cv.put("isTree", (isTree ? 1 : 0));
				
				db.insert(TABLE_NAME, null, cv);
				res = true;
			}
			catch (Exception e)
			{}
		}
		return res;
	}
	
	public boolean Update(int font, int size, int speed, boolean isTree)
	{
		boolean res = false;
		if (db != null && db.isOpen() == true)
		{
			// Without a WHERE clause the four columns change on every row, and Active is left as
			// it was.
			String sql = "UPDATE " + TABLE_NAME + " SET font=" + Integer.toString(font) + ", " + " size=" + Integer.toString(size);
			sql += ", speed=" + Integer.toString(speed); 
			sql += ", isTree=" + ((isTree) ? "1" : "0");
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
