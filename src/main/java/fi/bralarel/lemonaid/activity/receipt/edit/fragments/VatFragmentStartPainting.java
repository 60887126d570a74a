/*
 * Subscribes the VAT bar layout to the latest receipt and user and keeps the subscription in the
 * fragment's paintSubscription field. Once both subjects have emitted, each new emission from
 * either one reruns the layout. Errors go to Crashlytics, and completion does nothing.
 */
package fi.bralarel.lemonaid.activity.receipt.edit.fragments;

import fi.bralarel.lemonaid.service.RxReceiptService;
import fi.bralarel.lemonaid.service.RxUserService;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.internal.functions.Functions;

final class VatFragmentStartPainting implements Runnable {
    private final Alv fragment;

    public void run() {

        fragment.paintSubscription = Observable.combineLatest(
                RxReceiptService.get().receiptSubject,
                RxUserService.get().userSubject,
                new VatFragmentBarLayout(fragment)

        ).subscribe(VatFragmentNoOpStringConsumer.INSTANCE,
                VatFragmentBarsErrorLogger.INSTANCE,
                Functions.EMPTY_ACTION
        );

    }

    public VatFragmentStartPainting (Alv fragment) {
        this.fragment = fragment;
    }
}
