/*
 * Builds an AlertDialog over an adapter of icon items. addItem puts each entry into that single
 * adapter. createMenu wraps the adapter in a dialog, and a tap looks up the item at the tapped
 * position and hands its actionTag to the listener. Both a tap and a cancel close the dialog
 * through the parent activity's dismissDialog with the stored dialogId. That id therefore has to
 * be the same one the activity passes to showDialog.
 */
package org.welvoria.Tools;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.welvoria.book.info;

/**
 * A dialog listing icon and title rows. The parent activity creates it from onCreateDialog and
 * shows it with showDialog(dialogId), so the same Dialog is shown again on every later call. A tap
 * reports the item's action id to the listener and closes the dialog.
 */
public class IconContextMenu {

	/**
	 * Receives the actionTag given to addItem, not the position of the row.
	 */
	public interface IconContextMenuOnClickListener {
		public abstract void onClick(int menuId);
	}

	private Activity parentActivity = null;
	/**
	 * Used for every dismissal, so it has to equal the id under which the parent creates and shows
	 * this dialog.
	 */
	private int dialogId = 0;
	private IconMenuAdapter menuAdapter = null;
	private IconContextMenuOnClickListener clickHandler = null;

	public IconContextMenu(Activity parent, int id) {
		parentActivity = parent;
		dialogId = id;
		menuAdapter = new IconMenuAdapter();
	}

	/**
	 * The drawable is fetched from res at once, when the item is added, not when the row is drawn.
	 */
	public void addItem(Resources res, CharSequence title, int imageResourceId, int actionTag) {
		menuAdapter.addItem(new IconContextMenuItem(res, title, imageResourceId, actionTag));
	}

	/**
	 * The listener may stay null; a tap then only closes the dialog.
	 */
	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	public Dialog createMenu(String menuTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(parentActivity);
		builder.setTitle(menuTitle);
		builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the row position, so the item's actionTag decides what the listener is
				// told.
				IconContextMenuItem item = (IconContextMenuItem) menuAdapter.getItem(which);
				if (clickHandler != null)
					clickHandler.onClick(item.actionTag);
				// Dismissing through the activity, not the dialog, keeps the activity's
				// managed-dialog record in step, so a later showDialog shows the same Dialog
				// again.
				parentActivity.dismissDialog(dialogId);
			}
		});
		AlertDialog dialog = builder.create();
		// Cancelling, by BACK or a touch outside, goes through dismissDialog just as a tap does.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				parentActivity.dismissDialog(dialogId);
			}
		});
		return dialog;
	}

	/**
	 * Rows are built in code: a TextView in Tools.face with the icon beside the title, on the
	 * right for right-to-left books and on the left otherwise.
	 */
	private class IconMenuAdapter extends BaseAdapter {
		private ArrayList<IconContextMenuItem> mItems = new ArrayList<IconContextMenuItem>();

		public void addItem(IconContextMenuItem menuItem) {
			mItems.add(menuItem);
		}

		public int getCount() {
			return mItems.size();
		}

		public Object getItem(int position) {
			return mItems.get(position);
		}

		/**
		 * The row id is the actionTag, so two items with the same tag get the same id.
		 */
		public long getItemId(int position) {
			return mItems.get(position).actionTag;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			IconContextMenuItem item = mItems.get(position);
			// A new TextView is built for every row; convertView is never reused.
			TextView textView = new TextView(parent.getContext());
			// Ten dp, converted to pixels, serves as both the padding and the gap between icon and
			// title.
			int padding = Tools.ConvertDPToPixel(10);
			textView.setPadding(padding, padding, padding, padding);
			textView.setTypeface(Tools.face);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			textView.setText(item.text);
			textView.setCompoundDrawablePadding(padding);
			// The side of the icon and the text gravity both follow info.isRTL.
			if (info.isRTL)
			{
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
				textView.setCompoundDrawablesWithIntrinsicBounds(null, null, item.image, null);
			}
			else
			{
				textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
				textView.setCompoundDrawablesWithIntrinsicBounds(item.image, null, null, null);
			}
			return textView;
		}
	}

	private class IconContextMenuItem {
		public final CharSequence text;
		public final Drawable image;
		public final int actionTag;

		public IconContextMenuItem(Resources res, CharSequence title, int imageResourceId, int actionTag) {
			text = title;
			image = res.getDrawable(imageResourceId);
			this.actionTag = actionTag;
		}
	}
}
