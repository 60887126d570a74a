// Stand-in for the text-message service and the device's SMS retriever: keeps every sent message and hands one to the app on request.
package fi.bralarel.lemonaid.stubs;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.Status;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class SmsOutbox {

    public static final class Message {
        public final String phone;
        public final String text;

        Message(String phone, String text) {
            this.phone = phone;
            this.text = text;
        }
    }

    /** Every message sent, oldest first. */
    public static final List<Message> sent = new CopyOnWriteArrayList<>();

    private SmsOutbox() {
    }

    static void send(String phone, String text) {
        sent.add(new Message(phone, text));
        Log.i("SmsOutbox", "To " + phone + ": " + text);
    }

    /** The newest message, or null. */
    public static Message last() {
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    public static void reset() {
        sent.clear();
    }

    /** Broadcasts the message to the app as SMS_RETRIEVED with the retriever's permission, as the device's SMS retriever does. */
    public static void deliver(Context context, Message message) {
        Intent intent = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(SmsRetriever.EXTRA_STATUS, Status.RESULT_SUCCESS);
        intent.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message.text);
        context.sendBroadcast(intent, SmsRetriever.SEND_PERMISSION);
    }
}
