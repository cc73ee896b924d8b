/*
 * Draws one outlined circle per page of the attached pager, stacked top to bottom, and fills the
 * one for the page the pager shows. It makes itself the pager's page listener and passes each
 * callback on to an optional second listener. Its size comes from the adapter's count, so
 * notifyDataSetChanged must be called when that count changes.
 */
package com.branotia.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Column of circles for the product image pager, one per image, the shown one filled. The
 * current item is a number the product screen keeps here and shifts as its outer pager turns; it
 * moves no pager.
 */
public class CirclePageIndicator_ProductDetail extends View implements PageIndicator {

	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	private int mCurrentPage;
	private float mRadius;
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CirclePageIndicator_ProductDetail(Context context) {
		this(context, null);
	}

	public CirclePageIndicator_ProductDetail(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// A 3dp radius in pixels: at density 2 it is 6 px, and the stroke set below is 2 px.
		mRadius = 3 * density;
		mPaintFill.setStyle(Paint.Style.FILL);
		mPaintFill.setColor(Color.DKGRAY);
		mPaintStroke.setStyle(Paint.Style.STROKE);
		mPaintStroke.setColor(Color.GRAY);
		mPaintStroke.setStrokeWidth(density);
	}

	@Override
	public void setViewPager(ViewPager view) {
		mViewPager = view;
		// This replaces any page listener the pager had; an earlier listener keeps getting
		// callbacks only if it is passed to setOnPageChangeListener.
		mViewPager.setOnPageChangeListener(this);
		// A new layout is needed because the height depends on the new pager's page count.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		// Stores the position only; the pager is not moved.
		setCurrentItem(initialPosition);
	}

	/**
	 * Follows the image pager. The outer pager keeps the page listener the screen gave it.
	 */
	@Override
	public void setViewPager(VerticalViewPager images, VerticalViewPager outer) {
		setViewPager(images);
	}

	@Override
	public void setCurrentItem(int item) {
		// The stored number is only reported back by getCurrentItem; onDraw takes the filled
		// circle from the pager itself.
		mCurrentPage = item;
		invalidate();
	}

	public int getCurrentItem() {
		return mCurrentPage;
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// This listener gets every pager callback after this view has handled it.
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// Redraws first so the filled circle moves to the new page, then tells the listener.
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	private int getCount() {
		// Zero without a pager or adapter, so onMeasure asks only for the padding height and
		// onDraw draws nothing.
		if (mViewPager == null || mViewPager.getAdapter() == null) {
			return 0;
		}
		return mViewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// One circle plus its stroke on each side: at density 2 that is 12 + 4 = 16 px, plus
		// padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + 2 * mRadius + 2 * mPaintStroke.getStrokeWidth());
		// Each page takes four radii, a diameter plus an equal gap: 5 pages at density 2 need 5 *
		// 4 * 6 = 120 px, plus padding.
		int height = (int) (getPaddingTop() + getPaddingBottom() + count * 4 * mRadius);
		// resolveSize keeps the wanted size unless the parent's spec is exact or smaller.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		// The early return also keeps mViewPager from being read while it is null, since a null
		// pager gives a count of 0.
		if (count == 0) {
			return;
		}
		// Horizontal centre of the space inside the padding.
		float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		// The first centre sits two radii down, leaving one radius of space above the first
		// circle; the last circle then leaves one radius below it.
		float top = getPaddingTop() + 2 * mRadius;
		int shown = mViewPager.getCurrentItem();
		for (int i = 0; i < count; i++) {
			float cy = top + i * 4 * mRadius;
			// The fill is drawn before the outline, so the outline is painted over it and stays
			// visible.
			if (i == shown) {
				canvas.drawCircle(cx, cy, mRadius, mPaintFill);
			}
			canvas.drawCircle(cx, cy, mRadius, mPaintStroke);
		}
	}
}
