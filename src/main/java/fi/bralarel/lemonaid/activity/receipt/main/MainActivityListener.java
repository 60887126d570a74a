package fi.bralarel.lemonaid.activity.receipt.main;

import fi.bralarel.lemonaid.activity.receipt.main.pager.ListViewHolder;

/**
 * Holds only the activity; it overrides no listener method. Row clicks reach the activity
 * through this field.
 */
public final class MainActivityListener implements ListViewHolder.ItemSelectedListener {

	public final MainActivity activity;

	MainActivityListener(MainActivity activity) {
		this.activity = activity;
	}
}
