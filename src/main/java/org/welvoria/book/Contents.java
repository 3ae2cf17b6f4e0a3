/*
 * Keeps in-memory flags, per page, for which pages have a bookmark label or a note, and keeps them
 * in step as labels and notes change. Init fills both flag arrays from two SQLite tables, so it
 * must run before addLabel, removeLabel or setNote, which index into those arrays. Label changes
 * go through cBookmarks and reach the database only when the flag differs from the requested
 * state. Notes are read and written directly in tbl_cNotes, found either by row id or by page (the
 * i_id column).
 */
package org.welvoria.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.welvoria.KetabcheA777lYTK3K70WbuHH8VI.Note;
import org.welvoria.Tools.Tools;
import org.welvoria.data.cBookmarks;
import org.welvoria.data.cLabels;
import org.welvoria.data.cNotes;

public class Contents {

	/**
	 * Indexed by page number from 0 to info.pageCount; true where tbl_Bookmarks has a row whose
	 * i_id is that page.
	 */
	public static boolean[] haveLabel;
	/**
	 * One slot longer than haveLabel; true where tbl_cNotes has a note whose i_id is that page.
	 */
	public static boolean[] Notes;
	
	public static void Init(){
		
		// The +1 lets page numbers be used directly as indices up to pageCount.
		haveLabel=new boolean[info.pageCount+1];
		int i;
		for(i=0;i<haveLabel.length;i++)
			haveLabel[i]=false;
		cLabels la = new cLabels(Tools.context);
		SQLiteDatabase db=la.getReadableDatabase();
		Cursor c =db.rawQuery("SELECT i_id FROM tbl_Bookmarks",null);
		c.moveToFirst();
		int len=c.getCount();
		for(i=0;i<len;i++){
			try{
				haveLabel[c.getInt(0)]=true;
				c.moveToNext();
			}catch(Exception e){}
		}
		db.close();c.close();la.close();
		
		Notes=new boolean[haveLabel.length+1];
		for(i=0;i<haveLabel.length;i++)
			Notes[i]=false;
		cNotes cn=new cNotes(Tools.context);
		db=cn.getReadableDatabase();
		c=db.rawQuery("SELECT id, i_id, title, note FROM tbl_cNotes",null);
		c.moveToFirst();
		len=c.getCount();
		for(i=0;i<len;i++){
			try{
				// Column 1 of this query is i_id, the page the note belongs to.
				Notes[c.getInt(1)]=true;
				c.moveToNext();
			}catch(Exception e){}
		}
		db.close();c.close();cn.close();
		System.gc();
	}
	
	
	public static void addLabel(int Page,String Title,String Desc,int Pic){
		// Repeated calls for the same page insert only one row, because the flag is checked first.
		if(!haveLabel[Page]){
			cBookmarks cb=new cBookmarks(Tools.context);
			cb.open(Tools.context);
			cb.Insert(info.ContentNo, Page, Page, 1, Title, Desc,Pic);
			cb.Closedb();
			cb.close();System.gc();
			haveLabel[Page]=true;
		}
	}
	public static void removeLabel(int Page){
		// Removes the row only when the page is flagged, then clears the flag.
		if(haveLabel[Page]){
			cBookmarks cb=new cBookmarks(Tools.context);
			cb.open(Tools.context);
			cb.removeBookmark(info.ContentNo, Page);
			cb.Closedb();
			cb.close();System.gc();
			haveLabel[Page]=false;
		}
	}
	
	public static void setNote(int ID,int Page,String Title,String text){
		cNotes cn=new cNotes(Tools.context);
		SQLiteDatabase db=cn.getWritableDatabase();
		Cursor c;
		// A nonzero page finds the note by its page; page 0 finds it by row ID instead.
		if(Page!=0)
		 c= db.rawQuery("SELECT id FROM tbl_cNotes WHERE i_id="+Integer.toString(Page),null);
		else
			 c= db.rawQuery("SELECT id FROM tbl_cNotes WHERE id="+Integer.toString(ID),null);
		if(c.getCount()==0){
			ContentValues cv=new ContentValues();
			cv.put("c_id", info.ContentNo);
			cv.put("s_id", Page);
			cv.put("note", text);
			cv.put("title", Title);
			cv.put("i_id", Page);
			cv.put("inContent", 1);
			long i=db.insert("tbl_cNotes", null, cv);
			Note n=new Note();
			n.Text=text;
			n.Title=Title;
			n.id=i;
			// Notes on page 0 get no flag in the array.
			if(Page!=0)
				Notes[Page]=true;
		}else{
			// note text and title are bound as parameters
			String s="UPDATE tbl_cNotes SET note = ?,  title=? ";
			// The update always targets the row by ID, even when the lookup above matched by page,
			// so callers updating by page must also pass that note's ID.
			s+="WHERE id="+Integer.toString(ID);
			try{
			db.execSQL(s, new Object[]{text, Title});
			}catch (Exception e) {}
		}
		c.close();
		cn.close();
		db.close();
	}
	
	
	/**
	 * Returns the note whose row id is ID, or null when there is none; both Page and contentID are
	 * taken from s_id.
	 */
	public static Note getNoteID(int ID){
		Note n=null;
		cNotes cn=new cNotes(Tools.context);
		SQLiteDatabase db=cn.getReadableDatabase();
		Cursor c=db.rawQuery("SELECT id, i_id, title, note, s_id FROM tbl_cNotes WHERE id="+Integer.toString(ID),null);
		c.moveToFirst();
		int len=c.getCount();
		if(len==0){
		db.close();
		cn.close();
		c.close();
		}else{
		n=new Note();
		// The cursor is never advanced inside the loop, so with several matches every field comes
		// from the first row.
		for(int i=0;i<len;i++){
			n.Text=c.getString(3);
			n.Title=c.getString(2);
			n.contentID=c.getInt(4);
			n.id=c.getInt(0);
			n.inContent=false;
			n.Page=c.getInt(4);
		}
		db.close();
		c.close();
		cn.close();
		}
		return n; 
	}
	
	/**
	 * Works like getNoteID but matches on i_id, the page column.
	 */
	public static Note getNotePage(int Page){
		Note n=null;
		cNotes cn=new cNotes(Tools.context);
		SQLiteDatabase db=cn.getReadableDatabase();
		Cursor c=db.rawQuery("SELECT id, i_id, title, note, s_id FROM tbl_cNotes WHERE i_id="+Integer.toString(Page),null);
		c.moveToFirst();
		int len=c.getCount();
		if(len==0){
		db.close();
		cn.close();
		c.close();
		}else{
		n=new Note();
		for(int i=0;i<len;i++){
			n.Text=c.getString(3);
			n.Title=c.getString(2);
			n.contentID=c.getInt(4);
			n.id=c.getInt(0);
			n.inContent=false;
			n.Page=c.getInt(4);
		}
		db.close();
		c.close();
		cn.close();
		}
		return n; 
	}
	
}
