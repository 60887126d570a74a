/*
 * On each sign-in state change with a user present, this writes the Android build's version code
 * and a server timestamp under that user's client-version path in the realtime database. A failed
 * write is reported to the shared crash logger.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import fi.bralarel.lemonaid.BuildConfig;

import java.util.HashMap;

public final class AppVersionServiceClientVersionListener implements FirebaseAuth.AuthStateListener {
    public final AppVersionService service;

    public AppVersionServiceClientVersionListener(AppVersionService service) {
        this.service = service;
    }

    @Override
    public final void onAuthStateChanged ( FirebaseAuth auth ) {
        FirebaseUser user = auth.getCurrentUser();
        if (user != null) {
            String uid = user.getUid();
            HashMap<String, Object> updates = new HashMap<>();
            // Both paths go into one updateChildren map, so the timestamp and the version are
            // written as a single multi-path update. ServerValue.TIMESTAMP is filled in by the
            // database server, not by the device clock.
            updates.put("/common/clientversion/" + uid + "/android/timestamp", ServerValue.TIMESTAMP);
            updates.put("/common/clientversion/" + uid + "/android/version", (long) BuildConfig.VERSION_CODE);
            FirebaseDatabase.getInstance().getReference().updateChildren(updates)
                    .addOnFailureListener(AppVersionServiceFailureLogger.INSTANCE);
        }
    }
}
