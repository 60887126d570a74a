package fi.bralarel.lemonaid.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.Query;

import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.firebase.FirebasePaymentMethod;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.service.FirebaseService;
import fi.bralarel.lemonaid.service.ValueEventFlowableOnSubscribe;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.threeten.bp.YearMonth;

/**
 * The app's shared helpers: database snapshot readers, Rx and Task bridges, receipt paths, text
 * checks and the soft keyboard.
 */
public final class LemonUtil {

    private LemonUtil() {
    }

    /**
     * Value of the named child, or null when the snapshot or the child is missing.
     */
    private static Object childValue(DataSnapshot ds, String key) {
        return ds == null ? null : ds.child(key).getValue();
    }

    /**
     * Numbers arrive as Long or Double; any other type reads as null.
     */
    public static Integer getInteger(DataSnapshot ds, String key) {
        Object value = childValue(ds, key);
        return value instanceof Number ? ((Number) value).intValue() : null;
    }

    public static int getInt(DataSnapshot ds, String key, int defaultValue) {
        Integer value = getInteger(ds, key);
        return value == null ? defaultValue : value;
    }

    public static Long getLong(DataSnapshot ds, String key) {
        Object value = childValue(ds, key);
        return value instanceof Number ? ((Number) value).longValue() : null;
    }

    public static Boolean getBoolean(DataSnapshot ds, String key) {
        Object value = childValue(ds, key);
        return value instanceof Boolean ? (Boolean) value : null;
    }

    public static String getString(DataSnapshot ds, String key) {
        Object value = childValue(ds, key);
        return value instanceof String ? (String) value : null;
    }

    /**
     * The amount child "a" as a double, or defaultValue when it is missing or not a number.
     */
    public static double getAmountPrimitive(DataSnapshot ds, double defaultValue) {
        Object value = childValue(ds, "a");
        return value instanceof Number ? ((Number) value).doubleValue() : defaultValue;
    }

    /**
     * Every value event of the query, until the subscriber cancels.
     */
    public static Flowable<DataSnapshot> observeValueEvent(Query query, BackpressureStrategy strategy) {
        return Flowable.create(new ValueEventFlowableOnSubscribe(query), strategy);
    }

    public static <T> Observable<T> onAssembly(Observable<T> source) {
        return RxJavaPlugins.onAssembly(source);
    }

    /**
     * Waits for the task and wraps its result. A failed task throws its exception unchecked
     * (wrapped in a RuntimeExecutionException). A finished task is read at once, which also works
     * on the main thread, where Tasks.await refuses to block.
     */
    public static <T> FirebaseService.Result<T> await(Task<T> task) {
        try {
            T result = task.isComplete() ? task.getResult() : Tasks.await(task);
            return new FirebaseService.Result<>(result);
        } catch (ExecutionException e) {
            throw new RuntimeExecutionException(e.getCause());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits "/r/<companyUid>/<year>/<month>/<key>" into its parts.
     */
    public static FirebaseUtil.ReceiptPathComponents getPathComponents(String path) {
        String[] parts = path.replaceFirst("^/", "").split("/");
        return new FirebaseUtil.ReceiptPathComponents(Integer.valueOf(parts[2]), Integer.valueOf(parts[3]),
                Long.valueOf(parts[1]), parts[4]);
    }

    /**
     * The database path of the user's receipts for the month, "/r/<customer>/<yyyy>/<m>".
     */
    public static String getCurrentUri(YearMonth month, FirebaseUser user) {
        return "/r/" + user.customer + "/" + month.getYear() + "/" + month.getMonthValue();
    }

    /**
     * The Storage path of a receipt image, "/<customer>/<receipt key>/<image key>.<type>".
     */
    public static String getStorageUri(FirebaseUser user, EditableReceipt receipt, FirebaseReceiptImage image) {
        return "/" + user.customer + "/" + receipt.key + "/" + image.key + "." + image.t;
    }

    /**
     * Inverse of index = (year + 100000) * 12 + month.
     */
    public static YearMonth getMonthByIndex(int index) {
        return YearMonth.of(Math.floorDiv(index - 1, 12) - 100000, Math.floorMod(index - 1, 12) + 1);
    }

    /**
     * Checks that the receipt can be written: it needs its date, key and client, and a payment
     * method that is one of the user's. The day d follows the date.
     */
    public static void prepareReceiptForSave(EditableReceipt receipt, List<FirebasePaymentMethod> paymentMethods) {
        if (receipt.date == null || receipt.key == null || receipt.clientId == null) {
            throw new IllegalStateException("Kuitilta puuttuu päivämäärä, avain tai asiakas.");
        }
        receipt.setDate(receipt.date);
        if (receipt.p != null) {
            boolean known = false;
            for (FirebasePaymentMethod method : paymentMethods) {
                known |= method.identifier != null && method.identifier == receipt.p.longValue();
            }
            if (!known) {
                throw new IllegalArgumentException("Tuntematon maksutapa " + receipt.p + ".");
            }
        }
    }

    /**
     * Drops the pending base64 files of the receipt's new images. Never throws.
     */
    public static void tryCleanup(EditableReceipt receipt, String basePath, File dir) {
        try {
            for (FirebaseReceiptImage image : receipt.images) {
                if (image instanceof FirebaseReceiptChangeSetImage) {
                    new File(dir, image.key + ".txt").delete();
                }
            }
        } catch (Exception e) {
            // cleanup is best effort
        }
    }

    /**
     * Two decimals with a decimal comma, for example 12.5 gives "12,50".
     */
    public static String getFinnishFormattedAmount(Double amount) {
        return BigDecimal.valueOf(amount).setScale(2, RoundingMode.HALF_UP).toPlainString().replace('.', ',');
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmailInvalid(String email) {
        return email == null || !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A localized message for the sign-in errors the user can act on, else null.
     */
    public static String getErrorMessage(Context context, Throwable error) {
        while ((error instanceof RuntimeExecutionException || error instanceof ExecutionException) && error.getCause() != null) {
            error = error.getCause();
        }
        if (error instanceof FirebaseAuthException) {
            switch (((FirebaseAuthException) error).getErrorCode()) {
                case "ERROR_WRONG_PASSWORD":
                    return context.getString(R.string.error_auth_wrong_password);
                case "ERROR_USER_DISABLED":
                    return context.getString(R.string.error_auth_user_disabled);
                case "ERROR_INVALID_EMAIL":
                    return context.getString(R.string.error_auth_invalid_email);
                case "ERROR_USER_NOT_FOUND":
                    return context.getString(R.string.error_auth_user_not_found);
                default:
                    return null;
            }
        }
        return null;
    }

    /**
     * Fades the form out and the progress view in while a request runs, and back when it ends.
     */
    public static void showProgress(View formView, View progressView, final boolean show) {
        int shortAnimTime = formView.getResources().getInteger(android.R.integer.config_shortAnimTime);

        formView.setVisibility(show ? View.GONE : View.VISIBLE);
        formView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                formView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        progressView.setVisibility(show ? View.VISIBLE : View.GONE);
        progressView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                progressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    public static void hide(Activity activity) {
        View view = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : activity.getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void focusAndShowKeyboard(View view, Activity activity) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
