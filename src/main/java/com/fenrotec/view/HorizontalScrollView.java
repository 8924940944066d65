/*
 * Turns the platform view's scrolling off with one flag. While isFirstPage is set, both touch
 * methods return false without asking the parent class, so no drag moves the content.
 */
package com.fenrotec.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The sideways-scrolling container of a community page. The first page is not moved sideways.
 */
public class HorizontalScrollView extends android.widget.HorizontalScrollView {

	private boolean isFirstPage = false;

	public HorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIsFirstPage(boolean isFirstPage) {
		this.isFirstPage = isFirstPage;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Not intercepting leaves every touch to the child views, so a first page's own content
		// still reacts.
		return !isFirstPage && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !isFirstPage && super.onTouchEvent(ev);
	}
}
