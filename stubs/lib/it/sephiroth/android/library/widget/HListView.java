// Stands in for the HListView library (it.sephiroth.android.library.widget), which no registry serves.
// Only what the app uses: a horizontal list showing every view of its adapter.
package it.sephiroth.android.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * Lays out all of the adapter's views in one scrolling row and builds them again whenever the
 * adapter reports a change. Item views keep the width and height of their LayoutParams.
 */
public class HListView extends AbsHListView {

	private final LinearLayout mRow;
	private ListAdapter mAdapter;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}

		@Override
		public void onInvalidated() {
			fillRow();
		}
	};

	public HListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		fillRow();
	}

	private void fillRow() {
		mRow.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		// Builds every item view at once and never reuses one, unlike the library, which recycles
		// views.
		for (int i = 0; i < mAdapter.getCount(); i++) {
			// addView turns other LayoutParams into LinearLayout ones of the same width and height
			mRow.addView(mAdapter.getView(i, null, mRow));
		}
	}
}
