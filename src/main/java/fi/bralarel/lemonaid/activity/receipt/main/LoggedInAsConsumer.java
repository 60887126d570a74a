/*
 * Writes the user id from the Optional into the activity's loggedInAsText view, or sets the view
 * to an empty string when the Optional is empty.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

final class LoggedInAsConsumer implements Consumer<Optional<String>> {

	private final MainActivity activity;

	LoggedInAsConsumer(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Optional<String> userId) {
		if (userId.isEmpty()) {
			activity.loggedInAsText.setText("");
		} else {
			activity.loggedInAsText.setText(userId.get());
		}
	}
}
