/*
 * Builds one multi-path update for the Firebase Realtime Database that writes a receipt, a change
 * set copied from it, a work-queue entry and the base64 text of new images, and sends it from the
 * database root with updateChildren. run() first flattens the receipt and the
 * FirebaseReceiptChangeSet into maps. It then reads each new image's base64 from a .txt file in
 * base64Directory, and only after that assembles and sends the update. Because updateChildren
 * applies all paths in one write, a null value removes a path in that same write. The send is not
 * awaited: failures and cancellations only reach Crashlytics, and base64Directory is emptied
 * shortly after.
 */
package fi.bralarel.lemonaid.service;

import android.util.Log;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import fi.bralarel.lemonaid.BuildConfig;
import fi.bralarel.lemonaid.firebase.FirebaseReceipt;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSet;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptChangeSetImage;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.firebase.FirebaseUser;
import fi.bralarel.lemonaid.model.EditableReceipt;
import fi.bralarel.lemonaid.util.FirebaseUtil.ReceiptPathComponents;

import io.reactivex.rxjava3.functions.Action;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.threeten.bp.Instant;
import org.threeten.bp.ZoneId;
import org.threeten.bp.format.DateTimeFormatter;

/**
 * Tallentaa kuitin, sen muutosjoukon ja base64-muotoiset kuvat Firebaseen yhdellä päivityksellä.
 */
public final class FirebaseReceiptSaveAction implements Action {

    private final EditableReceipt receipt;
    private final FirebaseUser user;
    /**
     * Base path for the change set, written at /<versionKey>, and for each image's base64 text,
     * written at /i/<imageKey>.
     */
    private final String workBaseUri;
    /**
     * Used both as the last segment of the change set path and as the change set's own key.
     */
    private final String versionKey;
    /**
     * When true, the change set's r is set and previousUrl is removed even if it equals the new
     * path.
     */
    private final boolean delete;
    /**
     * Base path of the work-queue entry whose w, u and android children point at this save.
     */
    private final String workQueueBaseUri;
    /**
     * Holds one <imageKey>.txt per new image; every file in it is deleted at the end of run().
     */
    private final File base64Directory;

    public FirebaseReceiptSaveAction(EditableReceipt receipt, FirebaseUser user, String workBaseUri, String versionKey, boolean delete, String workQueueBaseUri, File base64Directory) {
        this.receipt = receipt;
        this.user = user;
        this.workBaseUri = workBaseUri;
        this.versionKey = versionKey;
        this.delete = delete;
        this.workQueueBaseUri = workQueueBaseUri;
        this.base64Directory = base64Directory;
    }

