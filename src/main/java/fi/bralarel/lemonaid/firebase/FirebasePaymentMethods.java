package fi.bralarel.lemonaid.firebase;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.util.LemonUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The user's payment methods from "/p/<uid>", one child per method keyed by its identifier.
 */
public class FirebasePaymentMethods {

    /** Prefix of the methods' path; the user's uid follows it. */
    public static String PATH = "/p/";

    /** The pseudo method that lists the receipts waiting to be clarified. */
    public static final FirebasePaymentMethod selvitettavatPaymentMethod = new FirebasePaymentMethod();

    static {
        selvitettavatPaymentMethod.identifier = -1L;
        selvitettavatPaymentMethod.nameList = "Selvitettävät";
    }

    public List<FirebasePaymentMethod> paymentMethods = new ArrayList<>();

    /**
     * Reads the methods sorted by order (unordered last), then adds the selvitettavat pseudo
     * method at the end, where the lists show or hide it.
     */
    public static void populate(FirebasePaymentMethods model, DataSnapshot snapshot) {
        model.paymentMethods = new ArrayList<>();
        for (DataSnapshot ds : snapshot.getChildren()) {
            FirebasePaymentMethod method = new FirebasePaymentMethod();
            method.identifier = Long.valueOf(ds.getKey());
            method.tag = LemonUtil.getString(ds, "tag");
            method.base64Image = LemonUtil.getString(ds, "base64Image");
            method.nameList = LemonUtil.getString(ds, "nameList");
            method.isDefault = Boolean.TRUE.equals(LemonUtil.getBoolean(ds, "isDefault"));
            method.order = LemonUtil.getLong(ds, "order");
            model.paymentMethods.add(method);
        }
        model.paymentMethods.sort(Comparator.comparing((FirebasePaymentMethod m) -> m.order,
                Comparator.nullsLast(Comparator.naturalOrder())));
        model.paymentMethods.add(selvitettavatPaymentMethod);
    }
}
