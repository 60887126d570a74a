/*
 * Keypad fragment for entering an amount. On start, each of twelve keypad buttons maps its click
 * to a key string and the streams are merged. Every key press is combined with the latest receipt
 * by AmountInputFunction and passed to a validator. A second subscription redraws the amount text
 * whenever the shared receipt subject emits, and both subscriptions are disposed on stop.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.iconics.view.IconicsButton;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.rx.ViewClickObservable;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.internal.functions.Functions;

import java.util.Arrays;
import java.util.List;

public class Amount extends BaseEditFragment {
    public TextView amount;
    public View rootView;
    public Disposable clickSubscription = null;
    public Disposable receiptSubscription = null;

    public Amount() {
    }

    @Override
    public String getDefaultTitle() {
        return getString(R.string.fragmentEditAmountTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_edit_amount, container, false);
        this.amount = rootView.findViewById(R.id.amount);
        return this.rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Besides the digits and the comma, the iconicBacki button emits the key string "backkii";
        // the input function receives these strings unchanged.
        List<Observable<String>> buttonObservables = Arrays.asList(
                createButtonObservable("0", R.id.iconic0, this.rootView),
                createButtonObservable("1", R.id.iconic1, this.rootView),
                createButtonObservable("2", R.id.iconic2, this.rootView),
                createButtonObservable("3", R.id.iconic3, this.rootView),
                createButtonObservable("4", R.id.iconic4, this.rootView),
                createButtonObservable("5", R.id.iconic5, this.rootView),
                createButtonObservable("6", R.id.iconic6, this.rootView),
                createButtonObservable("7", R.id.iconic7, this.rootView),
                createButtonObservable("8", R.id.iconic8, this.rootView),
                createButtonObservable("9", R.id.iconic9, this.rootView),
                createButtonObservable(",", R.id.iconicCamma, this.rootView),
                createButtonObservable("backkii", R.id.iconicBacki, this.rootView));
        // flatMap with identity merges the button streams into one; withLatestFrom ignores key
        // presses made before the receipt subject has emitted.
        this.clickSubscription = Observable.fromIterable(buttonObservables)
                .flatMap(Functions.identity())
                .withLatestFrom(RxReceiptService.get().receiptSubject, new AmountInputFunction(this))
                .subscribe(AmountReceiptValidator.INSTANCE, AmountValidationErrorLogger.INSTANCE);
        // Renders each receipt the subject emits into the amount text.
        this.receiptSubscription = RxReceiptService.get().receiptSubject
                .subscribe(new AmountTextUpdater(this), AmountErrorLogger.INSTANCE);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Both subscriptions are created again on every onStart, so disposing them here keeps
        // restarts from doubling the handlers.
        dispose(this.receiptSubscription);
        dispose(this.clickSubscription);
    }

    /**
     * Looks the button up in rootView, so it needs the view inflated in onCreateView; each click
     * emits buttonString.
     */
    public final Observable<String> createButtonObservable(String buttonString, int buttonId, View rootView) {
        IconicsButton button = rootView.findViewById(buttonId);
        return new ViewClickObservable(button)
                .map(o -> buttonString);
    }

    @Override
    public String getViewId() {
        return "editamount";
    }
}
