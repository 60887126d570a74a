/*
 * Click handler that asks for confirmation before deleting stored data under the app's files
 * directory. Confirming empties the lemonbase64 folder file by file, passes the lemonimages folder
 * to DeleteFilesProgressDialogTask, and closes the drawer. Cancel has a null listener, so it only
 * dismisses the dialog.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import fi.bralarel.lemonaid.R;

import java.io.File;

final class DeleteDataDialogOnClickListener implements View.OnClickListener {

	private final MainActivity activity;

	DeleteDataDialogOnClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);

		builder.setTitle(activity.getString(R.string.delete_data_dialog_title));
		builder.setMessage(activity.getString(R.string.delete_data_dialog_text));

		// The confirm action uses the negative button slot, and the neutral slot holds Cancel.
		builder.setNegativeButton(activity.getString(R.string.delete_data_dialog_confirm), (d, w) -> {
			File dir = new File(activity.getFilesDir(), "lemonbase64");
			if (dir.exists()) {
				// Delete each file in the directory individually
				File[] files = dir.listFiles();
				if (files != null) {
					for (File f : files) {
						f.delete();
					}
				}
			}

			File dir2 = new File(activity.getFilesDir(), "lemonimages");
			// File.delete removes a directory only when it is already empty; otherwise it returns
			// false and the folder stays for the task below.
			dir2.delete();

			// The completion callback is empty, so nothing runs in this class once the task ends.
			new DeleteFilesProgressDialogTask(activity, (v2) -> {
			}, dir2).execute();
			activity.closeDrawer();
		});

		builder.setNeutralButton(activity.getString(R.string.cancel), null);

		builder.setIcon(android.R.drawable.ic_dialog_alert);

		builder.show();
	}
}
