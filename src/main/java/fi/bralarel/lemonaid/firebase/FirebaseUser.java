/*
 * Turns a Firebase Realtime Database snapshot of one user record into a holder with public fields.
 * `populate` reads the short child keys "c", "p", "ak", "a", "ct" and "pt" through the LemonUtil
 * helpers and stores them. The comma-separated "p" value goes through `parsePartsToList` into
 * `processParts`. The constructor creates the list and map that `populate` fills. `populate`
 * clears `processParts` first but only adds to `processTitles`, so reusing one instance keeps
 * title entries from earlier snapshots.
 */
package fi.bralarel.lemonaid.firebase;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.util.LemonUtil;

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
     * Appends each non-empty, trimmed piece of a comma-separated string to the given list; a null
     * string adds nothing. Example: " a , b,,c " is trimmed to "a , b,,c", split into "a", "b", ""
     * and "c", and "a", "b" and "c" are added.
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

    public static void populate(FirebaseUser user, DataSnapshot snapshot) {
        user.key = snapshot.getKey();
        user.customer = LemonUtil.getLong(snapshot, "c");
        String parts = LemonUtil.getString(snapshot, "p");
        // Clearing first keeps a second `populate` on the same user from appending the parts a
        // second time.
        user.processParts.clear();
        parsePartsToList(user.processParts, parts);
        LemonUtil.getString(snapshot, "r");
        user.aktiivinen = LemonUtil.getBoolean(snapshot, "ak");
        user.portaat = LemonUtil.getString(snapshot, "a");
        user.yritysmuoto = LemonUtil.getString(snapshot, "ct");

        // Each child of "pt" maps a process id to its title string. The map is not cleared, so ids
        // missing from this snapshot keep their old titles.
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
