package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * This listener will consume all touches, so that if touched, it won't actually
 * sent the touches to the lower layers.
 */
public final class ProgressLayerConsumeTouchListener implements View.OnTouchListener {
    
    /**
     * Holds no state, so one shared instance serves every view.
     */
    public static final ProgressLayerConsumeTouchListener INSTANCE = new ProgressLayerConsumeTouchListener();
    
    /**
     * This listener will consume all touches, so that if touched, it won't
     * actually sent the touches to the lower layers.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event as handled, so views underneath never receive it.
        return true;
    }
}
