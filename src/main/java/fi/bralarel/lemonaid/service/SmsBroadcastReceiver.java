/*
 * Bridges SMS Retriever broadcasts into a static Rx stream. onReceive keeps only the retrieved
 * action with a success status and a message, and pushes the message text into a PublishSubject.
 * Observers read that subject through receivedTextMessagesObservable.
 */
package fi.bralarel.lemonaid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;

/**
 * Receives the text message that the SMS Retriever API hands over and passes its text on.
 */
public class SmsBroadcastReceiver extends BroadcastReceiver {

    /**
     * A PublishSubject keeps no past values, so a message that arrives before anyone subscribes is
     * lost.
     */
    private static final PublishSubject<String> receivedTextMessages = PublishSubject.create();
    /**
     * Typed as Observable, so callers see only the subscribe side.
     */
    public static Observable<String> receivedTextMessagesObservable = receivedTextMessages;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions, and intents without extras, are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) && intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            // A timeout carries no message.
            if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS && message != null) {
                receivedTextMessages.onNext(message);
            }
        }
    }
}
