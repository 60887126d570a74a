/*
 * Orders receipt snapshots by newest day first, then by larger amount first, then by key.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.util.LemonUtil;

import java.util.Comparator;

public final class RxReceiptServiceDayComparator implements Comparator {
    public static final RxReceiptServiceDayComparator INSTANCE = new RxReceiptServiceDayComparator();

    @Override
    public final int compare ( Object first, Object second ) {
        DataSnapshot left = (DataSnapshot) first;
        DataSnapshot right = (DataSnapshot) second;
        int result = 0;
        int leftDay = LemonUtil.getInt(left, "d", 0);
        int rightDay = LemonUtil.getInt(right, "d", 0);
        if (leftDay != rightDay) {
            // Subtracting right from left gives descending order. For example, day 20 against day
            // 15 yields -5, so the day-20 receipt sorts first. A missing day reads as 0.
            result = rightDay - leftDay;
        } else {
            double leftAmount = LemonUtil.getAmountPrimitive(left, 0.0);
            double rightAmount = LemonUtil.getAmountPrimitive(right, 0.0);
            // Equal amounts fall through to the key comparison, and missing amounts read as 0.0.
            if (leftAmount < rightAmount) {
                result = 1;
            } else if (leftAmount > rightAmount) {
                result = -1;
            } else {
                String key = left.getKey();
                // A null left key leaves result at 0, so the pair counts as equal.
                if (key != null) {
                    result = key.compareTo(right.getKey());
                }
            }
        }
        return result;
    }
}
