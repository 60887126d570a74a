/*
 * Maps the selvitettavat node snapshot to an Optional holding its children sorted by month, day,
 * amount and key. A null snapshot, or one with no value, yields an empty Optional rather than an
 * empty list.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.database.DataSnapshot;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;
import java.util.Collections;

public final class RxReceiptServiceSelvitettavatMapper implements Function {
    public static final RxReceiptServiceSelvitettavatMapper INSTANCE = new RxReceiptServiceSelvitettavatMapper();

    @Override
    public final Object apply ( Object value ) {
        DataSnapshot snapshot = (DataSnapshot) value;
        Optional result;
        if (snapshot != null && snapshot.getValue() != null) {
            // The capacity of 5 is only an initial size; the list grows to hold any number of
            // children.
            ArrayList<DataSnapshot> children = new ArrayList<>(5);
            for (DataSnapshot child : snapshot.getChildren()) {
                children.add(child);
            }
            Collections.sort(children, RxReceiptServiceMonthComparator.INSTANCE);
            result = new Optional<>(children);
        } else {
            result = new Optional<>(null);
        }
        return result;
    }
}
