package fi.bralarel.lemonaid.activity.receipt.edit;

import android.view.View;

/**
 * Hides the flip container; View.GONE also frees the space it took in the layout.
 */
final class HideFlipContainerClickListener implements View.OnClickListener {
    private final EditActivity activity;

    HideFlipContainerClickListener(EditActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.flipContainer.setVisibility(View.GONE);
    }
}
