/*
 * Adapts a view's click callbacks into an RxJava Observable. Each subscription builds one
 * ClickListener that serves as both the observer's disposable and the view's click listener, so
 * disposing it unhooks the view.
 */
package fi.bralarel.lemonaid.rx;

import android.view.View;

import io.reactivex.rxjava3.android.MainThreadDisposable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;

/**
 * Emits one item for each click on the view. Disposing removes the click listener.
 */
public class ViewClickObservable extends Observable<Object> {
    private final View view;

    public ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super Object> observer) {
        ClickListener listener = new ClickListener(view, observer);
        // onSubscribe runs before the listener is attached, so the observer holds its disposable
        // before any click can arrive.
        observer.onSubscribe(listener);
        view.setOnClickListener(listener);
    }

    static final class ClickListener extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super Object> observer;

        ClickListener(View view, Observer<? super Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            // A click that arrives after disposal is dropped. Each emitted item is the clicked
            // view itself.
            if (!isDisposed()) {
                observer.onNext(v);
            }
        }

        @Override
        protected void onDispose() {
            // MainThreadDisposable runs onDispose on the main thread, where view listeners are
            // changed.
            view.setOnClickListener(null);
        }
    }
}
