package fi.bralarel.lemonaid.firebase;

import com.google.android.gms.common.util.PlatformVersion;
import com.google.firebase.database.DataSnapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseUser {

    public String key;
    public Long customer;
    public String yritysmuoto;
    public List<String> processParts;
    public String portaat;
    public Boolean aktiivinen;
    public Map<String, String> processTitles;

    public FirebaseUser() {
        processParts = new ArrayList<>();
        processTitles = new HashMap<>();
    }

    /**
     * Appends the comma-separated entries of parts to processParts, trimming each one. Null adds
     * nothing, and empty entries are dropped, so " a , b,," adds [a, b] and "a,,b" adds [a, b].
     */
    public static void parsePartsToList(List<String> processParts, String parts) {
        if (parts != null) {
            String[] partsArray = parts.trim().split("\\s*,\\s*");
            if (partsArray != null) {
                for (String el : partsArray) {
                    String trimmedEl = el.trim();
                    if (!"".equals(trimmedEl)) {
                        processParts.add(trimmedEl);
                    }
                }
            }
        }
    }

    /**
     * Fills user from the snapshot's short child keys. The snapshot key becomes user.key.
     */
    public static void populate(FirebaseUser user, DataSnapshot snapshot) {
        user.key = snapshot.getKey();
        user.customer = PlatformVersion.getLong(snapshot, "c");
        String parts = PlatformVersion.getString1(snapshot, "p");
        // Clears first so that populating the same user again replaces the parts instead of
        // appending to them.
        user.processParts.clear();
        parsePartsToList(user.processParts, parts);
        PlatformVersion.getString1(snapshot, "r");
        user.aktiivinen = PlatformVersion.getBoolean(snapshot, "ak");
        user.portaat = PlatformVersion.getString1(snapshot, "a");
        user.yritysmuoto = PlatformVersion.getString1(snapshot, "ct");

        // Titles are merged into the existing map. Ids in the snapshot overwrite their entries and
        // other ids are kept.
        if (snapshot.hasChild("pt")) {
            DataSnapshot ptSnapshot = snapshot.child("pt");
            for (DataSnapshot entry : ptSnapshot.getChildren()) {
                String processId = entry.getKey();
                String processTitle = entry.getValue(String.class);
                user.processTitles.put(processId, processTitle);
            }
        }
    }
}
