/*
 * Initialises process-wide libraries once when the app starts: ThreeTen time-zone data, PDFBox
 * resources, and the Firebase Realtime Database with disk persistence. It then creates the
 * AppVersionService singleton.
 */
package fi.bralarel.lemonaid;

import android.app.Application;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.jakewharton.threetenabp.AndroidThreeTen;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;

import fi.bralarel.lemonaid.service.AppVersionService;

public class LemonAid extends Application {


    @Override
    public void onCreate() {
        super.onCreate();

        AndroidThreeTen.init(this);
        // pdfbox-android loads its fonts and glyph lists through this before any PDF is read.
        PDFBoxResourceLoader.init(getApplicationContext());



            FirebaseDatabase database = FirebaseDatabase.getInstance();
            // Firebase accepts this only before the database instance is used for anything else,
            // so it must stay ahead of getReference.
            database.setPersistenceEnabled(true);
            DatabaseReference ref = FirebaseDatabase.getInstance().getReference("/common/latestversion/android");
            // Keeps this path cached and refreshed locally even when nothing is listening to it.
            ref.keepSynced(true);

        AppVersionService.getInstance();

    }
}
