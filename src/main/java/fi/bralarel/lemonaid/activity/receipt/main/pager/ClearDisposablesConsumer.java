/*
 * Retires the holder's current CompositeDisposable once a withdrawal save succeeds, ignoring the
 * emitted receipt, so every subscription added to it so far, including the finished save chain, is
 * disposed.
 */
package fi.bralarel.lemonaid.activity.receipt.main.pager;

import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.Optional;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;

final class ClearDisposablesConsumer implements Consumer<Optional<EditableReceipt>> {
    private final ListViewHolder holder;

    /* package */ ClearDisposablesConsumer(final ListViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void accept(final Optional<EditableReceipt> editableReceiptOptional) {
        final ListViewHolder finalThis = this.holder;

        // Release disposables
        final CompositeDisposable compositeDisposable = finalThis.compositeDisposable;

        // The new container goes in before the old one is disposed, because a disposed
        // CompositeDisposable disposes anything added to it later, so the holder would lose later
        // subscriptions.
        finalThis.compositeDisposable = new CompositeDisposable();
        compositeDisposable.dispose();
    }
}
