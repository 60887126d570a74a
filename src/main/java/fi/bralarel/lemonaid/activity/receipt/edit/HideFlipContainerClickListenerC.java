package fi.bralarel.lemonaid.activity.receipt.edit;

import android.view.View;

/**
 * Hides the flip container; GONE also drops it out of the layout.
 */
final class HideFlipContainerClickListenerC implements View.OnClickListener {
    private final EditActivity activity;

    HideFlipContainerClickListenerC(EditActivity that) {
        this.activity = that;
    }

    @Override
    public final void onClick(View view) {
        this.activity.flipContainer.setVisibility(View.GONE);
    }
}
