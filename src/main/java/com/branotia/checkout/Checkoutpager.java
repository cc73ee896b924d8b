/*
 * Hosts the checkout as a stack of step fragments inside one frame, above a horizontal header of
 * five step names that highlights the current step. The first step is BillingAddress1 or
 * GuestBillingAddress, chosen by the login flag, and each step pushes the next one through
 * addChildFragment. The steps share this fragment's manager, so the back stack also holds the
 * checkout's own entry. A back stack listener turns the entry count into the highlighted step and
 * closes the checkout once only its own entry is left. Tapping an earlier header step pops the
 * entries above it.
 */
package com.branotia.checkout;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.branotia.NavigationDrawer;
import com.branotia.R;
import com.branotia.volley.AppController;

import it.sephiroth.android.library.widget.HListView;

import java.util.List;

public class Checkoutpager extends Fragment implements View.OnClickListener {

	private String TAG = Checkoutpager.class.getSimpleName();
	private HeaderAdapter adapter;
	private NavigationDrawer context;
	private FragmentManager fragmentManager;
	private FrameLayout flfragment;
	private FragmentManager.OnBackStackChangedListener backStackListener;
	private static final String comments = null;
	private static final String SelectedPaymentMethod = null;

	public Checkoutpager(NavigationDrawer context) {
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.layout_checkout_pager1, container,
				false);

		HListView lvHeader = (HListView) v.findViewById(R.id.lv_checkout_header);
		// The adapter must exist before the first step is built, because the BillingAddress1
		// constructor calls updateHederStep(0), which uses it.
		adapter = new HeaderAdapter();
		lvHeader.setAdapter(adapter);
		context.setBackIcon(View.GONE);
		context.setTitle("Checkout");
		context.setBackIcon(View.VISIBLE);
		flfragment = (FrameLayout) v.findViewById(R.id.fl_fragment);

		fragmentManager = getFragmentManager();

