package fi.bralarel.lemonaid.activity.login;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Keyboard action handler for the add-number form. It saves the same values that were captured
 * when it was built.
 */
final class AddNumberActivityEditorActionListener implements TextView.OnEditorActionListener {
    private final AddNumberActivity activity;
    private final String phoneNumber;
    private final String countryCode;
    private final String numberType;
    private final String verificationCode;

    AddNumberActivityEditorActionListener(
            AddNumberActivity activity,
            String phoneNumber,
            String countryCode,
            String numberType,
            String verificationCode) {
        this.activity = activity;
        this.phoneNumber = phoneNumber;
        this.countryCode = countryCode;
        this.numberType = numberType;
        this.verificationCode = verificationCode;
    }

    @Override
    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
        // Only 999, Done, Go and Next save. Any other id returns false, so the default keyboard
        // handling still runs.
        if (id != 999 && id != EditorInfo.IME_ACTION_DONE && id != EditorInfo.IME_ACTION_GO
                && id != EditorInfo.IME_ACTION_NEXT) {
            return false;
        }
        activity.attemptToSaveNumber(phoneNumber, countryCode, numberType, verificationCode);
        return true;
    }
}
