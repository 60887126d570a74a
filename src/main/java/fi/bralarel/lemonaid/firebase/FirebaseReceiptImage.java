package fi.bralarel.lemonaid.firebase;

import java.io.Serializable;
import java.util.HashMap;

/**
 * A receipt image, stored under the receipt's "i" child by its key.
 */
public class FirebaseReceiptImage implements Serializable {

    public String key;
    /** deleted */
    public Boolean d;
    /** order, from 1 */
    public Long o;
    /** type, the file extension such as "jpg" */
    public String t;

    public static void collectValuesToFirebase(HashMap<String, Object> map, FirebaseReceiptImage image) {
        putIfSet(map, "d", image.d);
        putIfSet(map, "o", image.o);
        putIfSet(map, "t", image.t);
    }

    static void putIfSet(HashMap<String, Object> map, String key, Object value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