		if (AppController.getInstance().isLogin)
			addChildFragment(new BillingAddress1(this), "BillingAdddress");
		else
			addChildFragment(new GuestBillingAddress(this),
					"GuestBillingAddress");
		fragmentManager
				.removeOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {

					@Override
					public void onBackStackChanged() {
						Log.d(TAG,
								"removeOnBackStack : Fragment count : "
										+ fragmentManager
												.getBackStackEntryCount());
					}
				});
		fragmentManager
				.addOnBackStackChangedListener(backStackListener = new FragmentManager.OnBackStackChangedListener() {
					// The count seen last: when the checkout opens, its own entry is reported
					// before its first step is added.
					private int lastCount;

					@Override
					public void onBackStackChanged() {
						Log.d(TAG,
								"addOnBackStack: Fragment count : "
										+ fragmentManager
												.getBackStackEntryCount());
						Log.d(TAG, "sel Pos" + adapter.getSelectedFragmnetPos());
						// Two entries below the steps are subtracted. A count of 2 (the checkout
						// plus Billing) highlights step 0, a count of 4 highlights step 2, and a
						// count of 1 gives -1, which matches no header row.
						updateHederStep(fragmentManager.getBackStackEntryCount() - 2);
						// Only the checkout itself is left after a step was popped: leave the
						// checkout too
						if (fragmentManager.getBackStackEntryCount() == 1 && lastCount > 1) {
							// This pops the checkout's own entry from the drawer activity's
							// manager. The check on lastCount keeps it from firing when the count
							// first reaches 1 as the checkout opens.
							context.fragmentManager.popBackStack();

						}
						lastCount = fragmentManager.getBackStackEntryCount();
					}
				});

		return v;
	}

	@Override
	public void onDestroyView() {
		// The listener is removed so that a destroyed view no longer reacts to back stack changes
		// or touches the old header adapter.
		fragmentManager.removeOnBackStackChangedListener(backStackListener);
		super.onDestroyView();
	}

	/**
	 * Each step is added on top of the earlier ones, not in place of them, and goes on the back
	 * stack so back returns to the previous step. Steps are added from request replies, which may
	 * come after the activity saved its state.
	 */
	public void addChildFragment(Fragment fragment, String tag) {
		Log.d(tag, "addChildFragment");
		FragmentTransaction t = fragmentManager.beginTransaction();
		t.add(flfragment.getId(), fragment, tag);
		t.addToBackStack(null);
		t.commitAllowingStateLoss();
		Log.d("addChildFragment", "Fragment count : "
				+ fragmentManager.getBackStackEntryCount());
	}

	/**
	 * Called by the steps and by the back stack listener, and it works only after onCreateView has
	 * set the adapter.
	 */
	public void updateHederStep(int pos) {
		adapter.UpdateStep(pos);
	}

	/**
	 * Pops the top entry, which is the current step, and shows the step beneath it.
	 */
	public void finishCurrentFragment() {
		fragmentManager.popBackStack();
	}

	private class HeaderAdapter extends BaseAdapter {

		private final String[] CONTENT = { "  Billing ", "  Shipping  ",
				"  Delivery  ", "  Payment  ", "  Conform Order " };

		private int SelectedItem = 0;

		@Override
		public int getCount() {
			return CONTENT.length;
		}

		public void UpdateStep(int pos) {
			SelectedItem = pos;
			notifyDataSetChanged();
		}

		private int getSelectedFragmnetPos() {
			return SelectedItem;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Each header cell is inflated fresh, and only the cell whose position equals
			// SelectedItem makes its white line visible.
			View v = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.layout_checkout_header, null, false);
			TextView tvStepName = (TextView) v.findViewById(R.id.tv_StepName);

			tvStepName.setText(CONTENT[position]);
			if (position == SelectedItem)
				v.findViewById(R.id.white_line).setVisibility(View.VISIBLE);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(TAG, "onclick");

					// Only steps before the current one can be reopened
					if (position < SelectedItem) {

						// The highlight moves at once. The back stack listener sets it again from
						// the entry count once the pops have run.
						SelectedItem = position;
						callFragmentByPos(position);
						notifyDataSetChanged();
					}
				}
			});
			return v;
		}
	}

	/**
	 * Builds a fresh fragment for the tapped step, choosing between the signed-in and guest
	 * variants for steps 0 and 1. A position outside 0 to 4 leaves fragment null, so nothing
	 * happens.
	 */
	private void callFragmentByPos(int pos) {
		Fragment fragment = null;
		String TAG = "";
		switch (pos) {
		case 0:
			if (AppController.getInstance().isLogin) {
				fragment = new BillingAddress1(this);
			} else {
				fragment = new GuestBillingAddress(this);
			}
			break;
		case 1:
			if (AppController.getInstance().isLogin) {
				fragment = new ShippingAddressList(this);
				Log.d(TAG, "Shipping address ");
			} else {

				fragment = new GuestShippingAddress(this);
				Log.d(TAG, "Guest Shipping address ");
			}
			break;
		case 2:
			fragment = new Delivermethod1(this);
			Log.d(TAG, "Delivermethod1 ");

			break;
		case 3:
			fragment = new PaymentMethodList(this);
			Log.d(TAG, "PaymentMethod List ");
			break;
		case 4:
			fragment = new ConfirmOrder(this);
			Log.d(TAG, "Conform order ");
			break;

		default:
			break;
		}

		if (fragment != null)
			addChildFragmentFromHeader(fragment, TAG, pos);

	}

	// Pops the back stack entries above the chosen step
	public void addChildFragmentFromHeader(Fragment fragment, String tag,
			int pos) {

		// popBackStack is asynchronous, so the list does not shrink during the loop and there is
		// one pop for each tagged fragment from index pos + 2 onward. For example, with pos 1 and
		// five fragments, indexes 3 and 4 give up to two pops.
		List<Fragment> fragmentList = fragmentManager.getFragments();

		for (int i = pos + 2; i < fragmentList.size(); i++) {

			if (fragmentList.get(i) != null && fragmentList.get(i).getTag() != null) {

				fragmentManager.popBackStack();
			}
		}

	}

	@Override
	public void onClick(View v) {
	}
}
