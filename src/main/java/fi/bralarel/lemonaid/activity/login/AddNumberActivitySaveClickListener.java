package fi.bralarel.lemonaid.activity.login;

import android.view.View;

/**
 * Save button handler. The number, country code, type and code are fixed when the listener is
 * built, so later edits to those fields are not picked up.
 */
final class AddNumberActivitySaveClickListener implements View.OnClickListener {
    private final AddNumberActivity activity;
    private final String phoneNumber;
    private final String countryCode;
    private final String numberType;
    private final String verificationCode;

    AddNumberActivitySaveClickListener(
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
    public void onClick(View view) {
        activity.attemptToSaveNumber(phoneNumber, countryCode, numberType, verificationCode);
    }
}
