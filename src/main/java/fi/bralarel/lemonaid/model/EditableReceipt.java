/*
 * Extends a stored receipt with a full date, a key, a client id and the path it was read from.
 * populate fills the inherited fields from a database snapshot, then parses the path for year,
 * month, key and client id and joins them with the stored day into a LocalDate. getImageUrls and
 * getPathComponents build paths from clientId, key and date, so populate or the setters must have
 * run first. setDate keeps the inherited day field d in step with date.
 */
package fi.bralarel.lemonaid.model;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.firebase.FirebaseReceipt;
import fi.bralarel.lemonaid.firebase.FirebaseReceiptImage;
import fi.bralarel.lemonaid.util.FirebaseUtil;
import fi.bralarel.lemonaid.util.LemonUtil;

import java.io.Serializable;
import java.util.ArrayList;

import org.threeten.bp.LocalDate;

public class EditableReceipt extends FirebaseReceipt implements Serializable {

    public LocalDate date = null;
    public String key = null;
    public Long clientId = null;
    public String previousUrl = null;

    /**
     * Any failure is rethrown unchecked with the path and receipt in the message; previousUrl is
     * set first, so it holds the path even when the rest fails.
     */
    public static void populate(String url, EditableReceipt receipt, DataSnapshot ds) {
        try {
            receipt.previousUrl = url;
            FirebaseReceipt.populate(receipt, ds);
            FirebaseUtil.ReceiptPathComponents comps = LemonUtil.getPathComponents(url);
            // Year and month come from the path and only the day from the snapshot; a day that
            // doesn't fit the month, such as 31 with month 2, makes LocalDate.of throw.
            LocalDate ld = LocalDate.of(comps.year.intValue(), comps.month.intValue(), receipt.d);
            receipt.d = ld.getDayOfMonth();
            receipt.date = ld;
            receipt.key = comps.key;
            receipt.clientId = comps.companyUid;
        } catch (Exception e) {
            throw new RuntimeException("Happened error while trying to populate " + url + ", receipt: " + receipt, e);
        }
    }

    public ArrayList<String> getImageUrls() {
        // Image records whose flag d is true are left out, and a null list gives an empty result.
        ArrayList<String> res = new ArrayList<>();
        if (this.images != null) {
            for (FirebaseReceiptImage img : this.images) {
                // images flagged as deleted are skipped
                if (img.d == null || !img.d) {
                    // With clientId 7, key "abc", image key "i1" and type "jpg" this gives
                    // "/7/abc/i1.jpg".
                    res.add("/" + clientId + "/" + key + "/" + img.key + "." + img.t);
                }
            }
        }
        return res;
    }

    public FirebaseUtil.ReceiptPathComponents getPathComponents() {
        // Rebuilds a path in the same shape that populate parses, so date must be set; the month
        // has no leading zero, for example 3 rather than 03.
        String url = "/r/" + clientId + "/" + date.getYear() + "/" + date.getMonthValue() + "/" + key;
        return LemonUtil.getPathComponents(url);
    }

    /**
     * A null date clears date but leaves the day field d as it was.
     */
    public void setDate(LocalDate date) {
        if (date != null) {
            this.d = date.getDayOfMonth();
        }
        this.date = date;
    }
}
