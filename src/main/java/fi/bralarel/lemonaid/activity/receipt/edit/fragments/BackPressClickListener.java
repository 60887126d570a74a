/*
 * Click listener that turns a view click into a back press on the bound Camera's activity, and
 * does nothing once the fragment has no activity.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

import androidx.activity.ComponentActivity;

public final class BackPressClickListener implements View.OnClickListener {
    
    public final Camera boundCamera;
    
    public BackPressClickListener(Camera boundCamera) {
        this.boundCamera = boundCamera;
    }
    
    @Override
    public void onClick(View view) {
        ComponentActivity activity = boundCamera.getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }
}
