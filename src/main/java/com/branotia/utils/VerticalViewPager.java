package com.branotia.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager that pages vertically: each page is moved from the horizontal slot to the vertical
 * one, and touch events reach ViewPager with x and y swapped.
 */
public class VerticalViewPager extends ViewPager {

	/**
	 * When false the pager does not take touches away from its pages; it still pages with touches
	 * that no page uses.
	 */
	private boolean swipeable = true;

	public VerticalViewPager(Context context) {
		super(context);
		init();
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// true draws pages in reverse order; the transformer moves them vertically.
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	public void setSwipeable(boolean swipeable) {
		this.swipeable = swipeable;
	}

	private static class VerticalPageTransformer implements ViewPager.PageTransformer {
		@Override
		public void transformPage(View view, float position) {
			// Pages more than one page away are hidden.
			if (position < -1 || position > 1) {
				view.setAlpha(0);
			} else {
				view.setAlpha(1);
				// undo the horizontal slide and slide by the same fraction vertically
				view.setTranslationX(view.getWidth() * -position);
				view.setTranslationY(position * view.getHeight());
			}
		}
	}

	/**
	 * Maps y onto x and x onto y in proportion to the pager's size.
	 */
	private MotionEvent swapXY(MotionEvent ev) {
		float width = getWidth();
		float height = getHeight();
		// Example: a 400x800 pager maps (100, 400) to (200, 200).
		ev.setLocation((ev.getY() / height) * width, (ev.getX() / width) * height);
		return ev;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!swipeable) {
			return false;
		}
		boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
		// give the pages the event as it was
		swapXY(ev);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The event is left swapped after this handler runs.
		return super.onTouchEvent(swapXY(ev));
	}
}
