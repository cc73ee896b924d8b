// Stands in for the HListView library (it.sephiroth.android.library.widget), which no registry serves.
// Only what the app uses: the base of HListView and the LayoutParams its item views carry.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * Horizontally scrolling base of HListView.
 */
public abstract class AbsHListView extends HorizontalScrollView {

	public AbsHListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Size an item view asks for in the list.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
