/*
 * Adapts a realtime database query for Flowable.create. Each subscription adds its own value
 * listener, emits every snapshot it receives and turns a listener cancellation into an error.
 * Cancelling the subscription removes that listener from the query.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Cancellable;

public final class ValueEventFlowableOnSubscribe implements FlowableOnSubscribe<DataSnapshot> {
    public final Query query;

    public ValueEventFlowableOnSubscribe(Query query) {
        this.query = query;
    }

    @Override
    public void subscribe(FlowableEmitter<DataSnapshot> emitter) throws Exception {
        ValueEventListener listener = new ValueEventListener() {
            @Override
            public void onCancelled(DatabaseError error) {
                // No error is sent once downstream has cancelled, since it could no longer be
                // delivered.
                if (!emitter.isCancelled())
                    emitter.onError(error.toException());
            }

            @Override
            public void onDataChange(DataSnapshot snapshot) {
                emitter.onNext(snapshot);
            }
        };

        emitter.setCancellable(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                query.removeEventListener(listener);
            }
        });

        this.query.addValueEventListener(listener);
    }
}
