/*
 * Keyboard action handler for the login form. An accepted action calls attemptLogin, just as the
 * login button does.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class LoginActivityEditorActionListener implements TextView.OnEditorActionListener {
    private final LoginActivity activity;

    LoginActivityEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only 999, DONE, GO and NEXT submit the form. Other ids return false and no login is
        // attempted.
        if (id != 999 && id != EditorInfo.IME_ACTION_DONE && id != EditorInfo.IME_ACTION_GO
                && id != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        activity.attemptLogin();
        return true;
    }
}
