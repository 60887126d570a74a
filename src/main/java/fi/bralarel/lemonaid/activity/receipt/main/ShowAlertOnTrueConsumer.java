package fi.bralarel.lemonaid.activity.receipt.main;

import androidx.appcompat.app.AlertDialog;

import fi.bralarel.lemonaid.R;

import io.reactivex.rxjava3.functions.Consumer;

final class ShowAlertOnTrueConsumer implements Consumer<Boolean> {

	private final MainActivity activity;

	ShowAlertOnTrueConsumer(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void accept(Boolean showNag) {
		// Only true shows the alert (the version nag) and false does nothing; unboxing a null Boolean
		// would throw.
		if (showNag) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(activity);

			dialog.setTitle(activity.getString(R.string.item_deleted_title));
			dialog.setMessage(activity.getString(R.string.item_deleted_text));

			// A null listener makes this button only dismiss.
			dialog.setNeutralButton(activity.getString(R.string.main_delete_item_neutral), null);

			dialog.setIcon(android.R.drawable.ic_dialog_alert);

			dialog.show();
		}
	}
}
