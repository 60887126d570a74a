/*
 * Reacts to an Optional user. When it is empty, it drops the main screen's per-user state and
 * opens the two-factor login screen; a present user is ignored. It calls setAdapter on a view, so
 * it has to run on the UI thread.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import android.content.Intent;

import fi.bralarel.lemonaid.activity.login.LoginTwoFactorActivity;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

final class OnUserLoggedOutConsumer implements Consumer<Optional<FirebaseUser>> {

	private final MainActivity activity;

	OnUserLoggedOutConsumer(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Optional<FirebaseUser> u) {
		if (u.isEmpty()) {
			// User has logged out
			activity.viewPager.setAdapter(null);
			activity.recyclingPool.clear();
			// A null currentUserUid makes UserPaymentMethodsCombiner treat the next non-empty user
			// as changed, so that user's data gets reloaded.
			activity.currentUserUid = null;

			// Start new activity
			Intent intent = new Intent(activity, LoginTwoFactorActivity.class);
			// REORDER_TO_FRONT brings an existing login activity instance to the top instead of
			// starting a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			activity.startActivity(intent);
		}
	}
}
