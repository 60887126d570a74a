/*
 * Handles a failed withdrawal chain. It reports the throwable to Crashlytics, logs it, and shows
 * an error alert built on the list's context.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.R;

import io.reactivex.rxjava3.functions.Consumer;

final class WithdrawalErrorConsumer implements Consumer<Throwable> {

    private final ListViewHolder holder;

    /* package */ WithdrawalErrorConsumer(final ListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(final Throwable throwable) {
        final ListViewHolder finalThis = holder;

        // The error is recorded and logged before any UI work, so it is reported even if showing
        // the dialog fails.
        FirebaseCrashlytics.getInstance().recordException(throwable);
        Log.e("Privatewithdrawal", "Error", throwable);

        final AlertDialog.Builder builder = new AlertDialog.Builder(finalThis.list.getContext());
        builder.setTitle(finalThis.list.getContext().getString(R.string.dialog_error_generic));
        builder.setMessage(finalThis.list.getContext().getString(R.string.withdrawal_error));
        // The OK button uses the shared no-op listener, since the dialog already closes on click.
        // Unlike the success path, the holder's disposables are not cleared here, so the failed
        // subscription stays in the composite.
        builder.setPositiveButton(finalThis.list.getContext().getString(R.string.generic_ok), NoOpClickListener.INSTANCE);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
    }
}
