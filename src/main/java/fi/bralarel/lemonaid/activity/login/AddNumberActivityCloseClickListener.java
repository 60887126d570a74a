/*
 * Close button handler that finishes the AddNumberActivity it was built with, with no save or
 * check first.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.View;

final class AddNumberActivityCloseClickListener implements View.OnClickListener {
    private final AddNumberActivity activity;

    AddNumberActivityCloseClickListener(AddNumberActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
