/*
 * Closes the drawer and opens ChangePasswordActivity, using REORDER_TO_FRONT so an instance
 * already in the task comes forward instead of being stacked again.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import android.content.Intent;
import android.view.View;

import fi.bralarel.lemonaid.activity.login.ChangePasswordActivity;

final class OpenChangePasswordOnClickListener implements View.OnClickListener {

	private final MainActivity activity;

	OpenChangePasswordOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeDrawer();
		Intent intent = new Intent(activity, ChangePasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
	}
}
