/*
 * OK button of the storage-permission rationale dialog shown by CameraPickImageClickListener; it
 * requests read-storage permission with the same request code 1.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.Manifest;
import android.content.DialogInterface;

public final class CameraStoragePermissionDialogListener implements DialogInterface.OnClickListener {
    public final Camera camera;

    public CameraStoragePermissionDialogListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        camera.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }
}
