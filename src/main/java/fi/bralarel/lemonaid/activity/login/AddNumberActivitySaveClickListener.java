package fi.bralarel.lemonaid.activity.login;

import android.view.View;

/**
 * Save button handler. It passes the login extras given when it was built; the number itself is
 * read from the field at click time.
 */
final class AddNumberActivitySaveClickListener implements View.OnClickListener {
    private final AddNumberActivity activity;
    private final String email;
    private final String password;
    private final String valittuKieli;
    private final String loginCodeId;

    AddNumberActivitySaveClickListener(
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
    public void onClick(View view) {
        activity.attemptToSaveNumber(email, password, valittuKieli, loginCodeId);
    }
}
