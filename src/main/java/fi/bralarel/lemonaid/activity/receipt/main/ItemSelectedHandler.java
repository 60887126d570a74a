package fi.bralarel.lemonaid.activity.receipt.main;

import fi.bralarel.lemonaid.activity.receipt.main.pager.ListViewHolder;

/**
 * Holds only the activity; it overrides no listener method.
 */
final class ItemSelectedHandler implements ListViewHolder.ItemSelectedListener {

	private final MainActivity activity;

	ItemSelectedHandler(MainActivity activity) {
		this.activity = activity;
	}
}
