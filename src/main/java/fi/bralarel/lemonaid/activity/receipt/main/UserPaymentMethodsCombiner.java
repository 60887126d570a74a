/*
 * Combines the latest user and payment-method list, and reloads the main screen only when one of
 * them differs from what MainActivity has cached. The cache is the activity's currentUserUid and
 * pms fields. On a change it updates both fields, clears the recycling pool, and calls reloadData.
 * The returned empty string carries no data.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.BiFunction;

import java.util.List;

final class UserPaymentMethodsCombiner implements BiFunction<Optional<FirebaseUser>, Optional<List<FirebasePaymentMethod>>, String> {

	private final MainActivity activity;

	UserPaymentMethodsCombiner(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public String apply(Optional<FirebaseUser> user, Optional<List<FirebasePaymentMethod>> pmOpt) {
		// If either Optional is empty, nothing is compared and no state changes.
		if (user.isNotEmpty() && pmOpt.isNotEmpty()) {
			boolean changed = false;
			FirebaseUser u = user.get();
			// A null cached uid, as left after logout, or a different user key counts as a change
			// without looking at the lists.
			if (activity.currentUserUid == null || !activity.currentUserUid.equals(u.key)) {
				changed = true;
			} else {
				// Same user as before, so compare the payment methods one by one
				List<FirebasePaymentMethod> list1 = pmOpt.get();
				List<FirebasePaymentMethod> list2 = activity.pms;
				// Both lists null counts as unchanged, and exactly one null counts as a change.
				if (list1 == null || list2 == null) {
					if ((list1 == null && list2 != null) || (list1 != null && list2 == null)) {
						changed = true;
					}
				} else {
					if (list1.size() != list2.size()) {
						changed = true;
					} else {
						// Lists are compared index by index with equals, so order matters: [A, B]
						// against [B, A] already differs at k = 0.
						for (int k = 0; k < list1.size(); k++) {
							FirebasePaymentMethod item1 = list1.get(k);
							FirebasePaymentMethod item2 = list2.get(k);
							if (!item1.equals(item2)) {
								changed = true;
								break;
							}
						}
					}
				}
			}

			if (changed) {
				// The cache is updated before reloadData, so a repeat emission with the same user
				// and list is treated as unchanged.
				activity.currentUserUid = u.key;
				activity.recyclingPool.clear();
				activity.pms = pmOpt.get();
				activity.reloadData(pmOpt.get());
			}
		}
		return "";
	}
}
