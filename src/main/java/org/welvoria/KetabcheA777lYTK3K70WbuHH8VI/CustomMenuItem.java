package org.welvoria.KetabcheA777lYTK3K70WbuHH8VI;

/**
 * One entry of a CustomMenu: an id for the selection handler, an icon and a caption. Enabled
 * starts true; the handlers ignore a selection whose Enabled is false.
 */
public class CustomMenuItem {
	private int mId = 0;
	private int mImageResourceId = 0;
	private String mCaption = "";
	public boolean Enabled = true;

	public CustomMenuItem() {
	}

	public void setId(int id) {
		mId = id;
	}

	public int getId() {
		return mId;
	}

	public void setImageResourceId(int imageResourceId) {
		mImageResourceId = imageResourceId;
	}

	public int getImageResourceId() {
		return mImageResourceId;
	}

	public void setCaption(String caption) {
		mCaption = caption;
	}

	public String getCaption() {
		return mCaption;
	}
}
