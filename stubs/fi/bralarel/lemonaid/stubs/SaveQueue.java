// Stand-in for the backend that works through the save queue (/w): for each queued changeset it stores the new
// images' bytes as the Storage files that the app reads, then removes the receipt's "v" (pending upload).
// The database stand-in starts it; it listens on /w as the backend does.
package fi.bralarel.lemonaid.stubs;

import android.util.Base64;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;

import fi.bralarel.lemonaid.util.FirebaseUtil;
import fi.bralarel.lemonaid.util.LemonUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

public final class SaveQueue implements ValueEventListener {

    public static void start() {
        FirebaseDatabase.getInstance().getReference("/w").addValueEventListener(new SaveQueue());
    }

    @Override
    public void onDataChange(DataSnapshot queue) {
        for (DataSnapshot entry : queue.getChildren()) {
            String changesetUrl = entry.child("w").getValue(String.class);
            String receiptUrl = entry.child("u").getValue(String.class);
            // The images' base64 is under <changeset's parent>/i.
            FirebaseUtil.ReceiptPathComponents receipt = LemonUtil.getPathComponents(receiptUrl);
            String imagesUrl = changesetUrl.substring(0, changesetUrl.lastIndexOf('/')) + "/i/";
            Object images = FirebaseDatabase.valueAt(changesetUrl + "/c/i");
            if (images instanceof Map) {
                for (Map.Entry<String, Object> image : ((Map<String, Object>) images).entrySet()) {
                    Object base64 = FirebaseDatabase.valueAt(imagesUrl + image.getKey());
                    if (base64 == null) continue;
                    String type = String.valueOf(((Map<?, ?>) image.getValue()).get("t"));
                    File file = new File(FirebaseStorage.getFolder(), receipt.companyUid + "/" + receipt.key + "/" + image.getKey() + "." + type);
                    try {
                        file.getParentFile().mkdirs();
                        Files.write(file.toPath(), Base64.decode((String) base64, Base64.DEFAULT));
                    } catch (IOException e) {
                        throw new IllegalStateException("Cannot store " + file, e);
                    }
                }
            }
            FirebaseDatabase.getInstance().getReference(receiptUrl + "/v").setValue(null);
        }
    }

    @Override
    public void onCancelled(DatabaseError error) {
    }
}
