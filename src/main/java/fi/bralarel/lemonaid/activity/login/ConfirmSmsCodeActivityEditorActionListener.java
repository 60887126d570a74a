/*
 * Keyboard action handler for the SMS code field. An accepted action confirms the code with the
 * same captured email, password and loginCodeId the confirm button uses, so both paths behave
 * alike.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ConfirmSmsCodeActivityEditorActionListener implements TextView.OnEditorActionListener {
    private final ConfirmSmsCodeActivity activity;
    private final String email;
    private final String password;
    private final String loginCodeId;

    ConfirmSmsCodeActivityEditorActionListener(
            ConfirmSmsCodeActivity activity,
            String email,
            String password,
            String loginCodeId) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.loginCodeId = loginCodeId;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only ids 999, DONE, GO and NEXT confirm the code. For any other id the method returns
        // false and does nothing.
        if (id != 999 && id != EditorInfo.IME_ACTION_DONE && id != EditorInfo.IME_ACTION_GO
                && id != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        activity.attemptToConfirmCode(email, password, loginCodeId);
        return true;
    }
}
