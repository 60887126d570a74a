/*
 * Click handler that shows a confirmation dialog before signing out of Firebase Auth. Confirming
 * closes the drawer and then calls signOut. Cancel has a null listener, so it only dismisses the
 * dialog.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import fi.bralarel.lemonaid.R;

final class LogoutDialogOnClickListener implements View.OnClickListener {

	private final MainActivity activity;

	LogoutDialogOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(activity.getString(R.string.logout_dialog_title));
		builder.setMessage(activity.getString(R.string.logout_dialog_text));

		// The confirm action sits on the negative button slot, and the drawer closes before
		// signOut runs.
		builder.setNegativeButton(activity.getString(R.string.logout_dialog_confirm), (d, w) -> {
			activity.closeDrawer();
			FirebaseAuth.getInstance().signOut();
		});

		builder.setNeutralButton(activity.getString(R.string.cancel), null);

		builder.setIcon(android.R.drawable.ic_dialog_info);

		builder.show();
	}
}
