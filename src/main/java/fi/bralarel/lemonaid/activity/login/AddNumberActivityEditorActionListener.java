/*
 * Keyboard action handler for the number field. An accepted editor action starts the same save
 * path as the save button, passing the email, password, valittuKieli and loginCodeId captured when
 * the listener was built.
 */
package fi.bralarel.lemonaid.activity.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class AddNumberActivityEditorActionListener implements TextView.OnEditorActionListener {
    private final AddNumberActivity activity;
    private final String email;
    private final String password;
    private final String valittuKieli;
    private final String loginCodeId;

    AddNumberActivityEditorActionListener(
            AddNumberActivity activity,
            String email,
            String password,
            String valittuKieli,
            String loginCodeId) {
        this.activity = activity;
        this.email = email;
        this.password = password;
        this.valittuKieli = valittuKieli;
        this.loginCodeId = loginCodeId;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only id 999 and the DONE, GO and NEXT IME actions start a save. Any other id returns
        // false, so the framework falls back to its default handling.
        if (id != 999 && id != EditorInfo.IME_ACTION_DONE && id != EditorInfo.IME_ACTION_GO
                && id != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        activity.attemptToSaveNumber(email, password, valittuKieli, loginCodeId);
        return true;
    }
}