    @Override
    public void run() {
        // The receipt's current path: it is written to, parsed back into components for the change
        // set, and compared with previousUrl.
        final String receiptUrl = receipt.getPathComponents().getFullReceiptPath();
        final String selvitettavatKuittiUrl = "/r/" + receipt.getPathComponents().companyUid + "/selvitettavat/" + receipt.getPathComponents().key;

        List<String> userKeys = Arrays.asList("s", user.key);
        String changesetUrl = workBaseUri + "/" + versionKey;

        HashMap<String, Object> receiptMap = new HashMap<>();
        // Flattened receipt values for receiptUrl; versionKey is passed here, while the change set
        // call below passes null instead.
        FirebaseReceipt.collectValuesToFirebase(receiptMap, receipt, userKeys, false, false, versionKey);

        // Changeset-objektin luonti
        FirebaseReceiptChangeSet changeSet = new FirebaseReceiptChangeSet();

        changeSet.a = receipt.a;
        changeSet.d  = receipt.d;
        changeSet.e  = receipt.e;
        changeSet.p  = receipt.p;
        changeSet.alv  = receipt.alv;
        changeSet.l  = receipt.l;
        changeSet.z  = receipt.z;
        changeSet.x  = receipt.x;
        changeSet.m  = receipt.m;
        changeSet.w  = receipt.w;
        if(receipt.autokirjausdata != null)
            for (FirebaseReceipt.ReceiptAutokirjausdata ad : receipt.autokirjausdata)
                changeSet.autokirjausdata.add(ad);

        changeSet.u = user.key;
        Long timeStamp = System.currentTimeMillis();
        // Wall-clock time formatted in UTC with milliseconds; with a zero offset, the X pattern
        // prints Z.
        changeSet.t = timeStamp == null ? null : Instant.ofEpochMilli(timeStamp).atZone(ZoneId.of("UTC")).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSX"));

        // Parsing receiptUrl again gives the year, month, company and key that place the change
        // set beside the receipt.
        ReceiptPathComponents pcs = FirebaseReceipt.getPathComponents(receiptUrl);
        changeSet.year = pcs.year;
        changeSet.month = pcs.month;
        changeSet.companyId = pcs.companyUid;
        changeSet.key = versionKey;
        changeSet.receiptKey = pcs.key;

        // Every receipt image, old or new, is listed in the change set with its d, key, o and t
        // copied.
        for (FirebaseReceiptImage img : receipt.images) {
            FirebaseReceiptChangeSetImage changeImg = new FirebaseReceiptChangeSetImage();

            changeImg.d = img.d;
            changeImg.key = img.key;
            changeImg.o = img.o;
            changeImg.t = img.t;

            changeSet.i.add(changeImg);
        }

        if (delete) {
            changeSet.r = true;
        }

        HashMap<String, Object> changesetMap = new HashMap<>();

        FirebaseReceipt.collectValuesToFirebase(changesetMap, changeSet, userKeys, true, true, null);

        // Put after collectValuesToFirebase, so these override anything it stored under the same
        // keys.
        changesetMap.put("u", changeSet.u);
        changesetMap.put("t", changeSet.t);
        changesetMap.put("mjl", null);
        if (changeSet.r != null && changeSet.r) {
            changesetMap.put("r", Boolean.TRUE);
        }

        // Muutosjoukon kuvat avaimen mukaan mapiksi.
        HashMap<String, Object> changeImagesMap = new HashMap<>();
        for (FirebaseReceiptImage i : changeSet.i) {
            HashMap<String, Object> iMap = new HashMap<>();
            FirebaseReceiptImage.collectValuesToFirebase(iMap, i);
            // Keyed by image key, so when two images share a key, only the last one stays in the
            // map.
            changeImagesMap.put(i.key, iMap);
        }

        // Lisätään palvelimen aikaleima: st (eli servertime)
        HashMap<String, String> serverTimeStampPlaceholder = new HashMap<>();
        // The .sv timestamp placeholder is replaced by the database with its own server time when
        // the write is applied.
        serverTimeStampPlaceholder.put(".sv", "timestamp");
        changesetMap.put("st", serverTimeStampPlaceholder);

        // An empty image map is left out rather than written as an empty node.
        if (!changeImagesMap.isEmpty())
            changesetMap.put("i", changeImagesMap);

        HashMap<String, Object> changesetQueue = new HashMap<>();
        changesetQueue.put("c", changesetMap);
        changesetQueue.put("u", "/r/" + changeSet.companyId + "/" + changeSet.year + "/" + changeSet.month + "/" + changeSet.receiptKey);

        HashMap<String, Object> updates = new HashMap<>();
        updates.put(workQueueBaseUri +"/w", changesetUrl);
        updates.put(workQueueBaseUri +"/u", receiptUrl);
        // String concatenation turns a null previousUrl into the text null.
        updates.put(workQueueBaseUri +"/android", BuildConfig.VERSION_CODE + " " + receipt.previousUrl);

        // Poista selvitettävistä aina.
        updates.put(selvitettavatKuittiUrl, null);

        // Uusien kuvien base64-sisältö luetaan välimuistihakemiston tekstitiedostoista.
        for (FirebaseReceiptImage i : receipt.images) {
            // Only images of this subtype have base64 content uploaded from the base64 directory.
            // Other images are skipped.
            if(!(i instanceof FirebaseReceiptChangeSetImage)){
                continue;
            }
            // File length is in bytes, and the char buffer below uses it as the char count, which
            // matches when the file holds single-byte text such as base64.
            File of = new File(base64Directory, i.key + ".txt");
            String iUrl = workBaseUri + "/i/" + i.key;
            long size = of.length();

            InputStreamReader isr = null;
            try {
                // A missing file makes FileInputStream throw, which ends run() through the catch
                // below before anything is sent.
                isr = new InputStreamReader(new FileInputStream(of), "UTF-8");
                char[] contentChars = new char[(int)size];

                // One read may return fewer chars than the file holds, so reading goes on until the
                // buffer is full or the file ends.
                int count = 0, read;
                while (count < size && (read = isr.read(contentChars, count, (int) size - count)) > 0) {
                    count += read;
                }

                // Tarkistetaan, että koko tiedosto saatiin luettua.
                if(count != size){
                    String msg = "Incomplete read of " + of + ". Read chars " + count + " of " + size;
                    Log.e("FileUtils", msg);
                    throw new RuntimeException(msg);
                }

                updates.put(iUrl, new String(contentChars));

            } catch (Exception e) {
                Log.e("FileUtils", "Failure reading " + of , e);
                throw new RuntimeException(e);
            } finally {
                // Close failures are ignored so they cannot replace an exception already thrown.
                try {
                    if (isr != null)
                        isr.close();
                } catch (Exception e) {
                }
            }
        }

        updates.put(changesetUrl, changesetQueue);
        updates.put(receiptUrl, receiptMap);

        // Jos uusi osoite on eri, vanhaa ei ole mielekästä säilöä.
        if(delete){
            updates.put(receipt.previousUrl, null);
        }
        else if(receipt.previousUrl != null && !receipt.previousUrl.equals(receiptUrl)) {
            updates.put(receipt.previousUrl, null);
        }

        // Root reference, so every key in updates is an absolute path.
        DatabaseReference updateRef = FirebaseDatabase.getInstance().getReference();

        // The task is not waited for, so run() returns normally whether or not the write later
        // succeeds.
        Task<Void> task = updateRef.updateChildren(updates);
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
        task.addOnCanceledListener(new OnCanceledListener() {
            @Override
            public void onCanceled() {
                FirebaseCrashlytics.getInstance().recordException(new Exception("Tallennustapahtuma on keskeytetty. Valitettavasti Firebase ei anna tästä mitään lisätietoa."));
            }});

        // Odotetaan hetki ennen kuin base64-tiedostot poistetaan.
        try { Thread.sleep(150); } catch(Exception e) {}

        // Every file in the directory is deleted, not only those read above; listFiles returns
        // null when the path is not a readable directory.
        File[] files = base64Directory.listFiles();
        if(files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }
}
