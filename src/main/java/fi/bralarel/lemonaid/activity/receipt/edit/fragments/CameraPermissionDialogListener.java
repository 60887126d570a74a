/*
 * A dialog button handler that makes the Camera fragment request the CAMERA runtime permission,
 * whichever button was pressed.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.Manifest;
import android.content.DialogInterface;

public final class CameraPermissionDialogListener implements DialogInterface.OnClickListener {
    public final Camera camera;

    public CameraPermissionDialogListener(Camera camera) {
        this.camera = camera;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // Request code 2 is returned to the fragment's permission-result callback, where it
        // identifies this request.
        this.camera.requestPermissions(new String[]{Manifest.permission.CAMERA}, 2);
    }
}
