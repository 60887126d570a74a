/*
 * Runnable that scrolls the bound camera's llContainer fully to the right, to its end.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.View;

public final class ScrollToEndRunnable implements Runnable {
    
    public final Camera boundCamera;
    
    public ScrollToEndRunnable(Camera boundCamera) {
        this.boundCamera = boundCamera;
    }
    
    @Override
    public void run() {
        boundCamera.llContainer.fullScroll(View.FOCUS_RIGHT);
    }
}
