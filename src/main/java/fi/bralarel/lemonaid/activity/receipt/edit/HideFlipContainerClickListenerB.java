package fi.bralarel.lemonaid.activity.receipt.edit;

import android.view.View;

/**
 * Hides the flip container; GONE also releases its layout space.
 */
final class HideFlipContainerClickListenerB implements View.OnClickListener {
    private final EditActivity activity;

    HideFlipContainerClickListenerB(EditActivity that) {
        this.activity = that;
    }

    @Override
    public final void onClick(View view) {
        this.activity.flipContainer.setVisibility(View.GONE);
    }
}
