/*
 * Moves the receipt editor on to its next step when tapped, by asking the hosting EditActivity to
 * go forward.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;

public final class CameraGoForwardClickListener implements View.OnClickListener {
    public final Camera camera;

    public CameraGoForwardClickListener(Camera camera) {
        this.camera = camera;
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = camera.getActivity();
        // Nothing happens if the fragment is detached, so getActivity returns null, or if some
        // other activity hosts it.
        if (activity != null && activity instanceof EditActivity) {
            EditActivity editActivity = (EditActivity)activity;
            editActivity.goForward();
        }
    }
}
