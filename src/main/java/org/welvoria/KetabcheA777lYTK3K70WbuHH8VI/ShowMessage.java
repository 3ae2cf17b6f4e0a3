/*
 * Keeps a message text and a title and shows them in an ErrorDialog on show, with hide closing it.
 * Both methods are synchronized, so mIsShowing and the dialog references change together.
 */
package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

public class ShowMessage {
    private String Text="";
    private String Title="";
	private Context mContext = null;
	private LayoutInflater mLayoutInflater = null;
	private PopupWindow mPopupWindow = null;
	private ErrorDialog mDialog = null;
	private boolean mIsShowing = false;
	int Width=100;

	public ShowMessage(String text,String title,Context context,
			LayoutInflater layoutInflater) {
		mContext = context;
		mLayoutInflater = layoutInflater;
		Text=text;
		Title=title;
	}

	public boolean isShowing()
	{
		return mIsShowing;
	}
	public void setText(String Text)
	{
		this.Text=Text;
	}
	
	public void setWidth(int w)
	{
		this.Width=w;
	}
	
	public void setTitle(String Title)
	{
		this.Title=Title;
	}
	/**
	 * Text and Title are read when show is called, so setText and setTitle must come first. The
	 * view argument is not used, and every call builds a new dialog that replaces mDialog.
	 */
	public synchronized void show (View v) 
	{
		mIsShowing = true;
		ErrorDialog err=new ErrorDialog(mContext,Title);
		err.setMessage(Text);
		err.show();
		mDialog = err;
	}
	
	/**
	 *	Closes the currently open popup window 
	 */
	public synchronized void hide () 
	{
		mIsShowing = false;
		if( mPopupWindow != null )
			{
				mPopupWindow.dismiss();
				mPopupWindow = null;
			}
		// The dialog that show opened is closed as well.
		if( mDialog != null )
		{
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
