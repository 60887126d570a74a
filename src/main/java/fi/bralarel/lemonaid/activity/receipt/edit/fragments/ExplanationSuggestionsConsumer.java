/*
 * Turns each Optional emitted by a stream into a new dropdown adapter for the explanation field,
 * so its suggestion list is rebuilt on every emission.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import android.widget.ArrayAdapter;

import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces the explanation suggestions with the emitted list.
 */
public final class ExplanationSuggestionsConsumer implements Consumer {
    public final DateAndExplanation fragment;

    public ExplanationSuggestionsConsumer(DateAndExplanation fragment) {
        this.fragment = fragment;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object result) {
        // Any emission that is not an Optional throws a ClassCastException here.
        Optional optional = (Optional) result;
        if (optional.isNotEmpty()) {
            ArrayAdapter adapter = new ArrayAdapter<>(fragment.getContext(),
                    android.R.layout.simple_dropdown_item_1line, (List) optional.get());
            fragment.explanation.setAdapter(adapter);
        } else {
            // An empty Optional still installs a fresh empty adapter, clearing suggestions left
            // over from an earlier emission.
            ArrayAdapter adapter = new ArrayAdapter<>(fragment.getContext(),
                    android.R.layout.simple_dropdown_item_1line, new ArrayList());
            fragment.explanation.setAdapter(adapter);
        }
    }
}
