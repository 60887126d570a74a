/*
 * Provides a dialog button listener that does nothing, shared through INSTANCE, so the button only
 * closes its dialog.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    /* package */ NoOpClickListener() {
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int id) {
        // NO OP
    }
}
