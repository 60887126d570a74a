/*
 * Lazily created single instance that watches the published latest Android version and checks
 * Google Play services. It also formats device and version text. The observable listens on one
 * database node and maps each value through a shared function. The constructor registers an auth
 * state listener that is handed this instance. getVersionString builds on getVersionOnlyString,
 * and both return an empty string after logging a failure to Crashlytics.
 */
package fi.bralarel.lemonaid.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.BuildConfig;
import fi.bralarel.lemonaid.R;
import fi.bralarel.lemonaid.util.LemonUtil;

import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Observable;

public class AppVersionService {
    /**
     * Emits true whenever the stored latest version is above this build's VERSION_CODE. LATEST
     * keeps only the newest value for slow subscribers. A missing node gives false.
     */
    public Observable<Boolean> showVersionNagDialogObservable = LemonUtil.observeValueEvent(FirebaseDatabase.getInstance().getReference("/common/latestversion/android"), BackpressureStrategy.LATEST)
            .toObservable().map(AppVersionServiceNewerVersionFunction.INSTANCE);

    /**
     * Each construction registers another auth listener, so the app should go through getInstance
     * to keep a single one.
     */
    public AppVersionService() {
        FirebaseAuth.getInstance().addAuthStateListener(new AppVersionServiceClientVersionListener(this));
    }

    public static AppVersionService INSTANCE = null;

    /**
     * The first call builds the instance, which also creates the version observable and the auth
     * listener.
     */
    public static AppVersionService getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new AppVersionService();
        }
        return INSTANCE;
    }

    /**
     * Does nothing when services report SUCCESS. A user-resolvable error shows the library's own
     * dialog with request code 9000, and any other error shows a plain alert with a title, a
     * message and no buttons.
     */
    public void checkPlayServices(Activity act) {
        GoogleApiAvailability gcm = GoogleApiAvailability.getInstance();
        int code = gcm.isGooglePlayServicesAvailable(act.getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            if (gcm.isUserResolvableError(code)) {
                Dialog dialog = gcm.getErrorDialog(act, code, 9000);
                dialog.show();
            } else {
                AlertDialog.Builder ab = new AlertDialog.Builder(act);
                ab.setTitle(R.string.tv_dev_services_title);
                ab.setMessage(R.string.tv_dev_alert_message);
                ab.setIcon(android.R.drawable.ic_dialog_alert);
                ab.show();
            }
        }
    }

    public String getAndroidDevice() {
        // Manufacturer M and model X give "M||||X".
        String manufacturer = android.os.Build.MANUFACTURER + "||||" + android.os.Build.MODEL;
        return manufacturer;
    }


    public String getAndroidVersion() {
        // Release "11" and SDK level 30 give "11||||30".
        String version = android.os.Build.VERSION.RELEASE + "||||" + android.os.Build.VERSION.SDK_INT;
        return version;
    }

    public String getVersionOnlyString(Context c) {
        try {
            // versionName "1.2" with VERSION_CODE 34 gives "1.2 (b34)".
            String pkg = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
            return pkg + " (b" + BuildConfig.VERSION_CODE + ")";
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }

    public String getVersionString(Context c) {
        try {
            // Puts a fixed name in front of the result; the inner method already catches its own
            // failures, so an empty inner result still gets the prefix.
            return "Lemonaid " + getVersionOnlyString(c);
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }
}
