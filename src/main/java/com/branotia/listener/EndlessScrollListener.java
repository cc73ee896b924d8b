package com.branotia.listener;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

/**
 * Scroll listener for paged lists: asks for the next page when the list nears its end, once per
 * page, and slides the footer bar out while scrolling down and back in while scrolling up.
 * Page 1 is loaded by the screen itself, so the first page asked for is 2.
 */
public abstract class EndlessScrollListener implements AbsListView.OnScrollListener {

	/**
	 * Rows still below the visible ones when the next page is asked for.
	 */
	private int visibleThreshold = 5;
	/**
	 * Last page known to be in the list; the first growth of the list makes it 1.
	 */
	private int currentPage = 0;
	/**
	 * Row count when the last page arrived; only growth past it ends loading.
	 */
	private int previousTotalItemCount = 0;
	/**
	 * True while a page is on its way; it ends when the list grows. A page that adds nothing
	 * leaves it true, so no further page is asked for.
	 */
	private boolean loading = true;

	private View footer;
	/**
	 * First visible row at the previous call, compared to tell the scroll direction.
	 */
	private int mLastFirstVisibleItem;
	/**
	 * 1 when the footer was last hidden, 0 when it was last shown; 3 is neither, so the first
	 * move either way slides it.
	 */
	private int ScrollType = 3;

	public EndlessScrollListener(View footer) {
		this.footer = footer;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		slideFooter(firstVisibleItem);

		// a shorter list means it was filled again from page 1
		if (totalItemCount < previousTotalItemCount) {
			currentPage = 0;
			previousTotalItemCount = 0;
			loading = true;
		}
		if (loading && totalItemCount > previousTotalItemCount) {
			loading = false;
			previousTotalItemCount = totalItemCount;
			currentPage++;
		}
		// Example: row 6 first, 10 visible, threshold 5, 20 rows: 6 + 10 + 5 = 21 >= 20, so the
		// next page is asked for.
		if (!loading && firstVisibleItem + visibleItemCount + visibleThreshold >= totalItemCount) {
			loading = true;
			// Loading is set first, so scroll calls made before the page arrives do not ask again.
			onLoadMore(currentPage + 1, totalItemCount);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Called with the number of the page to load next and the list's current row count.
	 */
	public abstract void onLoadMore(int page, int totalItemsCount);

	private void slideFooter(int firstVisibleItem) {
		if (firstVisibleItem > mLastFirstVisibleItem && ScrollType != 1) {
			// slides down by its own height, then is gone
			TranslateAnimation hide = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			hide.setDuration(500);
			hide.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					footer.setVisibility(View.GONE);
				}
			});
			footer.startAnimation(hide);
			ScrollType = 1;
		} else if (firstVisibleItem < mLastFirstVisibleItem && ScrollType != 0) {
			// made visible first, since a gone view does not run its animation
			footer.setVisibility(View.VISIBLE);
			TranslateAnimation show = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			show.setDuration(500);
			footer.startAnimation(show);
			ScrollType = 0;
		}
		mLastFirstVisibleItem = firstVisibleItem;
	}
}
