package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TableLayout;
import android.widget.TableRow;

import java.util.ArrayList;
import java.util.List;

import org.welvoria.Tools.Tools;
import org.welvoria.Tools.iTextView;

/**
 * Popup menu opened from the MENU key. The items are laid out in rows of N, N being the count
 * set for the current orientation, over the bottom of the window. The popup does not take focus,
 * so MENU and BACK still reach the activity, which toggles and closes it.
 */
public class CustomMenu {

	public static interface OnMenuItemSelectedListener {
		public void MenuItemSelectedEvent(CustomMenuItem selection);
	}

	private Context mContext = null;
	private OnMenuItemSelectedListener mListener = null;
	private LayoutInflater mLayoutInflater = null;
	private PopupWindow mPopupWindow = null;
	private boolean mIsShowing = false;
	private boolean mHideOnSelect = true;
	private int mItemsPerLineInPortraitOrientation = 3;
	private int mItemsPerLineInLandscapeOrientation = 3;
	private List<CustomMenuItem> mMenuItems = new ArrayList<CustomMenuItem>();

	public CustomMenu(Context context, OnMenuItemSelectedListener listener,
			LayoutInflater layoutInflater) {
		mContext = context;
		mListener = listener;
		mLayoutInflater = layoutInflater;
	}

	public boolean isShowing()
	{
		return mIsShowing;
	}

	public void setHideOnSelect(boolean doHideOnSelect)
	{
		mHideOnSelect = doHideOnSelect;
	}

	public void setItemsPerLineInPortraitOrientation(int count)
	{
		mItemsPerLineInPortraitOrientation = count;
	}

	public void setItemsPerLineInLandscapeOrientation(int count)
	{
		mItemsPerLineInLandscapeOrientation = count;
	}

	public synchronized void setMenuItems(List<CustomMenuItem> items)
	{
		mMenuItems = items;
	}

	/**
	 * v only supplies the window token; the popup is placed at the bottom of the window whatever
	 * the position of v.
	 */
	public synchronized void show(View v)
	{
		mIsShowing = true;
		int itemsPerLine = mItemsPerLineInPortraitOrientation;
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			itemsPerLine = mItemsPerLineInLandscapeOrientation;
		// Each item takes an equal share of the screen width, e.g. 480 px and 4 a line gives 120.
		int itemWidth = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay().getWidth() / itemsPerLine;

		View mView = mLayoutInflater.inflate(R.layout.custom_menu, null);
		TableLayout table = (TableLayout) mView.findViewById(R.id.custom_menu_table);
		TableRow tr = null;
		for (int i = 0; i < mMenuItems.size(); i++)
		{
			if (i % itemsPerLine == 0)
			{
				tr = new TableRow(mContext);
				table.addView(tr);
			}
			final CustomMenuItem cmi = mMenuItems.get(i);
			View itemLayout = mLayoutInflater.inflate(R.layout.custom_menu_item, tr, false);
			itemLayout.getLayoutParams().width = itemWidth;
			ImageView img = (ImageView) itemLayout.findViewById(R.id.custom_menu_item_icon);
			img.setImageResource(cmi.getImageResourceId());
			iTextView tv = (iTextView) itemLayout.findViewById(R.id.lblCaption);
			tv.Font = "whoma";
			tv.setTypeface(Tools.face);
			tv.setText(cmi.getCaption());
			View click = itemLayout.findViewById(R.id.llcustom_menu_item);
			click.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					if (mHideOnSelect)
						hide();
					mListener.MenuItemSelectedEvent(cmi);
				}
			});
			tr.addView(itemLayout);
		}

		mPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// Dismissal by any other route (e.g. the activity going away) also clears the flag.
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				mIsShowing = false;
			}
		});
		mPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	/**
	 *	Closes the currently open popup window 
	 */
	public synchronized void hide()
	{
		mIsShowing = false;
		if (mPopupWindow != null)
		{
			mPopupWindow.dismiss();
			mPopupWindow = null;
		}
	}
}
