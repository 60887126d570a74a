/*
 * Receives an SMS code string from a stream and writes it into the activity's code field. It does
 * not submit the code itself.
 */
package fi.bralarel.lemonaid.activity.login;

import io.reactivex.rxjava3.functions.Consumer;

final class ConfirmSmsCodeActivitySmsCodeConsumer implements Consumer<String> {
    private final ConfirmSmsCodeActivity activity;

    ConfirmSmsCodeActivitySmsCodeConsumer(ConfirmSmsCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(String smsCode) {
        activity.mSmsCodeTextView.setText(smsCode);
    }
}
