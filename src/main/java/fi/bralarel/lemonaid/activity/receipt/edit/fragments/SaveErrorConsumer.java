/*
 * Error handler for a save stream. It logs the throwable, reports it to Crashlytics, and shows an
 * alert with a Finnish error message whose OK button returns the fragment to the main list. It
 * then clears the fragment's saving flag.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import fi.bralarel.lemonaid.activity.receipt.edit.EditActivity;

import io.reactivex.rxjava3.functions.Consumer;

public final class SaveErrorConsumer implements Consumer {
    
    public final BaseEditFragment boundFragment;
    
    public final EditActivity boundActivity;
    
    public SaveErrorConsumer(BaseEditFragment boundFragment,
            EditActivity boundActivity) {
        this.boundFragment = boundFragment;
        this.boundActivity = boundActivity;
    }
    
    @Override
    public void accept(Object error) {
        Throwable throwable = (Throwable) error;
        Log.e("Tallennus", "Virhe:", throwable);
        FirebaseCrashlytics.getInstance().recordException(throwable);
        // The dialog is built on the bound activity, not on the fragment's context.
        AlertDialog.Builder builder = new AlertDialog.Builder(boundActivity);
        builder.setTitle("Tallentamisen aikana tapahtui virhe");
        builder.setMessage("Valitettavasti tallentamisen aikana tapahtui virhe, joka esti tallennuksen. T\u00e4m\u00e4 virhe on l\u00e4hetetty analysoitavaksi yll\u00e4pidolle. Ole hyv\u00e4 ja yrit\u00e4 uudelleen. Jos t\u00e4m\u00e4 virhe toistuu, ota yhteys kirjanpit\u00e4j\u00e4\u00e4si.");
        GoToMainListDialogClickListener listener = new GoToMainListDialogClickListener(boundFragment);
        builder.setPositiveButton("OK", listener);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.show();
        // The flag is reset as soon as show returns, not when the user dismisses the dialog.
        boundFragment.saving.set(false);
    }
}
