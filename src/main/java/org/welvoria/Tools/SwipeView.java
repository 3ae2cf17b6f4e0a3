package org.welvoria.Tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Horizontal pager. Its children are the pages; they are kept side by side in an inner horizontal
 * LinearLayout, page n starting at n * mPageWidth. On release a drag longer than the swipe
 * threshold moves to the neighbouring page, a shorter one springs back. Mostly vertical moves are
 * left to the children, so lists inside still scroll.
 */
public class SwipeView extends CustomScrollBar {

	public interface OnPageChangedListener {
		public void onPageChanged(int oldPage, int newPage);
	}

	public int SCREEN_WIDTH = 0;
	public int mPageWidth = 0;
	private int mCurrentPage = 0;
	private int mSwipeThreshold = 0;
	private float mDownX = 0;
	private float mDownY = 0;
	private LinearLayout mLinearLayout;
	private OnPageChangedListener mOnPageChangedListener = null;

	public SwipeView(Context context) {
		super(context);
		initSwipeView();
	}

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initSwipeView();
	}

	private void initSwipeView() {
		mLinearLayout = new LinearLayout(getContext());
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// The three-argument form of the superclass does not come back to the overrides below.
		super.addView(mLinearLayout, -1, new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// Children, from XML or code, go into the inner layout as pages.
	@Override
	public void addView(View child) {
		mLinearLayout.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		mLinearLayout.addView(child, index);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		mLinearLayout.addView(child, params);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		mLinearLayout.addView(child, index, params);
	}

	public void setSwipeThreshold(int threshold) {
		mSwipeThreshold = threshold;
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		mOnPageChangedListener = listener;
	}

	public int getCurrentPage() {
		return mCurrentPage;
	}

	private int getPageWidth() {
		if (mPageWidth > 0)
			return mPageWidth;
		return getWidth();
	}

	/**
	 * The page is current at once; the jump itself is posted, so it runs after the first layout
	 * when called from onCreate. The listener is not called.
	 */
	public void scrollToPage(int page) {
		mCurrentPage = page;
		post(new Runnable() {
			public void run() {
				scrollTo(mCurrentPage * getPageWidth(), 0);
			}
		});
	}

	public void smoothScrollToPage(int page) {
		int oldPage = mCurrentPage;
		mCurrentPage = page;
		smoothScrollTo(page * getPageWidth(), 0);
		if (mOnPageChangedListener != null)
			mOnPageChangedListener.onPageChanged(oldPage, page);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		if (actionCode == MotionEvent.ACTION_DOWN)
		{
			mDownX = ev.getX();
			mDownY = ev.getY();
		}
		else if (actionCode == MotionEvent.ACTION_MOVE)
		{
			// A move that is more vertical than horizontal belongs to the list under the finger.
			if (Math.abs(ev.getY() - mDownY) > Math.abs(ev.getX() - mDownX))
				return false;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;
		if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL)
		{
			// The distance dragged is how far the view now lies from the current page.
			int distance = getScrollX() - mCurrentPage * getPageWidth();
			if (distance > mSwipeThreshold && mCurrentPage < mLinearLayout.getChildCount() - 1)
				smoothScrollToPage(mCurrentPage + 1);
			else if (distance < -mSwipeThreshold && mCurrentPage > 0)
				smoothScrollToPage(mCurrentPage - 1);
			else
				smoothScrollTo(mCurrentPage * getPageWidth(), 0);
		}
		return handled;
	}

	// The release is handled in onTouchEvent, so a fling must not carry the view past a page.
	@Override
	public void fling(int velocityX) {
	}
}
