/*
 * Stores the vertical touch position in the fragment's y field, where the drag function reads it.
 * It returns false so the touch event is not consumed.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.MotionEvent;
import android.view.View;

public final class VatFragmentBarTouchListener implements View.OnTouchListener {
    private final Alv fragment;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.y = event.getY();
        return false;
    }

    public VatFragmentBarTouchListener (Alv fragment) {
        this.fragment = fragment;
    }
}
