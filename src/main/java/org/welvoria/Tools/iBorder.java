/*
 * Holds four edge bitmaps and per-edge indents for a frame around content of the width and height
 * given at construction. Each indent getter returns its stored field while any edge bitmap is
 * null.
 */
package org.welvoria.Tools;

import android.graphics.Bitmap;

public class iBorder
{
	
	public Bitmap Right;
	
	public Bitmap Left;
	public Bitmap Top;
	public Bitmap Bottom;
    public int Width=240;
	public int Height=320;
	public int sWidth=240;
	public int sHeight=320;
	public int LeftIndent=0;
	public int RightIndent=0;
	public int TopIndent=0;
	public int BottomIndent=0;
	
	public iBorder(int w,int h)
	{
		Width=w;
		Height=h;
	}
	public boolean LoadBorder(String strBorder)
	{
		boolean tag=false;
		
		try{	
			System.gc();
			System.gc();

			tag=true;
		}catch(Exception e){}

		return tag;
	}
	
	public boolean haveBorder()
	{
		// Each indent getter checks this first, so no bitmap size is read while an edge is
		// missing.
		return (Left!=null && Right!=null && Top!=null && Bottom!=null);
	}
	public int getLeftIndent()
	{
		if(!haveBorder()) return LeftIndent;
		// A zero indent falls back to the bitmap's own size: a left bitmap 12 pixels wide gives
		// 12, while a stored indent of 8 is returned as 8.
		if(LeftIndent==0)
			return Left.getWidth();
		else
			return LeftIndent;
	}
	public int getRightIndent()
	{
		if(!haveBorder()) return RightIndent;
		if(RightIndent==0)
			return Right.getWidth();
		else
			return RightIndent;
	}
	public int getTopIndent()
	{
		if(!haveBorder()) return TopIndent;
		if(TopIndent==0)
			return Top.getHeight();
		else
			return TopIndent;
	}
	public int getBottomIndent()
	{
		if(!haveBorder()) return BottomIndent;
		if(BottomIndent==0)
			return Bottom.getHeight();
		else
			return BottomIndent;
	}
}
