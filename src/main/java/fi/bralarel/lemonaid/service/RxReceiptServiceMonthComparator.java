/*
 * Orders receipt snapshots by their ym value, largest first. Ties go to the day comparator, which
 * falls back to day, then amount, then key.
 */
package fi.bralarel.lemonaid.service;

import com.google.firebase.database.DataSnapshot;

import fi.bralarel.lemonaid.util.LemonUtil;

import java.util.Comparator;

public final class RxReceiptServiceMonthComparator implements Comparator {
    public static final RxReceiptServiceMonthComparator INSTANCE = new RxReceiptServiceMonthComparator();

    @Override
    public final int compare ( Object first, Object second ) {
        DataSnapshot left = (DataSnapshot) first;
        DataSnapshot right = (DataSnapshot) second;
        int leftMonth = LemonUtil.getInt(left, "ym", 0);
        int rightMonth = LemonUtil.getInt(right, "ym", 0);
        // For example, ym 5 against ym 3 gives -2, so the ym-5 snapshot comes first. A missing ym
        // reads as 0.
        return leftMonth != rightMonth ? rightMonth - leftMonth
                : RxReceiptServiceDayComparator.INSTANCE.compare(left, right);
    }
}
