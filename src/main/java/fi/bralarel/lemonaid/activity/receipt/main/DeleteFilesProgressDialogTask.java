/*
 * Deletes the given files and whole directory trees on a background thread while a horizontal
 * progress dialog counts the deleted entries. The constructor shows the dialog at once, with its
 * maximum set to the number of top-level paths. Each directory visited raises that maximum by its
 * entry count, and each deletion adds one step. After the work, the dialog is dismissed, which
 * runs the caller's dismiss listener.
 */
package fi.bralarel.lemonaid.activity.receipt.main;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import fi.bralarel.lemonaid.R;

import java.io.File;

public class DeleteFilesProgressDialogTask extends AsyncTask<Void, Void, Boolean> {
    public ProgressDialog dialog;
    public File []        files = null;

    public DeleteFilesProgressDialogTask(final Activity activity, final DialogInterface.OnDismissListener dismissal, final File ... paths) {
        files = paths;
        dialog = new ProgressDialog(activity);
        dialog.setOnDismissListener(dismissal);
        dialog.setMessage(activity.getString(R.string.deleting_files));
        dialog.setMax(files.length);
        dialog.setProgress(0);
        dialog.setIndeterminate(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.show();
    }

    public final void deleteFilesFromDirectory(final File dir) {
        final File [] contents = dir.listFiles();
        // Keeps the maximum equal to the deletions still to come: a directory holding two files
        // and a subfolder with one file starts at 1, grows by 3 and then by 1 to 5, and five
        // deletions follow; an unreadable directory lists as null, so this throws and
        // doInBackground reports false.
        dialog.setMax(dialog.getMax() + contents.length);

        for (final File f0 : contents) {
            if (f0.isDirectory()) {
                deleteFilesFromDirectory(f0);
            } else {
                f0.delete();
                dialog.incrementProgressBy(1);
            }
        }

        // The directory goes last, after its contents are gone, because a directory that still has
        // entries is not deleted.
        dir.delete();
        dialog.incrementProgressBy(1);
    }

    @Override
    public Boolean doInBackground(Void... voids) {
        try {
            for (final File f : files) {
                if (f.isDirectory()) {
                    deleteFilesFromDirectory(f);
                } else {
                    f.delete();
                    dialog.incrementProgressBy(1);
                }
            }
            return true;
        } catch (Exception e) {
            Log.e("tag", "error", e);
            return false;
        }
    }

    @Override
    public void onPostExecute(final Boolean result) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Dropping the reference leaves the dialog unreachable from this task once the work is
        // over.
        dialog = null;
    }
}
