/*
 * Opens the file chooser for picking a receipt image from storage once read-storage permission is
 * granted. Without the permission it either shows a rationale dialog whose OK button requests it,
 * or requests it directly. In both cases request code 1 is used, and the answer arrives later
 * through the fragment's permission-result callback, not in this method.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import fi.bralarel.lemonaid.R;

public final class CameraPickImageClickListener implements View.OnClickListener {
    public final Camera camera;

    public CameraPickImageClickListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        // The tap is ignored while maxImagesTextView is shown; CameraTakePhotoClickListener
        // applies the same check before taking a photo.
        if (camera.maxImagesTextView.getVisibility() == View.GONE) {
            Activity activity = camera.getActivity();
            if (activity != null) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // The rationale is shown only when Android reports that one should be, which
                    // usually means the user has already declined the permission once.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage(R.string.permission_save_rationale);
                        builder.setPositiveButton(camera.getString(R.string.ok),
                                new CameraStoragePermissionDialogListener(camera));
                        builder.create().show();
                    } else {
                        // This request code is the same 1 that the rationale dialog uses, so both
                        // paths end in the same permission-result handling.
                        camera.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                    }
                } else {
                    // The chooser is opened straight away only when the permission is already
                    // held.
                    camera.openFileChooser();
                }
            }
        }
    }
}
