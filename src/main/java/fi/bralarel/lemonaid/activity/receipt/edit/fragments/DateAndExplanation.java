/*
 * Edits a receipt's date and explanation. onCreateView keeps the date and explanation views, and
 * onStart subscribes to the suggestions stream and the receipt stream, delivering both on the main
 * thread to consumers that fill those views. Every change to the explanation text is written
 * straight into the e field of the current editable receipt. onStop disposes both subscriptions,
 * and the next onStart creates them again.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;
import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxSuggestionsService;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * Fragment for editing date and explanation.
 * <p></p>
 * <b>Layout</b>  fragment_edit_dateandexplanation.xml
 * <p>
 * <b>Description</b> Used to edit receipt date and explanation of a receipt.
 * </p>
 */
public class DateAndExplanation extends BaseEditFragment {

    /**
     * Both subscriptions are created in onStart and disposed in onStop.
     */
    public Disposable initialSubscription = null;
    public Disposable suggestionSubcription = null;
    /**
     * Views are captured in onCreateView so the consumers can fill them after the subscriptions
     * emit.
     */
    public TextView pvm = null;
    public AutoCompleteTextView explanation = null;

    @Override
    public String getDefaultTitle() {
        return getString(R.string.fragmentEditDateAndExplanationTitle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        View v = inflater.inflate(R.layout.fragment_edit_dateandexplanation, container, false);
        this.pvm = v.findViewById(R.id.editReceiptDateView);
        this.explanation = v.findViewById(R.id.editReceiptDescription);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriptions are made after super.onStart, so the title and any error overlay are
        // already in place.
        suggestionSubcription = RxSuggestionsService.getInstance().getSuggestionsSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ExplanationSuggestionsConsumer(this),
                        DateAndExplanationSuggestionsErrorLogger.INSTANCE);

        // Fills the date (with its picker) and the explanation from each published receipt.
        initialSubscription = RxReceiptService.get().getReceiptSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DateAndExplanationReceiptConsumer(this),
                        DateAndExplanationReceiptErrorLogger.INSTANCE);

        // Each change is written through, so the receipt's e always holds the latest explanation
        // text.
        explanation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable == null) {
                    return;
                }
                Optional<EditableReceipt> oer = RxReceiptService.get().getCurrentEditableReceipt();
                // With no receipt being edited, the typed text is not stored anywhere.
                if(oer.isEmpty()) {
                    return;
                }
                oer.get().e = editable.toString();
            }
        });
    }

    @Override
    public String getViewId() {
        return "editdate";
    }


    @Override
    public void onStop() {
        // Disposing here stops emissions from reaching pvm and explanation while the fragment is
        // stopped.
        dispose(initialSubscription);
        dispose(suggestionSubcription);
        super.onStop();
    }
}
