package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.content.DialogInterface;

/**
 * Positive-button handler of a dialog that asks again for camera access.
 */
public final class _$$Lambda$Camera$yse1CoDXsqY4uAW5LkDVD9Cy7tM implements DialogInterface.OnClickListener {
    public final Camera f$0;

    public _$$Lambda$Camera$yse1CoDXsqY4uAW5LkDVD9Cy7tM(Camera camera) {
        this.f$0 = camera;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The result comes back through onRequestPermissionsResult with request code 2, so a
        // handler there must check that same code.
        this.f$0.requestPermissions(new String[]{"android.permission.CAMERA"}, 2);
    }
}
