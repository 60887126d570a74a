package fi.bralarel.lemonaid.firebase;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.util.FirebaseUtil;
import fi.bralarel.lemonaid.util.LemonUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A receipt as stored in the database, under the short keys of its fields.
 */
public class FirebaseReceipt implements Serializable {

    /** The largest amount a Finnish virtual barcode can carry (six euro digits). */
    public static final BigDecimal MAXIMUM_AMOUNT = new BigDecimal("999999.99");

    /** Bookkeeping entry types. */
    public enum ReceiptAutokirjaustyyppi {
        OMALLA_RAHALLA
    }

    public static class ReceiptAutokirjausdata implements Serializable {
        public String type;

        public ReceiptAutokirjausdata() {
        }

        public ReceiptAutokirjausdata(ReceiptAutokirjaustyyppi type) {
            this.type = type.name();
        }
    }

    /** amount */
    public BigDecimal a;
    /** day of month */
    public Integer d;
    /** description */
    public String e;
    /** payment method identifier */
    public Integer p;
    /** VAT percent */
    public Integer alv;
    /** handled by the accountant */
    public Boolean x;
    public Boolean z;
    public String l;
    /** accountant's comment */
    public String m;
    /** payee */
    public String w;
    public List<FirebaseReceiptImage> images = new ArrayList<>();
    public List<ReceiptAutokirjausdata> autokirjausdata = new ArrayList<>();
    public Boolean locked;
    public Boolean hidden;

    public static FirebaseUtil.ReceiptPathComponents getPathComponents(String path) {
        return LemonUtil.getPathComponents(path);
    }

    /**
     * Fills the receipt from its snapshot; images come from "i/<key>" and keep the snapshot's
     * order.
     */
    public static void populate(FirebaseReceipt receipt, DataSnapshot ds) {
        Object amount = ds.child("a").getValue();
        receipt.a = amount == null ? null : new BigDecimal(amount.toString());
        receipt.d = LemonUtil.getInteger(ds, "d");
        receipt.e = LemonUtil.getString(ds, "e");
        receipt.p = LemonUtil.getInteger(ds, "p");
        receipt.alv = LemonUtil.getInteger(ds, "alv");
        receipt.x = LemonUtil.getBoolean(ds, "x");
        receipt.z = LemonUtil.getBoolean(ds, "z");
        receipt.l = LemonUtil.getString(ds, "l");
        receipt.m = LemonUtil.getString(ds, "m");
        receipt.w = LemonUtil.getString(ds, "w");
        receipt.locked = LemonUtil.getBoolean(ds, "locked");
        receipt.hidden = LemonUtil.getBoolean(ds, "hidden");

        receipt.images = new ArrayList<>();
        for (DataSnapshot imageDs : ds.child("i").getChildren()) {
            FirebaseReceiptImage image = new FirebaseReceiptImage();
            image.key = imageDs.getKey();
            image.d = LemonUtil.getBoolean(imageDs, "d");
            image.o = LemonUtil.getLong(imageDs, "o");
            image.t = LemonUtil.getString(imageDs, "t");
            receipt.images.add(image);
        }
        receipt.autokirjausdata = new ArrayList<>();
        for (DataSnapshot dataDs : ds.child("autokirjausdata").getChildren()) {
            ReceiptAutokirjausdata data = new ReceiptAutokirjausdata();
            data.type = LemonUtil.getString(dataDs, "type");
            receipt.autokirjausdata.add(data);
        }
    }

    /**
     * Writes the receipt's set fields under their short keys. The images go under "i" unless
     * omitImages; the user pair (for example ["s", uid]) goes in unless omitUser; a version key
     * goes under "v", which marks the receipt as waiting for the backend.
     */
    public static void collectValuesToFirebase(HashMap<String, Object> map, FirebaseReceipt receipt, List<String> userKeys,
                                               boolean omitImages, boolean omitUser, String versionKey) {
        FirebaseReceiptImage.putIfSet(map, "a", receipt.a == null ? null : receipt.a.doubleValue());
        FirebaseReceiptImage.putIfSet(map, "d", receipt.d);
        FirebaseReceiptImage.putIfSet(map, "e", receipt.e);
        FirebaseReceiptImage.putIfSet(map, "p", receipt.p);
        FirebaseReceiptImage.putIfSet(map, "alv", receipt.alv);
        FirebaseReceiptImage.putIfSet(map, "x", receipt.x);
        FirebaseReceiptImage.putIfSet(map, "z", receipt.z);
        FirebaseReceiptImage.putIfSet(map, "l", receipt.l);
        FirebaseReceiptImage.putIfSet(map, "m", receipt.m);
        FirebaseReceiptImage.putIfSet(map, "w", receipt.w);

        if (!receipt.autokirjausdata.isEmpty()) {
            List<HashMap<String, Object>> datas = new ArrayList<>();
            for (ReceiptAutokirjausdata data : receipt.autokirjausdata) {
                HashMap<String, Object> dataMap = new HashMap<>();
                FirebaseReceiptImage.putIfSet(dataMap, "type", data.type);
                datas.add(dataMap);
            }
            map.put("autokirjausdata", datas);
        }
        if (!omitImages && !receipt.images.isEmpty()) {
            HashMap<String, Object> imagesMap = new HashMap<>();
            for (FirebaseReceiptImage image : receipt.images) {
                HashMap<String, Object> imageMap = new HashMap<>();
                FirebaseReceiptImage.collectValuesToFirebase(imageMap, image);
                imagesMap.put(image.key, imageMap);
            }
            map.put("i", imagesMap);
        }
        if (!omitUser) {
            map.put(userKeys.get(0), userKeys.get(1));
        }
        FirebaseReceiptImage.putIfSet(map, "v", versionKey);
    }
}
