/*
 * Keyboard action handler for the two-factor login form. An accepted action calls attemptLogin,
 * the same entry point the login button uses.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginTwoFactorActivityEditorActionListener implements TextView.OnEditorActionListener {
    private final LoginTwoFactorActivity activity;

    LoginTwoFactorActivityEditorActionListener(LoginTwoFactorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only 999, DONE, GO and NEXT submit the form. Other ids return false, leaving default
        // handling in place.
        if (id != 999 && id != EditorInfo.IME_ACTION_DONE && id != EditorInfo.IME_ACTION_GO
                && id != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        activity.attemptLogin();
        return true;
    }
}
